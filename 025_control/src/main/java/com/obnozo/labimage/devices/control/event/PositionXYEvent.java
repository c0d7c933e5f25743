/*
 * Event carrying a new X and a new Y position as two strings, stored as given; PositionXYZEvent
 * extends it with a Z value.
 */
package com.obnozo.labimage.devices.control.event;

/**
 * A changed XY position, as text.
 */
public class PositionXYEvent extends ControlEvent {

	private static final long serialVersionUID = 1L;

	private String xValue;

	private String yValue;

	public PositionXYEvent(Object source, String xValue, String yValue) {
		super(source);
		this.xValue = xValue;
		this.yValue = yValue;
	}

	public String getxValue() {
		return xValue;
	}

	public String getyValue() {
		return yValue;
	}
}
