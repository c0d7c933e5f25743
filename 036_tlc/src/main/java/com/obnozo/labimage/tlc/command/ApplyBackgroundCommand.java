/*
 * Recomputes the raw measurements of every peak band in a set of lanes, then refreshes each lane's
 * totals. For each lane it reads the lane polygon and walks the lane's PeakBandEditPart children.
 * For each band it builds a background profile from the project's second image. It then sums the
 * calibrated row averages times the lane width over the band's rows into a volume, a
 * background-reduced volume and an area. It stores these, the peak values and an Rf value on the
 * band model, and finally runs a LaneUpdateCommand for the lane.
 */
package com.obnozo.labimage.tlc.command;

import com.obnozo.labimage.core.model.datamodelProject.Project;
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
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartLaneTlc;

import datamodelTlc.AreaTlcPeak;

import ij.process.ColorProcessor;

import java.util.Collection;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

/**
 * Computes band raw values, mainly area. Takes band lines,
 * integrates on all pixels, reads raw absorption value
 * maximum absorption etc
 */

public class ApplyBackgroundCommand extends AbstractTransactionalCommand {

	/**
	 * Lanes to process, in iteration order; consecutive lanes with the same parent ROI share one
	 * Rf calculator.
	 */
	private final Collection<NOAbstractNodeEditPartLaneTlc> lanePartsCollection;

	public ApplyBackgroundCommand(TransactionalEditingDomain editingDomain, Collection<NOAbstractNodeEditPartLaneTlc> lanePartsCollection) {
		super(editingDomain, Messages.ComputeBandRawDataCommand_0, null);
		this.lanePartsCollection = lanePartsCollection;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor progressMonitor, IAdaptable info) throws ExecutionException {
		// Total work equals the lane count, which matches the single worked(1) call made per lane
		// below.
		progressMonitor.beginTask(Messages.ComputeMultipleBandRawDataCommand_1, lanePartsCollection.size());

		//memorize values to avoid costly computation of RF values over and over
		RfValueCalculator rfValueCalculator = null;

		for(NOAbstractNodeEditPartLaneTlc lanePart: lanePartsCollection){

			final LaneFigure laneFigure = (LaneFigure) lanePart.getFigure();
			final PointList lanePoints = laneFigure.getPolygonPoints();

			// A new calculator is built only when the lane's parent differs from the part the
			// cached calculator was made for. Lanes grouped by ROI therefore reuse it; the != test
			// compares edit part identity.
			if(rfValueCalculator == null || rfValueCalculator.getRoiEditPart() != lanePart.getParent()) {
				rfValueCalculator = new RfValueCalculator(((RoiEditPart)lanePart.getParent()));
			}

			//compute all bands seperatly
			for(Object o1: lanePart.getChildren()){

				if(o1 instanceof PeakBandEditPart) {

					final PeakBandEditPart bandPart = (PeakBandEditPart)o1;
					final BandFigure bandFigure = (BandFigure) bandPart.getFigure();

					//take data from figure to compute integral
					final PointList bandPoints = bandFigure.getPolygonPoints();
					final AreaTlcPeak band = AreaTypeTlcUtils.getBandFromEditPart(bandPart);
					// The band model sits three containers below the Project whose second image
					// feeds the profiles.
					Project p = (Project) band.eContainer().eContainer().eContainer();
					BackgroundProfileSource bgSrc = null;
					bgSrc = new BackgroundProfileSource(ProjectImageUtil.getSecondImagePlus(p), (Lane1DEditPart)bandPart.getParent(), (ProjectImageUtil.getSecondImagePlus(p).getProcessor() instanceof ColorProcessor));
					float[] bgReducedRowAverageProfileCalibrated = bgSrc.getBGReducedRowAverageProfileCalibrated();
					float[] rowAverageProfileCalibrated = bgSrc.getRowAverageProfileCalibrated();

					//Integration, compute raw values for band
					final int bandMinY = bandPoints.getPoint(bandFigure.getIndexNorthWest()).y - lanePoints.getPoint(0).y;
					final int bandHeight = bandPoints.getPoint(bandFigure.getIndexSouthWest()).y - bandPoints.getPoint(bandFigure.getIndexNorthWest()).y + 1;		

					float rawVolume = 0.f;
					float rawVolumeWithoutBG = 0.f;
					float area = 0.f;

					// The first and last band rows are left out, so with the example above i runs
					// from 21 to 28, 8 rows. Each row adds its lane width to the area and its
					// calibrated average times that width to each volume.
					for(int i = bandMinY + 1; i < bandMinY + bandHeight - 1; ++i){
						area += laneFigure.getLaneWidthAt(lanePoints.getPoint(0).y + i);
						rawVolume += rowAverageProfileCalibrated[i] * laneFigure.getLaneWidthAt(lanePoints.getPoint(0).y + i);
						rawVolumeWithoutBG += bgReducedRowAverageProfileCalibrated[i] * laneFigure.getLaneWidthAt(lanePoints.getPoint(0).y + i);
					}

					//peak integration value
					band.setPeakValue(rowAverageProfileCalibrated[band.getPeakY() - lanePoints.getPoint(0).y]);
					// Both peak values index the profiles at getPeakY minus the lane top, so the
					// peak row must lie inside the profile or the array access throws.
					band.setPeakValueWithoutBG(bgReducedRowAverageProfileCalibrated[band.getPeakY() - lanePoints.getPoint(0).y]);

					band.setRawVolumeWithoutBG(rawVolumeWithoutBG);
					band.setRawVolume(rawVolume); 
					band.setArea(area);

					// RF line position, take it from the figure
					// consider the length & real position of lane!
					// provide calculator
					
					band.setRfValue(rfValueCalculator.computeRfValueAt(
							new Point(band.getPeakX(), band.getPeakY())));

				}
			}

			// Runs after all bands of the lane are stored, because the lane's gap volumes subtract
			// the band volumes written above.
			new LaneUpdateCommand(getEditingDomain(), lanePart).execute(null, null);
			//progress bar stuff
			progressMonitor.worked(1);
		}

		// Reports OK in every case; a lane without peak band children only gets the lane update.
		return CommandResult.newOKCommandResult();
	}

}
