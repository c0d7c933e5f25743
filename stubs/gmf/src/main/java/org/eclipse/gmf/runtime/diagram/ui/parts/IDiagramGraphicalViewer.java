// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.parts): the graphical viewer of a diagram.
package org.eclipse.gmf.runtime.diagram.ui.parts;

import org.eclipse.gef.GraphicalViewer;

public interface IDiagramGraphicalViewer extends GraphicalViewer {
}
