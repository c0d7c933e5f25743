// Stand-in for the GMF runtime notation model (org.eclipse.gmf.runtime.notation): only what the project uses.
package org.eclipse.gmf.runtime.notation;

public interface Size extends LayoutConstraint {
	int getWidth();
	void setWidth(int value);
	int getHeight();
	void setHeight(int value);
}
