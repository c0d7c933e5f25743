/*
 * Handles dragging the window-width scale: clears the preset checkbox, mirrors the value into the
 * text and controller, applies it with contrast value 8, and recomputes the other rows without
 * overwriting the dragged width.
 */
package com.obnozo.labimage.devices.control.move;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SecondValueSelectionListener extends SelectionAdapter {
	final CaptureControlComposite composite;

	SecondValueSelectionListener(CaptureControlComposite composite) {
		this.composite = composite;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		composite.presetButton.setSelection(false);
		int value = composite.secondScale.getSelection();
		composite.secondValueText.setText(String.valueOf(value));

		composite.controller.setWindowWidth(value);

		composite.controller.setContrast(8);

		composite.controller.applyBrightnessContrast();

		composite.syncControls(composite.secondScale, false);
	}
}
