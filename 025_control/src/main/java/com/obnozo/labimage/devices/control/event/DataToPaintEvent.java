/*
 * Event that hands a listener an arbitrary object to paint, next to the event source; the object
 * is stored as given, null included.
 */
package com.obnozo.labimage.devices.control.event;

/**
 * Data that a listener is to paint.
 */
public class DataToPaintEvent extends ControlEvent {

	private static final long serialVersionUID = 1L;

	private Object dataToPaint;

	public DataToPaintEvent(Object source, Object dataToPaint) {
		super(source);
		this.dataToPaint = dataToPaint;
	}

	public Object getDataToPaint() {
		return dataToPaint;
	}
}
