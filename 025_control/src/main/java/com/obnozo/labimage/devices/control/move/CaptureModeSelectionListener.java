package com.obnozo.labimage.devices.control.move;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CaptureModeSelectionListener extends SelectionAdapter {
	final CaptureControlComposite this$0;

	CaptureModeSelectionListener(CaptureControlComposite this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (this$0.presetButton.getSelection()) {
			this$0.controller.setContrast(1);
			this$0.controller.applyBrightnessContrast();
			this$0.syncControls(null, false);
		}
	}
}
