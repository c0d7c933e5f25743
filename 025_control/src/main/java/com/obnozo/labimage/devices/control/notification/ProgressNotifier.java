package com.obnozo.labimage.devices.control.notification;

import com.obnozo.labimage.devices.control.move.ProgressDialog;

import org.eclipse.swt.widgets.Display;

public class ProgressNotifier {

	private static ProgressNotifier instance;
	
	ProgressDialog progressListener;
	
	private ProgressNotifier() {
		
	}
	
	/**
	 * The {@link ProgressNotifier} is used to notify a listener about progress.
	 * 
	 * @return
	 * The singleton instance of the {@link ProgressNotifier}.
	 */
	public static ProgressNotifier getInstance(){
		if(instance == null) {
			instance = new ProgressNotifier();
		}
    	return instance;
    }
	
	/**
	 * Notifies the progress-dialog about the progress in a safe way(uses a runnable inside).
	 * 
	 * @param imageSteps
	 * The step position.
	 */
	public void notifyImageStep(int imageSteps) {
		Display.getDefault().syncExec(new ImageStepRunnable(this, imageSteps));		
	}

	/**
	 * Notifies the progress-dialog about the scan-size in a safe way(uses a runnable inside).
	 * 
	 * @param imageCount
	 * The total sum of all scanned images(used as max value in the progress dialog).
	 */
	public void notifyStepNumber(int imageCount) {
		Display.getDefault().syncExec(new StepNumberRunnable(this, imageCount));		
	}
	
	/**
	 * Sets the progress-listener.
	 * 
	 * @param progressListener
	 * The newly set listener.
	 */
	public void setProgressListener(ProgressDialog progressListener) {
		this.progressListener = progressListener;
	}

}
