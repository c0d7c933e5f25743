/*
 * Delivers one image-step position from ProgressNotifier.notifyImageStep to its progress dialog on
 * the UI thread.
 */
package com.obnozo.labimage.devices.control.notification;

class ImageStepRunnable implements Runnable {
	
	final ProgressNotifier notifier;
	private final int imageSteps;
	
	ImageStepRunnable(ProgressNotifier notifier, int imageSteps) {
		this.notifier = notifier;
		this.imageSteps = imageSteps;
	}
	
	public void run() {
		// Skipped while no listener is set.
		if(notifier.progressListener != null) {
			notifier.progressListener.updateProgress(imageSteps);
		}
	} 	
	
}
