/*
 * Writes the dialog's edited calibration into its ImagePlus and stores the re-encoded image bytes
 * back into the Img model object, as a recorded EMF command that runs through the editor's editing
 * domain.
 */
package com.obnozo.labimage.core.preprocessing.commands.filterdialog;

import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

class ApplyCalibrationCommand extends RecordingCommand {
	final SizeCalibrationDialog dialog;
	
	ApplyCalibrationCommand(SizeCalibrationDialog dialog,
			TransactionalEditingDomain domain, String label) {
		super(domain, label);
		this.dialog = dialog;
	}

	@Override
	protected void doExecute() {
		dialog.imagePlus.setCalibration(dialog.calibration);
		byte[] bytes = LIImageBlobConverter.convertToBlob(dialog.imagePlus);
		dialog.image.setBytes(bytes);
	}

}
