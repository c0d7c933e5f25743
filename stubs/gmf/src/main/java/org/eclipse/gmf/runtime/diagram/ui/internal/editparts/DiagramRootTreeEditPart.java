// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.internal.editparts.DiagramRootTreeEditPart): the served
// root of a tree viewer.
package org.eclipse.gmf.runtime.diagram.ui.internal.editparts;

import org.eclipse.gef.editparts.RootTreeEditPart;

public class DiagramRootTreeEditPart extends RootTreeEditPart {

	public DiagramRootTreeEditPart() {
	}
}
