/*
 * Recomputes a lane run's totals: the raw and background-reduced volumes over the whole profile,
 * the gap left after subtracting its bands' volumes, and its pixel area. The profiles come from a
 * BackgroundProfileSource on the project's second image. The area comes from ImageJ statistics of
 * a polygon ROI built from the run's coordinates. The band commands run it after writing band
 * volumes, since the gap depends on them.
 */
package com.obnozo.labimage.tlc.command;

import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.ProjectImageUtil;
import com.obnozo.labimage.tlc.analysis.profile.BackgroundProfileSource;
import com.obnozo.labimage.tlc.edit.figures.LaneFigure;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartLaneTlc;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRun;

import ij.ImagePlus;
import ij.gui.PolygonRoi;
import ij.process.ColorProcessor;
import ij.process.ImageStatistics;

import java.awt.Polygon;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

public class LaneUpdateCommand extends AbstractTransactionalCommand{

	private final NOAbstractNodeEditPartLaneTlc lanePart;
	public static boolean toggle = false;

	public LaneUpdateCommand(TransactionalEditingDomain editingDomain, NOAbstractNodeEditPartLaneTlc lanePart) {
		super(editingDomain, Messages.ComputeLaneRawDataCommand_0, null);
		this.lanePart = lanePart;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor arg0, IAdaptable arg1) throws ExecutionException {
		final LaneFigure laneFigure = (LaneFigure) lanePart.getFigure();

		//get points to create new polyline
		final AreaTlcRun run = AreaTypeTlcUtils.getLaneFromEditPart(lanePart);

		
		// Without a run model nothing is computed, and the command still reports OK.
		if(run == null)
			return CommandResult.newOKCommandResult();	

		// The run is two containers below the Project.
		Project p = (Project) run.eContainer().eContainer();
		BackgroundProfileSource bgSrc = null;
		bgSrc = new BackgroundProfileSource(ProjectImageUtil.getSecondImagePlus(p), lanePart, (ProjectImageUtil.getSecondImagePlus(p).getProcessor() instanceof ColorProcessor));
		float[] bgReducedRowAverageProfileCalibrated = bgSrc.getBGReducedRowAverageProfileCalibrated();
		float[] rowAverageProfileCalibrated = bgSrc.getRowAverageProfileCalibrated();

		float rawVolume = 0;
		float rawVolumeWithoutBG = 0;
		
		// Profile index i maps to image row minY + i, where minY comes from the run's first
		// coordinate, so the run needs at least one coordinate.
		int minY = run.getCoordinates().get(0).getY();
		
	    // lane volume, area is calculated by creating new PolygonRoi
	    for(int i = 0; i < rowAverageProfileCalibrated.length; ++i){
	    	rawVolume += rowAverageProfileCalibrated[i] * laneFigure.getLaneWidthAt(minY + i);
	    	rawVolumeWithoutBG +=  bgReducedRowAverageProfileCalibrated[i] * laneFigure.getLaneWidthAt(minY + i);
	    }
	    
	    run.setRawVolumeWithoutBG(rawVolumeWithoutBG);
	    run.setRawVolume(rawVolume);

	    // lane volume without bands
	    double restRawVolume = 0;
	    double restRawVolumeWithoutBG = 0;
	    // Every child is cast to AreaTlcPeak. Example: a lane volume of 500 with bands of 120 and
	    // 80 gives a gap of 300; the gap goes negative if the bands sum to more than the lane.
	    for(Object o1 : run.getChildren()){
	      AreaTlcPeak band = (AreaTlcPeak)o1;
	      restRawVolume += band.getRawVolume();
	      restRawVolumeWithoutBG += band.getRawVolumeWithoutBG();
	    }

	    run.setRawVolumeGap(rawVolume - restRawVolume);
	    run.setRawVolumeGapWithoutBG(rawVolumeWithoutBG - restRawVolumeWithoutBG);

	    Polygon polygon = new Polygon();

	    for(Coordinate c: run.getCoordinates())
	    	polygon.addPoint(c.getX(), c.getY());
	    
	    // The polygon follows the run's coordinates in their stored order.
	    PolygonRoi roi = new PolygonRoi(polygon, PolygonRoi.POLYGON);
	    
	    ImagePlus ip = ProjectImageUtil.getSecondImagePlus(p);

	    ip.setRoi(roi);

	    // With the ROI set, ImageJ statistics cover only the pixels inside it. killRoi then clears
	    // the selection on the shared image, and pixelCount becomes the run area.
	    ImageStatistics imageStatistics = ip .getStatistics();
	    ip.killRoi();
	    run.setArea(imageStatistics.pixelCount);
		return CommandResult.newOKCommandResult();
	}

}
