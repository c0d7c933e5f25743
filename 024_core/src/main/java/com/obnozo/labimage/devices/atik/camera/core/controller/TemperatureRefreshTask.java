/*
 * Refreshes the current-temperature text on the schedule the panel sets, 2 seconds after start and
 * then every 10 seconds. Each run reads the camera on the timer's thread and formats hundredths of
 * a degree as degrees. It then hands the string to a TemperatureTextUpdater executed synchronously
 * on the UI thread.
 */
package com.obnozo.labimage.devices.atik.camera.core.controller;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

/**
 * time event for refresh
 * 
 */
class TemperatureRefreshTask extends TimerTask {

	final CameraControlPanel panel;
	
	private final Text textTemperature;

	/**
	 * @param cameracontrolpanel
	 * @param text
	 */
	TemperatureRefreshTask(CameraControlPanel cameracontrolpanel, Text text) {
		panel = cameracontrolpanel;
		this.textTemperature = text;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.TimerTask#run()
	 */
	@Override
	public void run() {
		// The camera is read off the UI thread; only the text update is passed to the display.
		double temp = panel.camera.getCurrentTemperature();
		String formatted = LIHelperPlatform.getDecimalFormat().format(temp/100.0);
		// syncExec blocks the timer thread until the update has run, and the updater skips a
		// disposed text field.
		Display.getDefault().syncExec(new TemperatureTextUpdater(this, textTemperature, formatted));
	}
}
