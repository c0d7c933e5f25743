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

	final CameraControlPanel this$0;
	
	private final Spinner spinnerTemperature;

	private final Button buttonActivate;
	
	CoolingToggleListener(CameraControlPanel CameracontrolPanel, Spinner spinnerTemperature
			, Button buttonActivate) {
		this$0 = CameracontrolPanel;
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
		this$0.camera.startCooling(spinnerTemperature.getSelection(),buttonActivate.getSelection());
	}
}
