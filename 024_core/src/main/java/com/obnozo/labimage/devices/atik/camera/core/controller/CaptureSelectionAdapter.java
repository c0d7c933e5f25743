/*
 * Handles the set-sub-frame button. It reads the x and y offsets, width and height from the region
 * spinners, and pauses live preview if it is running. It then runs a CaptureRunnable in a progress
 * dialog and afterwards resumes preview. The runnable reaches the camera through this adapter's
 * package-visible panel field. Exceptions from the dialog run are printed and swallowed, so the
 * preview restart still happens.
 */
package com.obnozo.labimage.devices.atik.camera.core.controller;

import com.obnozo.labimage.core.helper.external.LIDialogProgressMonitorLip;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Spinner;

/**
 * Applies the selected sub frame to the camera in a progress dialog.
 * 
 */
class CaptureSelectionAdapter extends SelectionAdapter {
	private final Spinner xOffset;
	private final Spinner xOffsetWidth;
	private final Spinner yOffset;
	private final Spinner yOffsetHeight;

	/**
	 * Package-visible so CaptureRunnable can reach the camera through it.
	 */
	final CameraControlPanel panel;
	
	CaptureSelectionAdapter(CameraControlPanel cameracontrolpanel,
			final Spinner xOffset, final Spinner yOffset, final Spinner xOffsetWidth,
			final Spinner yOffsetHeight) {
		panel = cameracontrolpanel;
		this.xOffset = xOffset;
		this.xOffsetWidth = xOffsetWidth;
		this.yOffset = yOffset;
		this.yOffsetHeight = yOffsetHeight;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.
	 * swt.events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		// read the sub frame
		final int xOff = xOffset.getSelection();
		final int yOff = yOffset.getSelection();
		final int width = xOffsetWidth.getSelection();
		// The values were already kept in range by adjustRegionSpinners and by the spinners' own
		// limits.
		final int height = yOffsetHeight.getSelection();

		// run in a progress monitor to show it to user
		boolean isLivePreview = panel.camera.isLivePreview();
		// The preview state is captured once, so preview is restarted only if it was running
		// before.
		if(isLivePreview)
			panel.camera.stopLivePreview();
		
		LIDialogProgressMonitorLip monitor = new LIDialogProgressMonitorLip(
				LIHelperPlatform.getDisplay().getActiveShell(), false);
		try {
			// The runnable receives values read here on the UI thread rather than the spinners
			// themselves.
			monitor.run(true, false,
					new CaptureRunnable(this,xOff,yOff,width,height));
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		} finally {
			// Runs whether or not the dialog run threw, so the task is always marked done.
			monitor.getProgressMonitor().done();
		}
		
		// Restarts preview only when this call stopped it.
		if(isLivePreview)
			panel.camera.startLivePreview();
	}
}
