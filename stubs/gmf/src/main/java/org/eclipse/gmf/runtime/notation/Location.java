// Stand-in for the GMF runtime notation model (org.eclipse.gmf.runtime.notation): only what the project uses.
package org.eclipse.gmf.runtime.notation;

public interface Location extends LayoutConstraint {
	int getX();
	void setX(int value);
	int getY();
	void setY(int value);
}
