/*
 * EMF object for a patient, with a string id, name, surname and birthday, plus an existent flag.
 */
package datamodelbt;

import org.eclipse.emf.ecore.EObject;

public interface Patient extends EObject
{
  String getId();

  void setId(String value);

  String getName();

  void setName(String value);

  String getSurName();

  void setSurName(String value);

  String getBirthday();

  void setBirthday(String value);

  boolean isExistent();

  void setExistent(boolean value);
}
