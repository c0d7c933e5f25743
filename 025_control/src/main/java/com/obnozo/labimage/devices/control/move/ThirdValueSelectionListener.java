/*
 * Handles dragging the low cut-off scale: clears the preset checkbox, sets the controller minimum,
 * mirrors it into the text, applies it with contrast value 5, and recomputes every row except this
 * one.
 */
package com.obnozo.labimage.devices.control.move;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ThirdValueSelectionListener extends SelectionAdapter {
	final CaptureControlComposite composite;

	ThirdValueSelectionListener(CaptureControlComposite composite) {
		this.composite = composite;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		composite.presetButton.setSelection(false);
		int value = composite.thirdScale.getSelection();

		composite.controller.setMinValue(value);

		composite.thirdValueText.setText(String.valueOf(value));

		composite.controller.setContrast(5);

		composite.controller.applyBrightnessContrast();

		composite.syncControls(composite.thirdScale, false);

	}
}
