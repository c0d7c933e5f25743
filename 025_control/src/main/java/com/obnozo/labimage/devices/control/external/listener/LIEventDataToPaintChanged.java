/*
 * Event that carries a source and an untyped payload to paint; the getter only forwards to
 * DataToPaintEvent and declares the method public.
 */
package com.obnozo.labimage.devices.control.external.listener;

import com.obnozo.labimage.devices.control.event.DataToPaintEvent;

public class LIEventDataToPaintChanged extends DataToPaintEvent {

	private static final long serialVersionUID = -6400202554063412493L;

	public LIEventDataToPaintChanged(Object source, Object dataToPaint) {
		super(source, dataToPaint);
	}

	public Object getDataToPaint() {
		return super.getDataToPaint();
	}

	
}
