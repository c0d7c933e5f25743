/*
 * Handles dragging the window-center scale: clears the preset checkbox, copies the selection into
 * the text field and the controller, applies it with contrast value 7 like the key listener, and
 * recomputes the other three rows, skipping firstScale so the drag is kept.
 */
package com.obnozo.labimage.devices.control.move;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FirstValueSelectionListener extends SelectionAdapter {
	final CaptureControlComposite composite;

	FirstValueSelectionListener(CaptureControlComposite composite) {
		this.composite = composite;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		composite.presetButton.setSelection(false);
		int value = composite.firstScale.getSelection();

		composite.firstValueText.setText(String.valueOf(value));

		composite.controller.setWindowCenter(value);

		composite.controller.setContrast(7);

		composite.controller.applyBrightnessContrast();

		composite.syncControls(composite.firstScale, false);
	}
}
