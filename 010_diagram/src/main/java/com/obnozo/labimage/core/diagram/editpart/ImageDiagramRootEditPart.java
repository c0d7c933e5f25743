/*
 * Root edit part that only passes the measurement unit on to GMF's DiagramRootEditPart and adds no
 * behaviour of its own.
 */
package com.obnozo.labimage.core.diagram.editpart;

import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramRootEditPart;
import org.eclipse.gmf.runtime.notation.MeasurementUnit;

public class ImageDiagramRootEditPart extends DiagramRootEditPart {

	public ImageDiagramRootEditPart(MeasurementUnit mu) {
		super(mu);
	}

}
