/*
 * Turns GEF requests on a peak band into updates of the chart. A resize or location request whose
 * edit part is a PeakBandEditPart with a BandFigure yields vertical offsets of the band polygon,
 * measured from the parent lane's top edge. These offsets are handed to the AnnotatedChart, which
 * is then refreshed. The chart changes happen as a side effect of getCommand, and the returned
 * command is always the superclass's. The static flags in ChartSelectionFigure and Activator
 * decide whether both branches run and are toggled at the end.
 */
package com.obnozo.labimage.tlc.chart2;

import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.chart.AnnotatedChart;
import com.obnozo.labimage.tlc.edit.figures.BandFigure;
import com.obnozo.labimage.tlc.edit.requests.ResizeBoundsRequest;
import com.obnozo.labimage.tlc.edit.requests.EditPartLocationRequest;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.requests.EditCommandRequestWrapper;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;

class ResizeEditPolicy extends AbstractEditPolicy {
	
	private ChartSelectionFigure chart;
	/**
	 * May be null when no ChartView was found for the figure; the resize and move branches are
	 * then skipped.
	 */
	private AnnotatedChart chartModel;
		
	/**
	 * Constructor.
	 * 
	 * @param chartModel
	 * @param chart
	 */
	public ResizeEditPolicy(AnnotatedChart chartModel, ChartSelectionFigure chart) {
		this.chartModel = chartModel;
		this.chart = chart;
	}

	/**
	 * Returns the corresponding command in return for a request.
	 * @see org.eclipse.gef.editpolicies.AbstractEditPolicy#getCommand(org.eclipse.gef.Request)
	 */
	@Override
	public Command getCommand(Request request) {
		// Read once, so the toggle at the end of this call does not change how this call branches.
		boolean flag = ChartSelectionFigure.reentryFlag;
		// unless the flag is set, only the first matching request type is handled
		handled: {
			if (request instanceof ResizeBoundsRequest && chartModel != null) {	
				// Only the first edit part of the request is considered.
				Object editPart = (((ResizeBoundsRequest)request).getEditParts().get(0));
				if (!(editPart instanceof PeakBandEditPart)) {
					break handled;
				}
				IFigure peakFigure = ((PeakBandEditPart)editPart).getFigure();
				//the peak band could be disappear
				if (!(peakFigure instanceof BandFigure)) {
					break handled;
				}
				PointList plBef = ((BandFigure) peakFigure).getPolygonPoints();	
				Lane1DEditPart lanePart = (Lane1DEditPart) (((PeakBandEditPart) editPart).getParent());
				int yOffset = 0;
				// Zero offset measures from the first polygon point: a first point at y 120 in a
				// lane whose bounds start at y 100 gives yOffset 20.
				if (((ResizeBoundsRequest) request).getOffset() == 0) {
					//measured from the first point
					yOffset = plBef.getFirstPoint().y - lanePart.getBounds().y;
					if (flag) {
						yOffset = plBef.getPoint(((BandFigure) peakFigure).getIndexSouthEast()).y - lanePart.getBounds().y;
					}
				} else {
					//measured from the south east point
					yOffset = plBef.getPoint(((BandFigure) peakFigure).getIndexSouthEast()).y - lanePart.getBounds().y;
				}
				// The request's own offset is passed on unchanged, next to the lane-relative y.
				chartModel.resizePeak(chart, yOffset, ((ResizeBoundsRequest)request).getOffset());
				chartModel.refreshChart();
				if (!flag) {
					break handled;
				}
			}
			
			if (request instanceof EditPartLocationRequest && chartModel != null) {	
				EditPart editPart = (((EditPartLocationRequest)request).getOwner());
				if (!(editPart instanceof PeakBandEditPart)) {
					break handled;
				}
				IFigure peakFigure = ((PeakBandEditPart)editPart).getFigure();
				//the peak band could be disappear
				if (!(peakFigure instanceof BandFigure)) {
					break handled;
				}
				PointList plBef = ((BandFigure) peakFigure).getPolygonPoints();	
				Lane1DEditPart lanePart = (Lane1DEditPart) (((PeakBandEditPart) editPart).getParent());
				// North and south are lane-relative, but the move value is the anchor point's raw
				// y.
				int yOffsetNorth = plBef.getFirstPoint().y - lanePart.getBounds().y;
				int yOffsetSouth = plBef.getPoint(((BandFigure) peakFigure).getIndexSouthEast()).y - lanePart.getBounds().y;
				int yOffsetMove = ((BandFigure)peakFigure).getAnchorPoint().y;
				chartModel.movePeak(chart, yOffsetNorth, yOffsetSouth, yOffsetMove);
				chartModel.refreshChart();
				if (!flag) {
					break handled;
				}
			}
			
			if (request instanceof EditCommandRequestWrapper) {
				EditCommandRequestWrapper ecw=((EditCommandRequestWrapper) request);
				if (ecw.getEditCommandRequest() instanceof DestroyElementRequest) {
				}
			}
		}
		
		// Computed after any chart update, so callers get the default command whatever was changed
		// above.
		Command command = super.getCommand(request);
		
		// With loading enabled, reentryFlag becomes the opposite of the value read at the start of
		// this call.
		if (Activator.loadEnabled) {
			ChartSelectionFigure.reentryFlag = !flag;
		}
		
		return command;
	}
}
