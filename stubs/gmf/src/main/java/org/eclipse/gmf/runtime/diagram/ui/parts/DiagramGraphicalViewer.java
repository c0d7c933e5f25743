// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.parts): the served scrolling graphical viewer.
package org.eclipse.gmf.runtime.diagram.ui.parts;

import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;

public class DiagramGraphicalViewer extends ScrollingGraphicalViewer implements IDiagramGraphicalViewer {
}
