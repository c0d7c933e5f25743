package com.obnozo.labimage.tlc.command;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterCubicSplineInterpolation;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterLagrangeInterpolation;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterLogLinearInterpolation;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterLogarithmicRegression;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterPolynomialRegression;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;

public class ComputeQuantificationCommand extends AbstractTransactionalCommand {
	
	private static final String errorMessagePrefix;
	static {
		// decodes the obfuscated message prefix
		char[] payload = "".toCharArray();
		
		int i = 0;
		while (i < payload.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 83;
				break;
			case 1:
				key = 112;
				break;
			case 2:
				key = 112;
				break;
			case 3:
				key = 58;
				break;
			default:
				key = 64;
				break;
			}
			payload[i] = (char) (payload[i] ^ key);
			i++;
		}
		errorMessagePrefix = new String(payload).intern();
	}
	
	//### ATTRIBUTES ###	
	/** The roi edit part */
	private final RoiEditPart editPart;
	
	//### CONSTRUCTORS ###	
	/**
	 * Creates a new <code>ComputeQuantificationCommand</code>.
	 * @param editingDomain The editing domain
	 * @param editPart The roi edit part
	 */
	public ComputeQuantificationCommand(TransactionalEditingDomain editingDomain, RoiEditPart editPart) {
		super(editingDomain, Messages.ComputeQuantificationCommand_name, null);
		this.editPart = editPart;
	}
	
	//### METHODS ###
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor progressMonitor, IAdaptable info) throws ExecutionException {
		final AreaTlcRoi roi = AreaTypeTlcUtils.getRoiFromEditPart(editPart);	
		boolean containsMarker = false;
		for (AreaTlcRun run : (List<AreaTlcRun>) (List<?>) roi.getChildren()) {
			if (run.isQuantMarker()) {
				containsMarker = true;
				break;
			}
		}
		ArrayList<LIDoublePrecisionPoint> xyData = new ArrayList<LIDoublePrecisionPoint>();

		for (AreaTlcRun run : (List<AreaTlcRun>) (List<?>) roi.getChildren()) {
			if (containsMarker) {
				// only marker runs contribute values
				if (run.isQuantMarker()) {
					double sum = 0.0;
					for (AreaTlcPeak peak : (List<AreaTlcPeak>) (List<?>) run.getChildren()) {
						sum += roi.isQuantuseBGRed() ? peak.getRawVolumeWithoutBG() : peak.getRawVolume();
					}
					xyData.add(new LIDoublePrecisionPoint(sum, run.getQuantValue()));
				}
			} else {
				for (AreaTlcPeak peak : (List<AreaTlcPeak>) (List<?>) run.getChildren()) {
					if (peak.isQuantMarker()) {
						xyData.add(new LIDoublePrecisionPoint(						
								roi.isQuantuseBGRed() ? peak.getRawVolumeWithoutBG() : peak.getRawVolume(),
										peak.getQuantValue()));
					}
				}
			}

			if (roi.getQuantModeAllLanes() == 1) {
				//We have to apply the result of this lane
				if (xyData.size() == 0) {
					clearQuantValues(run, true);
				} else {
					applyFitter(run, createFitter(xyData), roi.isQuantuseBGRed());
				}
				xyData = new ArrayList<LIDoublePrecisionPoint>();
			}
		}

		if (roi.getQuantModeAllLanes() == 0) {
			//We have to apply the result to all lanes
			ILIFitter fitter = createFitter(xyData);
			for (AreaTlcRun run : (List<AreaTlcRun>) (List<?>) roi.getChildren()) {
				if (xyData.size() == 0) {
					clearQuantValues(run, true);
				} else {
					applyFitter(run, fitter, roi.isQuantuseBGRed());
				}
			}
		}
		return CommandResult.newOKCommandResult();
	}
	
	/**
	 * Clears the values of all peaks in the given run
	 * @param run The run
	 * @param respectMarkers <code>true</code> = do not change values of markers, <code>false</code> = change all values!
	 */
	private void clearQuantValues(AreaTlcRun run, boolean respectMarkers) {
		for (AreaTlcPeak peak : (List<AreaTlcPeak>) (List<?>) run.getChildren()) {
			if (peak.isQuantMarker() && respectMarkers) {
				continue;
			}
			peak.setQuantValue(-1.0);
		}
	}
	
	/**
	 * Applies the given fitter to the given run
	 * @param run The run
	 * @param fitter The fitter to apply
	 * @param useBgRed <code>true</code> = use bg reduced values, <code>false</code> = use regular peak volume
	 */
	private void applyFitter(AreaTlcRun run, ILIFitter fitter, boolean useBgRed) {
		if (fitter == null) {
			clearQuantValues(run, true);
			return;
		}
		for (AreaTlcPeak peak : (List<AreaTlcPeak>) (List<?>) run.getChildren()) {
			if (peak.isQuantMarker()) {
				continue;
			}
			peak.setQuantValue(fitter.computeValue(
					useBgRed ? peak.getRawVolumeWithoutBG() :  peak.getRawVolume()));
		}
		if (!run.isQuantMarker()) {
			run.setQuantValue(fitter.computeValue(
					useBgRed ? run.getRawVolumeWithoutBG() : run.getRawVolume()));
		}
	}
	
	/**
	 * Checks whether the given XYPoints have unique x values
	 * @param xyData The xy points
	 * @return <code>true</code> if the x values are unique, <code>false</code> if there is at least one duplicate
	 */
	private boolean hasDistinctXValues(ArrayList<LIDoublePrecisionPoint> xyData){
		double[] xyXValues = new double[xyData.size()];
		double xValue;
		for (int i = 0; i < xyData.size(); i++) {
			xValue = xyData.get(i).getX();
			for (int j = 0; j < i; j++) {
				if (Double.compare(xyXValues[j], xValue) == 0){
					//entry in xyXValues
					return false;
				}
			}
			xyXValues[i] = xValue;
		}
		return true;
	}
	
	/**
	 * Creates a fitter with the fitter type specified in the roi.
	 * @param xyData The xy points
	 * @return The fitter
	 */
	private ILIFitter createFitter(ArrayList<LIDoublePrecisionPoint> xyData) {
		final AreaTlcRoi roi = AreaTypeTlcUtils.getRoiFromEditPart(editPart);
		if (xyData.size() == 0) {
			showNoValuesDialog(roi.getName());
			return null;
		}
		
		if ((!roi.isQuantModeForceOrigin() && xyData.size() < 2) ||
			(roi.isQuantModeForceOrigin() && xyData.size() < 1) ||
			!hasDistinctXValues(xyData)) {
			// too few points or duplicate x values
			showNotEnoughValuesDialog();
			return null;
		}
		
		switch (roi.getQuantFitterType()) {
		case 0:
			return new LIFitterPolynomialRegression(2, xyData, roi.isQuantModeForceOrigin());
		case 1:
			if (!roi.isQuantModeForceOrigin() && xyData.size() < 3 ||
					roi.isQuantModeForceOrigin() && xyData.size() < 2) {
				showNotEnoughValuesDialog();
				return null;
			}
			return new LIFitterPolynomialRegression(3, xyData, roi.isQuantModeForceOrigin());
		case 2:
			if (xyData.size() < 2) {
				showNotEnoughValuesDialog();
				return null;
			}
			return new LIFitterLogarithmicRegression(xyData);
		case 3:
			if (xyData.size() < 2) {
				showNotEnoughValuesDialog();
				return null;
			}
			return new LIFitterLogLinearInterpolation(xyData);
		case 4:
			return new LIFitterLagrangeInterpolation(xyData, roi.isQuantModeForceOrigin());
		case 5:
			return new LIFitterCubicSplineInterpolation(xyData, roi.isQuantModeForceOrigin());
		default:
			throw new UnsupportedOperationException(errorMessagePrefix+AreaTypeTlcUtils.getRoiFromEditPart(editPart)
						.getQuantFitterType());
		}
	}
	
	//### OTHER METHODS ###	
	/**
	 * Shows a dialog to inform the user that an applied quantitation method does not have enough amount of input
	 * values to calculate quantitated result.
	 */
	private void showNotEnoughValuesDialog() {
		MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
				Messages.ComputeQuantificationCommand_notEnoughValuesDialogTitle,
				Messages.ComputeQuantificationCommand_notEnoughValuesDialogMessage);	
	}
	
	/**
	 * Shows a dialog to inform the user that there are no valid values to calculate the quantitated result
	 * @param roiName the name of the roi
	 */
	private void showNoValuesDialog(String roiName) {
		MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
				Messages.ComputeQuantificationCommand_noValuesDialogTitle,
				NLS.bind(Messages.ComputeQuantificationCommand_noValuesDialogMessage, roiName));		
	}
}
