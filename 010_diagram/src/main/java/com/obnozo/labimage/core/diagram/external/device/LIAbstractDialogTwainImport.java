/*
 * Abstract subclass of TwainImportDialog that other modules extend through this package.
 */
package com.obnozo.labimage.core.diagram.external.device;

import com.obnozo.labimage.core.diagram.calibration.TwainImportDialog;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import java.util.Map;

public abstract class LIAbstractDialogTwainImport extends TwainImportDialog {

	/**
	 * Being protected, this constructor is only reachable from subclasses; the device instance and
	 * options map go to the superclass unchanged.
	 */
	protected LIAbstractDialogTwainImport(DeviceInstance deviceInstance, Map<String, Object> options) {
		super(deviceInstance, options);
	}
}
