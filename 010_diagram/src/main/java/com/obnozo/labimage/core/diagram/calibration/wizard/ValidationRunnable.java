/*
 * Runs the calibration helper's directory check for one path inside a progress dialog. It reports
 * success by setting the page's pageValid to true and never sets it to false, so validateDatabase
 * clears the flag before each run.
 */
package com.obnozo.labimage.core.diagram.calibration.wizard;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.diagram.external.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

class ValidationRunnable implements IRunnableWithProgress {
	final DeviceCalibrationSelectionPage page;
	private final String path;

	ValidationRunnable(DeviceCalibrationSelectionPage page, String path) {
		this.page = page;
		this.path = path;
	}

	public void run(IProgressMonitor monitor) {
		// A total of -1 is IProgressMonitor.UNKNOWN, so the dialog shows indeterminate progress.
		monitor.beginTask(Messages.FirstStartWizardDeviceCalibrationSelectionPage_0, -1);
		String validate = LIHelperCalibration.checkAccessDeviceCalibrationDirectory(this.path);
		// Any non-empty result counts as success; null or empty leaves the flag untouched.
		if ((validate != null) && (!validate.isEmpty()))
			this.page.pageValid = true;
	}
}
