/*
 * Event carrying only a new Z position as text; unlike PositionXYZEvent, it does not extend the XY
 * position event.
 */
package com.obnozo.labimage.devices.control.event;

/**
 * A changed Z position, as text.
 */
public class PositionZEvent extends ControlEvent {

	private static final long serialVersionUID = 1L;

	private String zValue;

	public PositionZEvent(Object source, String zValue) {
		super(source);
		this.zValue = zValue;
	}

	public String getZValue() {
		return zValue;
	}
}
