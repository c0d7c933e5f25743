/*
 * Keeps the high cut-off text field and fourth scale in step: keystrokes are filtered, and each
 * key release with non-empty text sends the value to the controller as its maximum.
 */
package com.obnozo.labimage.devices.control.move;

import com.obnozo.labimage.core.helper.external.LIHelperVerification;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class FourthValueKeyListener implements KeyListener {
	final CaptureControlComposite composite;

	FourthValueKeyListener(CaptureControlComposite composite) {
		this.composite = composite;
	}

	/**
	 * Accepts a key only if its character passes verifyIntegerValue or it is backspace or delete.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		e.doit = (LIHelperVerification.verifyIntegerValue(String.valueOf(e.character)) || e.keyCode == SWT.BS
				|| e.keyCode == SWT.DEL);
	}

	/**
	 * Manual entry clears the preset checkbox. The value is rounded and clamped to the scale,
	 * whose range follows the defaults, so 300 with defaults 0..255 becomes 255; it is applied
	 * with contrast value 6 and the other rows, including derived width and center, are
	 * recomputed.
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		if (composite.fourthValueText.getText() != null && !composite.fourthValueText.getText().isEmpty()) {
			composite.presetButton.setSelection(false);
			int correct = (int) Math.round(new Double(composite.fourthValueText.getText()).doubleValue());
			if (correct < composite.fourthScale.getMinimum()) {
				correct = composite.fourthScale.getMinimum();
			}
			if (correct > composite.fourthScale.getMaximum()) {
				correct = composite.fourthScale.getMaximum();
			}
			composite.fourthScale.setSelection(correct);
			composite.controller.setMaxValue(correct);
			composite.controller.setContrast(6);
			composite.controller.applyBrightnessContrast();
			composite.syncControls(composite.fourthScale, false);
		}
	}
}
