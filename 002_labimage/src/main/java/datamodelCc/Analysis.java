/*
 * Model interface for a named analysis that holds its commands and target classes and can pass an
 * event to listeners through fireEvent.
 */
package datamodelCc;

import macro.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.common.util.EList;

public interface Analysis extends org.eclipse.emf.ecore.EObject
{
  String getId();

  void setId(String value);

  String getName();

  void setName(String value);

  EList<Command> getCommands();

  EList<TargetClass> getTargetClasses();

  void fireEvent(String type, ExecutionEvent event);
}
