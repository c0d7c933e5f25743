/*
 * Event carrying a single Z position as a string, held by PositionZEvent; getZValue forwards to it
 * without any conversion.
 */
package com.obnozo.labimage.devices.control.external.listener;

import com.obnozo.labimage.devices.control.event.PositionZEvent;

public class LIPositionZChangedEvent extends PositionZEvent {

	private static final long serialVersionUID = -2207922619990847402L;
	
	public LIPositionZChangedEvent(Object source, String zValue) {
		super(source, zValue);
	}


	public String getZValue() {		
		return super.getZValue();
	}

}
