/*
 * Handles dragging the high cut-off scale: clears the preset checkbox, sets the controller
 * maximum, mirrors the value into the text, applies it with contrast value 6, and recomputes every
 * row except this one.
 */
package com.obnozo.labimage.devices.control.move;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FourthValueSelectionListener extends SelectionAdapter {
	final CaptureControlComposite composite;

	FourthValueSelectionListener(CaptureControlComposite composite) {
		this.composite = composite;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		composite.presetButton.setSelection(false);
		int value = composite.fourthScale.getSelection();

		composite.controller.setMaxValue(value);

		composite.fourthValueText.setText(String.valueOf(value));

		composite.controller.setContrast(6);

		composite.controller.applyBrightnessContrast();

		composite.syncControls(composite.fourthScale, false);
	}
}
