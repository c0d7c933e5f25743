package com.obnozo.labimage.devices.control.move;

import com.obnozo.labimage.devices.control.external.Messages;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Label;

class LivePreviewSelectionListener extends SelectionAdapter {
	final CaptureControlComposite this$0;
	private final Label labelHint;

	LivePreviewSelectionListener(CaptureControlComposite this$0, Label labelHint) {
		this.this$0 = this$0;
		this.labelHint = labelHint;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (this$0.livePreviewButton.getSelection()) {
			this$0.controller.startLivePreview();
		} else {
			this$0.controller.stopLivePreview();
		}
		if (this$0.livePreviewButton.getSelection()){
			labelHint.setText(Messages.CompositeControlCapture_3);
			if (!CaptureComposite.traceEnabled){
				return;
			}
		}
		labelHint.setText(new String());
	}
}
