/*
 * Unregisters the composite from the controller once the composite is disposed, so controller
 * events no longer reach destroyed widgets.
 */
package com.obnozo.labimage.devices.control.move;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ControllerDisposeListener implements DisposeListener {
	final CaptureControlComposite composite;

	ControllerDisposeListener(CaptureControlComposite composite) {
		this.composite = composite;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		composite.removeControllerListeners();
	}
}
