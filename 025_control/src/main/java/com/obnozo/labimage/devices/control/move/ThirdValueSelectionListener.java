package com.obnozo.labimage.devices.control.move;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ThirdValueSelectionListener extends SelectionAdapter {
	final CaptureControlComposite this$0;

	ThirdValueSelectionListener(CaptureControlComposite this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this$0.presetButton.setSelection(false);
		int value = this$0.thirdScale.getSelection();

		this$0.controller.setMinValue(value);

		this$0.thirdValueText.setText(String.valueOf(value));

		this$0.controller.setContrast(5);

		this$0.controller.applyBrightnessContrast();

		this$0.syncControls(this$0.thirdScale, false);

	}
}
