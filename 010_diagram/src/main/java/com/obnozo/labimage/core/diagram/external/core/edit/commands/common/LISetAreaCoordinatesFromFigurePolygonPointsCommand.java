/*
 * Subclass of LICommandSetCoordinatesFromFigure that adds no behaviour; it lets callers in this
 * package create that command for an area node edit part.
 */
package com.obnozo.labimage.core.diagram.external.core.edit.commands.common;

import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandSetCoordinatesFromFigure;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;

import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class LISetAreaCoordinatesFromFigurePolygonPointsCommand extends LICommandSetCoordinatesFromFigure {

	/**
	 * Domain, label and area node edit part go to the superclass unchanged.
	 */
	public LISetAreaCoordinatesFromFigurePolygonPointsCommand(TransactionalEditingDomain domain, String label, LIAbstractAreaNodeEditPart child) {
		super(domain, label, child);
	}
}
