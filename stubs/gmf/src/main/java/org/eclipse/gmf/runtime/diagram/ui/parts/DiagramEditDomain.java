// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.parts): the served edit domain with a diagram command stack.
package org.eclipse.gmf.runtime.diagram.ui.parts;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.ui.IEditorPart;

public class DiagramEditDomain extends DefaultEditDomain implements IDiagramEditDomain {

	public DiagramEditDomain(IEditorPart editorPart) {
		super(editorPart);
	}

	public DiagramCommandStack getDiagramCommandStack() {
		return (DiagramCommandStack) getCommandStack();
	}
}
