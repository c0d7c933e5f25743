/*
 * Reacts to the preset checkbox: checking it sets contrast value 1 on the controller, applies it
 * and refreshes every row from the result, while unchecking it changes nothing.
 */
package com.obnozo.labimage.devices.control.move;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CaptureModeSelectionListener extends SelectionAdapter {
	final CaptureControlComposite composite;

	CaptureModeSelectionListener(CaptureControlComposite composite) {
		this.composite = composite;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (composite.presetButton.getSelection()) {
			composite.controller.setContrast(1);
			composite.controller.applyBrightnessContrast();
			composite.syncControls(null, false);
		}
	}
}
