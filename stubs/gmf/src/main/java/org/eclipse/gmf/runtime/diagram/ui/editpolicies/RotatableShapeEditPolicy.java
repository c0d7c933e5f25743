// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.editpolicies): a resizable shape policy (rotation is not offered by the stand-in).
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

public class RotatableShapeEditPolicy extends ResizableShapeEditPolicy {

	public RotatableShapeEditPolicy() {
	}
}
