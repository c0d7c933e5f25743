// Stand-in for the GMF runtime notation model (org.eclipse.gmf.runtime.notation): only what the project uses.
package org.eclipse.gmf.runtime.notation;

public interface Node extends View {
	LayoutConstraint getLayoutConstraint();
	void setLayoutConstraint(LayoutConstraint value);
}
