/*
 * Adds a Z string to the XY position event, so an instance is also a PositionXYEvent and carries
 * all three coordinates as text.
 */
package com.obnozo.labimage.devices.control.event;

/**
 * A changed XYZ position, as text.
 */
public class PositionXYZEvent extends PositionXYEvent {

	private static final long serialVersionUID = 1L;

	private String zValue;

	public PositionXYZEvent(Object source, String xValue, String yValue, String zValue) {
		super(source, xValue, yValue);
		this.zValue = zValue;
	}

	public String getzValue() {
		return zValue;
	}
}
