/*
 * Model interface for a named criterion with an id and its list of values.
 */
package datamodelCc;

import org.eclipse.emf.common.util.EList;

public interface Criterion extends org.eclipse.emf.ecore.EObject
{
  String getId();

  void setId(String value);

  String getName();

  void setName(String value);

  EList<CriterionValue> getCriterionValues();
}
