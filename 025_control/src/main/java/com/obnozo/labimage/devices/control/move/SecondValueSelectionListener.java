package com.obnozo.labimage.devices.control.move;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SecondValueSelectionListener extends SelectionAdapter {
	final CaptureControlComposite this$0;

	SecondValueSelectionListener(CaptureControlComposite this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this$0.presetButton.setSelection(false);
		int value = this$0.secondScale.getSelection();
		this$0.secondValueText.setText(String.valueOf(value));

		this$0.controller.setWindowWidth(value);

		this$0.controller.setContrast(8);

		this$0.controller.applyBrightnessContrast();

		this$0.syncControls(this$0.secondScale, false);
	}
}
