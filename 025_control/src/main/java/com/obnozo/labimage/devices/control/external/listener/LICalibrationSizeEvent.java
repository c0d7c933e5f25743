/*
 * Event object carrying only its source; it adds no fields to ControlEvent, so the source is all a
 * listener receives.
 */
package com.obnozo.labimage.devices.control.external.listener;

import com.obnozo.labimage.devices.control.event.ControlEvent;

public class LICalibrationSizeEvent extends ControlEvent {	

	private static final long serialVersionUID = 763923562719434143L;

	public LICalibrationSizeEvent(Object source) {
		super(source);
	}
	
}
