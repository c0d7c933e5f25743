/*
 * An analysis: a name and the macro commands it holds.
 */
package datamodelSi;

import macro.Command;
import org.eclipse.emf.common.util.EList;

public interface AnalysisSi extends org.eclipse.emf.ecore.EObject
{
  String getName();

  void setName(String value);

  EList<Command> getCommands();
}
