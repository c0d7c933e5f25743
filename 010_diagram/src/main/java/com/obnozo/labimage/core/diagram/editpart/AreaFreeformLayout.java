/*
 * Freeform layout for the figure of AreaEditPart, differing from the standard one only in the
 * default constraint it reports.
 */
package com.obnozo.labimage.core.diagram.editpart;

import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

class AreaFreeformLayout extends FreeformLayout {

	/**
	 * The edit part that owns this layout.
	 */
	final AreaEditPart areaEditPart;

	AreaFreeformLayout(AreaEditPart areaEditPart) {
		super();
		this.areaEditPart = areaEditPart;
	}

	/**
	 * A child with no stored constraint gets a new rectangle at 0,0 with width and height -1,
	 * which draw2d layouts read as use the preferred size.
	 */
	public Object getConstraint(IFigure figure) {
		Object result = constraints.get(figure);
		if (result == null) {					
			result = new Rectangle(0, 0, -1, -1);
		}
		
		return result;
	}
	
}
