/*
 * Declares a command parameter as three String properties: ID, type and value.
 */
package macro;

public interface CommandParameter extends org.eclipse.emf.ecore.EObject
{
  String getId();

  void setId(String value);

  String getType();

  void setType(String value);

  String getValue();

  void setValue(String value);
}
