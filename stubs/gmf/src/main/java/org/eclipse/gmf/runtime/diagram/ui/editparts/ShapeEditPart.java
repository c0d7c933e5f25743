// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.editparts): a shape placed by the bounds of its node.
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gmf.runtime.notation.Bounds;
import org.eclipse.gmf.runtime.notation.Location;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.Size;
import org.eclipse.gmf.runtime.notation.View;

public abstract class ShapeEditPart extends TopGraphicEditPart {

	public ShapeEditPart(View view) {
		super(view);
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		refreshBounds();
	}

	protected void refreshBounds() {
		if (!(getModel() instanceof Node) || !(getParent() instanceof org.eclipse.gef.GraphicalEditPart))
			return;
		Object constraint = ((Node) getModel()).getLayoutConstraint();
		Rectangle bounds = new Rectangle(0, 0, -1, -1);
		if (constraint instanceof Location)
			bounds.setLocation(((Location) constraint).getX(), ((Location) constraint).getY());
		if (constraint instanceof Size)
			bounds.setSize(((Size) constraint).getWidth(), ((Size) constraint).getHeight());
		if (constraint instanceof Bounds || constraint instanceof Location || constraint instanceof Size)
			((org.eclipse.gef.GraphicalEditPart) getParent()).setLayoutConstraint(this, getFigure(), bounds);
	}
}
