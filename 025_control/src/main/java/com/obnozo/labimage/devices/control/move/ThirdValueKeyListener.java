/*
 * Keeps the low cut-off text field and third scale in step: keystrokes are filtered, and each key
 * release with non-empty text sends the value to the controller as its minimum.
 */
package com.obnozo.labimage.devices.control.move;

import com.obnozo.labimage.core.helper.external.LIHelperVerification;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class ThirdValueKeyListener implements KeyListener {
	final CaptureControlComposite composite;

	ThirdValueKeyListener(CaptureControlComposite composite) {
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
	 * Manual entry clears the preset checkbox. The value is rounded, clamped to the scale and
	 * applied with contrast value 5, then width and center are rederived: with defaults 0..255,
	 * range 256 and high cut-off 255, typing 50 gives width 153 and center 102.
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		if (composite.thirdValueText.getText() != null && !composite.thirdValueText.getText().isEmpty()) {
			composite.presetButton.setSelection(false);
			int correct = (int) Math.round(new Double(composite.thirdValueText.getText()).doubleValue());
			if (correct < composite.thirdScale.getMinimum()) {
				correct = composite.thirdScale.getMinimum();
			}
			if (correct > composite.thirdScale.getMaximum()) {
				correct = composite.thirdScale.getMaximum();
			}
			composite.thirdScale.setSelection(correct);
			composite.controller.setMinValue(correct);
			composite.controller.setContrast(5);
			composite.controller.applyBrightnessContrast();
			composite.syncControls(composite.thirdScale, false);
		}
	}
}
