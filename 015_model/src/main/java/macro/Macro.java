/*
 * Declares a macro as a module name plus a list of commands.
 */
package macro;

import org.eclipse.emf.common.util.EList;

public interface Macro extends org.eclipse.emf.ecore.EObject
{
  String getModule();

  void setModule(String value);

  EList<Command> getCommands();
}
