/*
 * Recomputes the raw measurements of one peak band after its figure changes, then refreshes its
 * lane. It takes the band polygon and the parent lane figure and builds a background profile for
 * the lane from the project's second image. It then integrates every band row: the lane width adds
 * to the area, the calibrated row average times the width adds to the raw volume, and the
 * background-reduced average times the width adds to the volume without background. These values,
 * the peak values and an Rf value are stored on the band model. A LaneUpdateCommand then
 * recomputes the lane totals.
 */
package com.obnozo.labimage.tlc.command;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.ProjectImageUtil;
import com.obnozo.labimage.tlc.analysis.profile.BackgroundProfileSource;
import com.obnozo.labimage.tlc.rf.RfValueCalculator;
import com.obnozo.labimage.tlc.edit.figures.BandFigure;
import com.obnozo.labimage.tlc.edit.figures.LaneFigure;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;

import datamodelTlc.AreaTlcPeak;

import ij.process.ColorProcessor;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

public class ElementPositionCommand extends AbstractTransactionalCommand{

	/**
	 * The band edit part. Its parent must be a Lane1DEditPart whose own parent is a RoiEditPart,
	 * as the casts below require.
	 */
	private final PeakBandEditPart editPart;

	public ElementPositionCommand(TransactionalEditingDomain editingDomain, PeakBandEditPart bandPart) {
		super(editingDomain, Messages.ComputeBandRawDataCommand_0, null);
		this.editPart = bandPart;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor arg0, IAdaptable arg1) throws ExecutionException {

		final BandFigure bandFigure = (BandFigure) editPart.getFigure();
		final LaneFigure laneFigure = (LaneFigure) ((AbstractGraphicalEditPart) editPart.getParent()).getFigure();
		
		final AreaTlcPeak band = AreaTypeTlcUtils.getBandFromEditPart(editPart);
				
		// The band model is three containers below the Project that owns the image.
		Project p = (Project) band.eContainer().eContainer().eContainer();
		BackgroundProfileSource bgSrc = null;
		bgSrc = new BackgroundProfileSource(ProjectImageUtil.getSecondImagePlus(p), (Lane1DEditPart)editPart.getParent(), (ProjectImageUtil.getSecondImagePlus(p).getProcessor() instanceof ColorProcessor));
		float[] bgReducedRowAverageProfileCalibrated = bgSrc.getBGReducedRowAverageProfileCalibrated();
		float[] rowAverageProfileCalibrated = bgSrc.getRowAverageProfileCalibrated();
		//computational part
		//take data from figure to calculate integral
		PointList bandPoints = bandFigure.getPolygonPoints();
		PointList lanePoints = laneFigure.getPolygonPoints();
		 // Offsets are measured from the lane polygon's first point, which is row 0 of the
		 // profile. Example: band corners at y 120 and 129 with lane top 100 give bandMinY 20 and
		 // bandHeight 10.
		 final int bandMinY = bandPoints.getPoint(bandFigure.getIndexNorthWest()).y - lanePoints.getPoint(0).y;
		 final int bandHeight = bandPoints.getPoint(bandFigure.getIndexSouthWest()).y - bandPoints.getPoint(bandFigure.getIndexNorthWest()).y + 1;		

		//Integration, compute raw values for band
		float rawVolume = 0.f;
		float rawVolumeWithoutBG = 0.f;
		float area = 0.f;

		if(LaneUpdateCommand.toggle) 
			Activator.loadEnabled = !Activator.loadEnabled;

		// Unlike the multi-lane command, every band row is included, so with the example i runs
		// from 20 to 29, 10 rows. A band reaching past the end of the profile throws on the array
		// access.
		for(int i = bandMinY; i < bandMinY + bandHeight; ++i){
			area	 += laneFigure.getLaneWidthAt(lanePoints.getPoint(0).y + i);
			rawVolume += rowAverageProfileCalibrated[i] * laneFigure.getLaneWidthAt(lanePoints.getPoint(0).y + i);
			rawVolumeWithoutBG += bgReducedRowAverageProfileCalibrated[i] * laneFigure.getLaneWidthAt(lanePoints.getPoint(0).y + i);
		}
		//peak integration value
		band.setPeakValue(rowAverageProfileCalibrated[band.getPeakY() - lanePoints.getPoint(0).y]);
		// Peak values read the profiles at the peak row relative to the lane top.
		band.setPeakValueWithoutBG(bgReducedRowAverageProfileCalibrated[band.getPeakY() - lanePoints.getPoint(0).y]);

		band.setRawVolumeWithoutBG(rawVolumeWithoutBG);
		band.setRawVolume(rawVolume);
		band.setArea(area);


		// RF line position, take it from the figure
		// consider the length & real position of lane!
		// provide calculator
		RfValueCalculator rfValueCalculator = new RfValueCalculator(
				(RoiEditPart) editPart.getParent().getParent());

		// A fresh calculator is built for the band's grandparent ROI on every execution, and the
		// Rf value is taken at the peak point.
		band.setRfValue(rfValueCalculator.computeRfValueAt(
				new Point(band.getPeakX(), band.getPeakY())));

		// Runs last so that the lane's gap volume subtracts the band volume just written.
		new LaneUpdateCommand(getEditingDomain(), (Lane1DEditPart)editPart.getParent()).execute(null, null);
		
		return CommandResult.newOKCommandResult();
	}

}
