// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.editparts): an edit part of a top level view.
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.gmf.runtime.notation.View;

public abstract class TopGraphicEditPart extends GraphicalEditPart {

	public TopGraphicEditPart(View view) {
		super(view);
	}
}
