// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.editpolicies): selection handles and move/resize feedback of a shape.
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

public class ResizableShapeEditPolicy extends ResizableEditPolicyEx {

	public ResizableShapeEditPolicy() {
	}
}
