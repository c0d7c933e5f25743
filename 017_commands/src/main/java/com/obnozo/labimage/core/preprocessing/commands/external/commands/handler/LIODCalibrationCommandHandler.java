package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.preprocessing.commands.handlers.OdCalibrationCommand;
import com.obnozo.labimage.core.preprocessing.commands.handlers.PreprocessingCommandHandler;

import ij.ImagePlus;

import org.eclipse.core.commands.ExecutionEvent;

/**
 * All overrides delegate to OdCalibrationCommand except postExecution, which also depends on the
 * brightness/contrast silent flag.
 */
public class LIODCalibrationCommandHandler extends OdCalibrationCommand {

	@Override
	public Object toExecute(ExecutionEvent event) {
		return super.toExecute(event);
	}

	@Override
	protected int getFeatureID() {
		return super.getFeatureID();
	}

	@Override
	public long getFirmCode() {		
		return super.getFirmCode();
	}

	@Override
	public long getProductCode() {
		return super.getProductCode();
	}

	@Override
	public boolean isEnabled() {		
		return super.isEnabled();
	}
	
	@Override
	protected boolean convertImage() {
		return super.convertImage();
	}
	
	@Override
	protected void postExecution(ILIEditor editor, Calibration calibration,
			ImagePlus imagePlus, Img resultingImage, String preprocessingOperation) {
		
		// flag is read before the base post-processing runs
		int silentMode = LICommandHandlerBrightnessContrastSilent.silentMode;
		boolean previousVerbose = PreprocessingCommandHandler.verbose;
		
		// The flag was captured above, so a change made during the base call does not affect this
		// restore.
		super.postExecution(editor, calibration, imagePlus, resultingImage, preprocessingOperation);
		
		// a set flag keeps the shared 'verbose' state as it was before this run
		if (silentMode != 0) {
			// This restores the value verbose had before this run, so later runs are not affected.
			PreprocessingCommandHandler.verbose = previousVerbose;
		}
		
	}

}
