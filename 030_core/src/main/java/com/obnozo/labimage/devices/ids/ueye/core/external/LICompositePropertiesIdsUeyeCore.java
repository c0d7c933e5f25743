/*
 * Camera settings composite whose two getters return the master gain spinner and the exposure
 * frame composite straight from CameraSettingsComposite.
 */
package com.obnozo.labimage.devices.ids.ueye.core.external;

import com.obnozo.labimage.devices.control.external.ui.LICompositeExposureFrame;
import com.obnozo.labimage.devices.ids.ueye.core.controller.CameraSettingsComposite;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;

@SuppressWarnings("all")
public class LICompositePropertiesIdsUeyeCore extends CameraSettingsComposite {

	/**
	 * Requires an LIAbstractControllerImageIdsUeyeCore and hands it, with the parent, unchanged to
	 * the superclass constructor.
	 */
	public LICompositePropertiesIdsUeyeCore(Composite parent,
			LIAbstractControllerImageIdsUeyeCore controller) {
		super(parent, controller);
	}

	@Override
	public Spinner getSpinnerMasterGain() {
		return super.getSpinnerMasterGain();
	}

	@Override
	public LICompositeExposureFrame getCompositeExposureFrame() {
		return super.getCompositeExposureFrame();
	}

}
