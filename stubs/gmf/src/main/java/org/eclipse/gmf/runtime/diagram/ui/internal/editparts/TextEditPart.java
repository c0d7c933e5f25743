// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.internal.editparts.TextEditPart): a text shape.
package org.eclipse.gmf.runtime.diagram.ui.internal.editparts;

import org.eclipse.gmf.runtime.diagram.ui.editparts.NoteEditPart;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;
import org.eclipse.gmf.runtime.notation.View;

public class TextEditPart extends NoteEditPart {

	public TextEditPart(View view) {
		super(view);
	}

	/** A text has no frame. */
	@Override
	protected NodeFigure createNodeFigure() {
		NodeFigure figure = super.createNodeFigure();
		figure.setBorder(null);
		figure.setOpaque(false);
		return figure;
	}
}
