/*
 * Exposure composite for an LIAbstractControllerImage whose exposure spinner is reachable through
 * a public getter.
 */
package com.obnozo.labimage.devices.control.external.ui;

import com.obnozo.labimage.devices.control.capture.AbstractImageController;
import com.obnozo.labimage.devices.control.external.LIAbstractControllerImage;
import com.obnozo.labimage.devices.control.move.ExposureComposite;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;

public class LICompositeExposureFrame extends ExposureComposite {

	/**
	 * Static flag shared by all instances; LIDialogProgressStatus reads it to decide whether to
	 * increment AbstractImageController.instanceCount.
	 */
	public static boolean exposureFlag = false;
	
	public LICompositeExposureFrame(LIAbstractControllerImage controlImage,	Composite parent, int style, final String title) {
		super(controlImage, parent, style, title);
		// Each construction made while instanceCount is nonzero flips the flag, so an even number
		// of such constructions leaves it false.
		if (AbstractImageController.instanceCount != 0)
			exposureFlag = !exposureFlag;
	}	
	
	public Spinner getExposureSpinner() {
		
		return super.getExposureSpinner();
	}
}
