/*
 * Progress dialog on an SWT shell with a cancel option, an operation string and a bright field
 * flag; starting its process thread is left entirely to ProgressDialog.
 */
package com.obnozo.labimage.devices.control.external.ui;

import com.obnozo.labimage.devices.control.capture.AbstractImageController;
import com.obnozo.labimage.devices.control.external.LIAbstractControllerMoveXYZ;
import com.obnozo.labimage.devices.control.move.ProgressDialog;

import java.util.HashMap;

import org.eclipse.swt.widgets.Shell;

public class LIDialogProgressStatus extends ProgressDialog {

	public LIDialogProgressStatus(Shell parent, boolean cancel,	String operation, boolean brightFieldAvailable) {
		super(parent, cancel, operation, brightFieldAvailable);
		// Building the dialog while LICompositeExposureFrame.exposureFlag is true increments the
		// shared AbstractImageController.instanceCount, which in turn controls whether LIlogEvent
		// increments its counter.
		if (LICompositeExposureFrame.exposureFlag)
			AbstractImageController.instanceCount++;
	}

	/**
	 * Delegates unchanged, passing the move controller, the timeSec value and the position map
	 * straight to ProgressDialog.
	 */
	@Override
	public void startProcessThread(LIAbstractControllerMoveXYZ move,
			int timeSec, HashMap<String, String> positions) {
		super.startProcessThread(move, timeSec, positions);
	}
	
		
}
