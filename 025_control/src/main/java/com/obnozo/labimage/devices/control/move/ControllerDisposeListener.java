package com.obnozo.labimage.devices.control.move;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ControllerDisposeListener implements DisposeListener {
	final CaptureControlComposite this$0;

	ControllerDisposeListener(CaptureControlComposite this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		this$0.removeControllerListeners();
	}
}
