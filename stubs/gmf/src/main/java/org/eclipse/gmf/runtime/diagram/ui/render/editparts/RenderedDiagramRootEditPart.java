// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.render.editparts.RenderedDiagramRootEditPart).
package org.eclipse.gmf.runtime.diagram.ui.render.editparts;

import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramRootEditPart;
import org.eclipse.gmf.runtime.notation.MeasurementUnit;

/**
 * Here it only passes its constructors through to DiagramRootEditPart and adds nothing of its own.
 */
public class RenderedDiagramRootEditPart extends DiagramRootEditPart {

	public RenderedDiagramRootEditPart() {
	}

	public RenderedDiagramRootEditPart(MeasurementUnit measurementUnit) {
		super(measurementUnit);
	}
}
