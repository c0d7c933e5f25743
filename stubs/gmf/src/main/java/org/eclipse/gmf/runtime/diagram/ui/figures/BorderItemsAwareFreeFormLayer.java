// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.figures.BorderItemsAwareFreeFormLayer): the served freeform layer.
package org.eclipse.gmf.runtime.diagram.ui.figures;

import org.eclipse.draw2d.FreeformLayer;

public class BorderItemsAwareFreeFormLayer extends FreeformLayer {

	public BorderItemsAwareFreeFormLayer() {
	}
}
