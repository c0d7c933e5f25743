/*
 * Handles a pick in the pixel-format combo. It stops a running live preview, applies the format
 * through PixelFormatRunnable on a worker thread inside a modal progress dialog, and then loads
 * the controller's exposure time into the exposure spinner. Finally it restarts the preview if it
 * had been running.
 */
package com.obnozo.labimage.devices.ids.ueye.core.controller;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

class PixelFormatListener extends SelectionAdapter{
	
	private final UeyeCameraController controller;
	private final Combo comboPixelFormat;

	final CameraSettingsComposite settings;
	PixelFormatListener(CameraSettingsComposite settings, Combo comboPixelFormat, UeyeCameraController controller){
		this.settings = settings;
		this.comboPixelFormat = comboPixelFormat;
		this.controller = controller;
	}
		
	public void widgetSelected(SelectionEvent e) {
		// The selected index must not be -1, or the array lookup throws.
		String val = comboPixelFormat.getItems()[comboPixelFormat.getSelectionIndex()];
		
		boolean liveSnap = controller.isLivePreview();
		if(liveSnap)
			controller.stopLivePreview();
		
		ProgressMonitorDialog pmd = new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell());
		try {
			// fork=true runs the runnable on a worker thread, and false makes the dialog
			// non-cancelable. The call returns once the runnable finishes.
			pmd.run(true, false , new PixelFormatRunnable(this, controller , val));
		} catch (InvocationTargetException | InterruptedException e1) {	
			e1.printStackTrace();
		} finally{
			pmd.getProgressMonitor().done();
		}
		
		//Update controls
		settings.getCompositeExposureFrame().getExposureSpinner().setSelection(controller.getExposureTime());			

		// Uses the state captured before stopping, so a preview that was off stays off.
		if(liveSnap)
			controller.startLivePreview();
	}	
}
