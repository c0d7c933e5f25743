/*
 * Delivers the total image count from ProgressNotifier.notifyStepNumber to its progress dialog as
 * the maximum work.
 */
package com.obnozo.labimage.devices.control.notification;

class StepNumberRunnable implements Runnable {
	
	final ProgressNotifier notifier;
	private final int stepNumber;
	
	StepNumberRunnable(ProgressNotifier notifier, int stepNumber) {
		this.notifier = notifier;
		this.stepNumber = stepNumber;
	}
	
	public void run() {
		// Dropped while no listener is set.
		if(notifier.progressListener != null) {
			notifier.progressListener.setTotalWork(stepNumber);
		}
	} 	
	
}
