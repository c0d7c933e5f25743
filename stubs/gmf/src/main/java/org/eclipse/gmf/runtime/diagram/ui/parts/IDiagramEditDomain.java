// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.parts): the edit domain of a diagram editor.
package org.eclipse.gmf.runtime.diagram.ui.parts;

public interface IDiagramEditDomain {

	DiagramCommandStack getDiagramCommandStack();
}
