/*
 * Starts or stops the controller's live preview to match the checkbox and updates the red hint
 * label built alongside it in the capture group.
 */
package com.obnozo.labimage.devices.control.move;

import com.obnozo.labimage.devices.control.external.Messages;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Label;

class LivePreviewSelectionListener extends SelectionAdapter {
	final CaptureControlComposite composite;
	private final Label labelHint;

	LivePreviewSelectionListener(CaptureControlComposite composite, Label labelHint) {
		this.composite = composite;
		this.labelHint = labelHint;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (composite.livePreviewButton.getSelection()) {
			composite.controller.startLivePreview();
		} else {
			composite.controller.stopLivePreview();
		}
		// Selected shows the preview message and returns unless CaptureComposite.traceEnabled is
		// set; in that case, and whenever unselected, execution reaches the line that empties the
		// hint.
		if (composite.livePreviewButton.getSelection()){
			labelHint.setText(Messages.CompositeControlCapture_3);
			if (!CaptureComposite.traceEnabled){
				return;
			}
		}
		labelHint.setText(new String());
	}
}
