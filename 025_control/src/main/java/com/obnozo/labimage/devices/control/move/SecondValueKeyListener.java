package com.obnozo.labimage.devices.control.move;

import com.obnozo.labimage.core.helper.external.LIHelperVerification;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class SecondValueKeyListener implements KeyListener {
	final CaptureControlComposite this$0;

	SecondValueKeyListener(CaptureControlComposite this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		e.doit = (LIHelperVerification.verifyIntegerValue(String.valueOf(e.character)) || e.keyCode == SWT.BS
				|| e.keyCode == SWT.DEL);
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (this$0.secondValueText.getText() != null && !this$0.secondValueText.getText().isEmpty()) {
			this$0.presetButton.setSelection(false);
			int correct = (int) Math
					.round(new Double(this$0.secondValueText.getText()).doubleValue());
			if (correct < this$0.secondScale.getMinimum()) {
				correct = this$0.secondScale.getMinimum();
			}
			if (correct > this$0.secondScale.getMaximum()) {
				correct = this$0.secondScale.getMaximum();
			}
			this$0.secondScale.setSelection(correct);
			this$0.controller.setWindowWidth(correct);
			this$0.controller.setContrast(8);
			this$0.controller.applyBrightnessContrast();
			this$0.syncControls(this$0.secondScale, false);
		}
	}
}
