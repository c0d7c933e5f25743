/*
 * Handles a pick in the image-format combo. It pauses a running live preview, then applies the
 * chosen format on a worker thread through ImageFormatRunnable inside a modal progress dialog.
 * Afterwards it reloads the exposure spinner from the controller and restarts the preview only if
 * it had been running before.
 */
package com.obnozo.labimage.devices.ids.ueye.core.controller;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

class ImageFormatListener extends SelectionAdapter{
	
	private final UeyeCameraController controller;
	private final Combo comboImageFormat;

	final CameraSettingsComposite settings;
	ImageFormatListener(CameraSettingsComposite settings, Combo comboImageFormat, UeyeCameraController controller){
		this.settings = settings;
		this.comboImageFormat = comboImageFormat;
		this.controller = controller;
	}
		
	public void widgetSelected(SelectionEvent e) {
		// Assumes an item is selected. A selection index of -1 would throw
		// ArrayIndexOutOfBoundsException.
		String val = comboImageFormat.getItems()[comboImageFormat.getSelectionIndex()];		
		boolean liveSnap = controller.isLivePreview();
		if(liveSnap)
			controller.stopLivePreview();
		
		ProgressMonitorDialog pmd = new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell());
		try {
			// fork=true runs the runnable off the UI thread, and cancelable=false hides the Cancel
			// button. run returns only after the runnable finishes, and errors are printed, not
			// rethrown.
			pmd.run(true, false , new ImageFormatRunnable(this, controller , val));
		} catch (InvocationTargetException | InterruptedException e1) {		
			e1.printStackTrace();
		} finally{
			// Runs in finally, so the monitor is closed out even when run throws.
			pmd.getProgressMonitor().done();
		}
		
		//Update controls
		if(settings.getCompositeExposureFrame() != null && !settings.getCompositeExposureFrame().isDisposed())
			settings.getCompositeExposureFrame().getExposureSpinner().setSelection(controller.getExposureTime());
		
		// liveSnap was taken before stopping, so the preview restarts only if it was running when
		// the handler began.
		if(liveSnap)
			controller.startLivePreview();
	}		
}
