/*
 * Sends the cooling settings to the camera each time the enable-cooling check box is toggled. It
 * passes the spinner's target, in hundredths of a degree, together with the box's new checked
 * state. Unchecking therefore also calls startCooling, with false as the second argument.
 */
package com.obnozo.labimage.devices.atik.camera.core.controller;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Spinner;

/**
 * Passes the target temperature and cooling state to the camera when the checkbox is toggled.
 * 
 */
class CoolingToggleListener extends SelectionAdapter {

	/**
	 * Package-visible reference used to reach the camera controller.
	 */
	final CameraControlPanel panel;
	
	private final Spinner spinnerTemperature;

	private final Button buttonActivate;
	
	CoolingToggleListener(CameraControlPanel CameracontrolPanel, Spinner spinnerTemperature
			, Button buttonActivate) {
		panel = CameracontrolPanel;
		this.spinnerTemperature = spinnerTemperature;
		this.buttonActivate = buttonActivate;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.
	 * swt.events.SelectionEvent)
	 */	
	@Override
	public void widgetSelected(SelectionEvent e) {
		// Called on every toggle, on or off, with the spinner value current at that moment.
		panel.camera.startCooling(spinnerTemperature.getSelection(),buttonActivate.getSelection());
	}
}
