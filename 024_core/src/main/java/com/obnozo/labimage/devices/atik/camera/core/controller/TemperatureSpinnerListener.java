package com.obnozo.labimage.devices.atik.camera.core.controller;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Spinner;

/**
 * Passes a changed target temperature to the camera while cooling is enabled.
 * 
 */
class TemperatureSpinnerListener extends SelectionAdapter {

	final CameraControlPanel this$0;
	
	private final Spinner spinnerTemperature;

	private final Button buttonActivate;
	
	TemperatureSpinnerListener(CameraControlPanel CameracontrolPanel, Button buttonActivate, Spinner spinnerTemperature) {
		this$0 = CameracontrolPanel;
		this.buttonActivate = buttonActivate;
		this.spinnerTemperature = spinnerTemperature;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.
	 * swt.events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		if (buttonActivate.getSelection())
			this$0.camera.startCooling(spinnerTemperature.getSelection(),buttonActivate.getSelection());								
	}
}
