package com.obnozo.labimage.devices.control.move;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FirstValueSelectionListener extends SelectionAdapter {
	final CaptureControlComposite this$0;

	FirstValueSelectionListener(CaptureControlComposite this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this$0.presetButton.setSelection(false);
		int value = this$0.firstScale.getSelection();

		this$0.firstValueText.setText(String.valueOf(value));

		this$0.controller.setWindowCenter(value);

		this$0.controller.setContrast(7);

		this$0.controller.applyBrightnessContrast();

		this$0.syncControls(this$0.firstScale, false);
	}
}
