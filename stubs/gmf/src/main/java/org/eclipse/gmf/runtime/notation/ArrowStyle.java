// Stand-in for the GMF runtime notation model (org.eclipse.gmf.runtime.notation): only what the project uses.
package org.eclipse.gmf.runtime.notation;

public interface ArrowStyle extends Style {
	ArrowType getArrowTarget();
	void setArrowTarget(ArrowType value);
}
