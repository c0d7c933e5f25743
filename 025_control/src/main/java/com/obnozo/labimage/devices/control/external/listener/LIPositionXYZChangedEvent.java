/*
 * Event carrying X, Y and Z positions as strings stored by PositionXYZEvent. Each getter forwards
 * to the superclass, and the strings are neither parsed nor checked here.
 */
package com.obnozo.labimage.devices.control.external.listener;

import com.obnozo.labimage.devices.control.event.PositionXYZEvent;

public class LIPositionXYZChangedEvent extends PositionXYZEvent {

	private static final long serialVersionUID = -8066845753866995788L;
	
	public LIPositionXYZChangedEvent(Object source, String xValue, String yValue, String zValue) {
		super(source, xValue, yValue, zValue);
	}

	public String getxValue() {
		return super.getxValue();
	}

	public String getyValue() {		
		return super.getyValue();
	}

	public String getzValue() {		
		return super.getzValue();
	}	
}
