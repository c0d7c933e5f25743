/*
 * Model interface for one named numeric value of a criterion, with an id.
 */
package datamodelCc;

public interface CriterionValue extends org.eclipse.emf.ecore.EObject
{
  String getId();

  void setId(String value);

  String getName();

  void setName(String value);

  double getValue();

  void setValue(double value);
}
