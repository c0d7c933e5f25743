package com.obnozo.labimage.devices.atik.camera.core.controller;

import org.eclipse.swt.widgets.Text;

/**
 * run wrapper for temperature text update on the UI thread
 * 
 */
class TemperatureTextUpdater implements Runnable {

	private final TemperatureRefreshTask refreshTask;
	private final Text textTemperature;
	private final String value;

	/**
	 * @param temperatureRefreshTask
	 * @param textTemperature
	 * @param value
	 */
	TemperatureTextUpdater(TemperatureRefreshTask temperatureRefreshTask,
			Text textTemperature, String value) {
		this.refreshTask = temperatureRefreshTask;
		this.textTemperature = textTemperature;
		this.value = value;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		if (textTemperature != null && !textTemperature.isDisposed()) {
			textTemperature.setText(value);
		}
	}
}
