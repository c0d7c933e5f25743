/*
 * Declares a macro command with a String ID, a manual-input flag and a list of parameters.
 */
package macro;

import org.eclipse.emf.common.util.EList;

public interface Command extends org.eclipse.emf.ecore.EObject
{
  String getId();

  void setId(String value);

  boolean isManualInputNecessary();

  void setManualInputNecessary(boolean value);

  EList<CommandParameter> getParameters();
}
