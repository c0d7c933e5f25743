/*
 * A named, colored target class that detected targets are assigned to, with a visibility switch,
 * its criteria and the ids of its ROI figure entries.
 */
package datamodelCc;

import org.eclipse.emf.common.util.EList;

public interface TargetClass extends org.eclipse.emf.ecore.EObject
{
  String getId();

  void setId(String value);

  String getName();

  void setName(String value);

  int getColor();

  void setColor(int value);

  boolean isVisible();

  void setVisible(boolean value);

  EList<Criterion> getCriteria();

  EList<String> getRoiFigureObjectEntryIds();
}
