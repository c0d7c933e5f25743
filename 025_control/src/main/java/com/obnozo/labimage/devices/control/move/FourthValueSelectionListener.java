package com.obnozo.labimage.devices.control.move;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FourthValueSelectionListener extends SelectionAdapter {
	final CaptureControlComposite this$0;

	FourthValueSelectionListener(CaptureControlComposite this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this$0.presetButton.setSelection(false);
		int value = this$0.fourthScale.getSelection();

		this$0.controller.setMaxValue(value);

		this$0.fourthValueText.setText(String.valueOf(value));

		this$0.controller.setContrast(6);

		this$0.controller.applyBrightnessContrast();

		this$0.syncControls(this$0.fourthScale, false);
	}
}
