package macro;

import org.eclipse.emf.ecore.EObject;

/**
 * A recorded macro: the commands of one project type (its module).
 */
public interface Macro extends EObject {

	String getModule();

	void setModule(String value);
}
