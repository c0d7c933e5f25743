package com.obnozo.labimage.devices.ids.ueye.b;

import com.obnozo.labimage.devices.ids.ueye.core.external.LICompositePropertiesIdsUeyeCore;
import com.obnozo.labimage.devices.ids.ueye.core.external.LIAbstractControllerImageIdsUeyeCore;

import org.eclipse.swt.widgets.Composite;

/**
 * The properties panel of the uEye controller: the camera properties of 030_core.
 */
public class SettingsFlags extends LICompositePropertiesIdsUeyeCore {

	public static boolean toggled = false;

	public SettingsFlags(Composite parent, LIAbstractControllerImageIdsUeyeCore controller) {
		super(parent, controller);
	}
}
