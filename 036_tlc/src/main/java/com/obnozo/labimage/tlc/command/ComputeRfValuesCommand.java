package com.obnozo.labimage.tlc.command;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterLagrangeInterpolation;
import com.obnozo.labimage.tlc.edit.figures.LaneFigure;
import com.obnozo.labimage.tlc.edit.figures.RfLineFigure;
import com.obnozo.labimage.tlc.edit.figures.RoiFigure;
import com.obnozo.labimage.tlc.edit.parts.RfLineEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartLaneTlc;

import datamodelTlc.AreaTlcRoi;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Node;

/**
 * Command for computing the rf values
 */
public class ComputeRfValuesCommand extends AbstractTransactionalCommand {

	private RoiEditPart editPart;
	
	/**
	 * Creates a new <code>ComputeRfValuesCommand</code>.
	 * @param editingDomain The current editing domain
	 * @param label The command label
	 * @param editPart The roi edit part
	 */
	public ComputeRfValuesCommand(TransactionalEditingDomain editingDomain, String label, RoiEditPart editPart) {
		super(editingDomain, label, null);
		this.editPart = editPart;
	}

	/**
	 * {@inheritDoc}
	 */
	protected CommandResult doExecuteWithResult(IProgressMonitor progressMonitor, IAdaptable info)
			throws ExecutionException {
		
		updateRfValues(getRoi().getRfReferenceIndex());
		
		return CommandResult.newOKCommandResult();
	}

	/**
	 * Updates all rf values
	 * @param laneIndex The lane index
	 */
	@SuppressWarnings("unchecked")
	private void updateRfValues(int laneIndex) {
		List<RfLineEditPart> rfLineEditParts = new ArrayList<RfLineEditPart>();
		RfLineEditPart rfLine;
		
		//gather all rfEditParts
		for (int i = 0; i < editPart.getChildren().size(); i++) {
			NodeEditPart part = (NodeEditPart) editPart.getChildren().get(i);
			if (part instanceof RfLineEditPart) {
				rfLine = (RfLineEditPart) part;
				if (AreaTypeTlcUtils.getRfLineFromEditPart(rfLine) != null) {
					rfLineEditParts.add(rfLine);
				}
			}
		}
		
		List<LIDoublePrecisionPoint> xyData = new ArrayList<LIDoublePrecisionPoint>();
	
		int yCurrentLeft;			
		LaneFigure laneFigure = null;
		RoiFigure roiFigure = (RoiFigure) editPart.getFigure();
		if (laneIndex == -1) {
			yCurrentLeft = roiFigure.getPolygonPoints().getPoint(roiFigure.getIndexNorthWest()).y;
			xyData.add(new LIDoublePrecisionPoint(yCurrentLeft, 0.0));
			yCurrentLeft = roiFigure.getPolygonPoints().getPoint(roiFigure.getIndexSouthWest()).y;
			xyData.add(new LIDoublePrecisionPoint(yCurrentLeft, 1.0));
		}
		else {
			laneFigure = (LaneFigure) ((NOAbstractNodeEditPartLaneTlc) editPart.getFilteredChildrenForLanes()
					.get(laneIndex)).getFigure();				
			yCurrentLeft = laneFigure.getPolygonPoints().getPoint(0).y;
			xyData.add(new LIDoublePrecisionPoint(yCurrentLeft, 0.0));
			yCurrentLeft = laneFigure.getPolygonPoints().getPoint(laneFigure.getPolygonPoints().size() / 2).y;
			xyData.add(new LIDoublePrecisionPoint(yCurrentLeft, 1.0));
		}
		
		LIFitterLagrangeInterpolation fitter = new LIFitterLagrangeInterpolation(xyData);		
		
		int yCurrentMiddle;
		RfLineFigure line;
		for (RfLineEditPart linePart : rfLineEditParts) {
			if (laneIndex == -1) {
				//roi baseline
				line = (RfLineFigure) linePart.getFigure();
				yCurrentMiddle = line.getPolygonPoints().getFirstPoint().y;
			
			} else { 
				//lane baseline
				//find y-value in the middle of the lane, at the position of the baseline
				yCurrentMiddle = findMatchingY((RfLineFigure) linePart.getFigure(), laneFigure);					
			}
			AreaTypeTlcUtils.getRfLineFromEditPart(linePart).setRfValue(fitter.computeValue(yCurrentMiddle));
		}
	}
	
	/**
	 * Find the y value for which the given baseline and the median of the lane are on the same height
	 * @param baselineFigure The baseline figure
	 * @param laneFigure The lane figure
	 * @return The y coordinate of the 2 lines, or -1 if none is found
	 */
	private int findMatchingY(RfLineFigure baselineFigure, LaneFigure laneFigure) {			
		ILIFitter leftSpline = laneFigure.getSplineFitter(true);
		ILIFitter rightSpline = laneFigure.getSplineFitter(false);
		ILIFitter baselineSpline = baselineFigure.getSplineFitter(0);
		
		double y;
		double medianX;
		//for each x value in the lane
		for (int x = laneFigure.getBounds().x; x <= laneFigure.getBounds().x + laneFigure.getBounds().width; x++) {
			//[px] y of the baseline at x
			y = Math.round(baselineSpline.computeValue(x));
			//find what is in the middle of the lane, at y (height of the baseline) 
			medianX = Math.round((leftSpline.computeValue(y) + rightSpline.computeValue(y))/2);
			
			//if the middle of the lane lies at the current x
			if (medianX == x) {
				//we have found the y position of the baseline
				return (int) y;
			}
		}
		return -1;
	}
	
	/**
	 * Gets the roi from the edit part
	 * @return The roi
	 */
	private AreaTlcRoi getRoi() {
		return editPart == null ? null : (AreaTlcRoi) ((Node) editPart.getModel()).getElement();
	}

}
