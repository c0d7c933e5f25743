/*
 * Applies a chosen sub-frame to the camera as a job for a progress dialog. The run method starts
 * an open-ended task and passes offset and size to the camera controller it reaches through the
 * adapter's panel. It then pauses half a second before it returns.
 */
package com.obnozo.labimage.devices.atik.camera.core.controller;

import com.obnozo.labimage.devices.control.external.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Sets a given subFrame (selected imaging field) on the camera
 * 
 */
class CaptureRunnable implements IRunnableWithProgress {

	/**
	 * Source of the panel, and through it the camera, used in run.
	 */
	private final CaptureSelectionAdapter adapter;

	CaptureRunnable(CaptureSelectionAdapter selectionAdapter, final int xOff, final int yOff, final int width, final int height) {
		this.adapter = selectionAdapter;
		this.xOff = xOff;
		this.yOff = yOff;
		this.width = width;
		this.height = height;
	}

	/**
	 * The four values are fixed at construction, so run never reads widgets.
	 */
	private final int xOff;
	private final int yOff;
	private final int width;
	private final int height;

	public void run(IProgressMonitor monitor) {
		monitor.beginTask(Messages.CompositeControlCapture_1,
				IProgressMonitor.UNKNOWN);

		adapter.panel.camera.setSubFrame(xOff, yOff, width, height);

		try {
			// Fixed half-second pause after the call. An interrupt ends it early, and the
			// exception is only printed.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
