/*
 * Subclasses LICommandAddCoordinate without changing any behaviour, so callers in this package can
 * create that command for an area node edit part.
 */
package com.obnozo.labimage.core.diagram.external.core.edit.commands.common;

import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandAddCoordinate;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class LIAddCoordinateAtCommand extends LICommandAddCoordinate {

	/**
	 * Forwards the domain, label, area node, insertion index, location and translateToRelative
	 * flag to the superclass unchanged and in the same order.
	 */
	public LIAddCoordinateAtCommand(TransactionalEditingDomain domain, String label, LIAbstractAreaNodeEditPart child,
			int coordinatesIndexToInsert, Point locationToInsert, boolean translateToRelative) {
		super(domain, label, child, coordinatesIndexToInsert, locationToInsert, translateToRelative);
	}
}
