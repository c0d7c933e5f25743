/*
 * Derives a normalized value for every band in one ROI from its raw volume. A first pass over the
 * ROI's runs sums the volume of bands flagged as norm markers, taking either the raw or the
 * background-reduced volume according to the ROI's setting. That sum becomes a second calibration
 * point next to (0,0), paired with the ROI's norm value text. A polynomial regression fitter is
 * built from these points and applied to each band's volume in a second pass.
 */
package com.obnozo.labimage.tlc.command;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterPolynomialRegression;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

/**
 * Computes norm values of bands within the same ROI.
 */

public class ClearRoiValuesCommand extends AbstractTransactionalCommand {


	private final RoiEditPart roiEditPart;

	public ClearRoiValuesCommand(TransactionalEditingDomain editingDomain, RoiEditPart roiEditPart) {

		super(editingDomain, Messages.ComputeNormalizationCommand_name, null);
		this.roiEditPart = roiEditPart;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor progressMonitor,
			IAdaptable info) throws ExecutionException {

		AreaTlcRoi roiTlc = AreaTypeTlcUtils.getRoiFromEditPart(roiEditPart);

		//always insert 0,0
		ArrayList values = new ArrayList();
		double sumNormY = 0.f;
		double sumNormValues = 0;
		values.add(new LIDoublePrecisionPoint(0,0));

		// FIRST RUN TO COMPUTE AVERAGE NORM VALUE
		for(Object o1 : roiTlc.getChildren())
			for(Object o2 : ((AreaTlcRun)o1).getChildren()){
				// Every run child must be an AreaTlcPeak and every ROI child an AreaTlcRun, or the
				// casts throw.
				AreaTlcPeak band = (AreaTlcPeak)o2;
				if(band.isNormMarker()) {
					sumNormY += (roiTlc.isNormuseBGRed()?band.getRawVolumeWithoutBG():band.getRawVolume());
					sumNormValues += 1;
				}
			}

		// A nonzero sum mode divides by the marker count, giving the mean marker volume. With no
		// markers this is 0/0, which is NaN; NaN fails the > 0 test below, so no fit is made.
		if(roiTlc.getNormModeSum() != 0){
			sumNormY /= sumNormValues;
		}

		// A comma decimal separator is turned into a dot before parsing, so "1,5" reads as 1.5.
		// Text that is not a number throws NumberFormatException.
		if(sumNormY>0)
			values.add(new LIDoublePrecisionPoint(sumNormY,Double.parseDouble(roiTlc.getNormValue().replace(",", "." ))));	


		// fit values
		LIFitterPolynomialRegression tlcPolyFitter = null;

		// The fitter exists only when there is a positive marker volume; otherwise it stays null
		// for the second pass.
		if(sumNormY>0) {
			tlcPolyFitter = new LIFitterPolynomialRegression(2, values, false);
		}

		// SECOND RUN TO SET NORM VALUES

		for(Object o1 : roiTlc.getChildren())
			for(Object o2 : ((AreaTlcRun)o1).getChildren()){
				// The same volume choice as in the first pass is applied to every band, markers
				// included.
				AreaTlcPeak band = (AreaTlcPeak)o2;
				//norm value of band is computed from its raw volume, -1 if no fit exists
				band.setNormValue(tlcPolyFitter == null ? -1 : tlcPolyFitter.computeValue(roiTlc.isNormuseBGRed()?band.getRawVolumeWithoutBG():band.getRawVolume()));
			}
		CommandResult r = CommandResult.newOKCommandResult();
		
		if(Activator.loadEnabled)
			LaneUpdateCommand.toggle = !LaneUpdateCommand.toggle;
		
		return r;
		
		
	}

}
