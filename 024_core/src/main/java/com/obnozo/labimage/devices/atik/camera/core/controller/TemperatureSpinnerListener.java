/*
 * Sends a new target temperature to the camera whenever the spinner changes, but only while the
 * cooling check box is checked. When the box is unchecked the change is only held in the spinner,
 * and CoolingToggleListener sends it once the box is toggled.
 */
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

	final CameraControlPanel panel;
	
	private final Spinner spinnerTemperature;

	private final Button buttonActivate;
	
	/**
	 * The parameter order is button then spinner, unlike CoolingToggleListener.
	 */
	TemperatureSpinnerListener(CameraControlPanel CameracontrolPanel, Button buttonActivate, Spinner spinnerTemperature) {
		panel = CameracontrolPanel;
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
		// The second argument is always true here, since it is passed only when the box is
		// checked.
		if (buttonActivate.getSelection())
			panel.camera.startCooling(spinnerTemperature.getSelection(),buttonActivate.getSelection());								
	}
}
