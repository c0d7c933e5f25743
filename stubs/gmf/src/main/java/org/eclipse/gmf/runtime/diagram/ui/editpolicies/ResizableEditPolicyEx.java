// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.editpolicies): the served resizable policy.
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

import org.eclipse.gef.editpolicies.ResizableEditPolicy;

public class ResizableEditPolicyEx extends ResizableEditPolicy {
}
