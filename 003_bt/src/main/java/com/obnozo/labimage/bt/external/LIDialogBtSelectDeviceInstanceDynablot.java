package com.obnozo.labimage.bt.external;

import com.obnozo.labimage.bt.dialogs.SelectDeviceInstanceDialog;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import java.util.List;

/**
 * Exposes the device instance chosen in SelectDeviceInstanceDialog to manufacturer plug-ins.
 */
public class LIDialogBtSelectDeviceInstanceDynablot extends SelectDeviceInstanceDialog {

	/**
	 * @param deviceInstances
	 *            list of DeviceInstances which can be selected
	 * @param iconName
	 *            the name of the dialog's icon
	 */
	public LIDialogBtSelectDeviceInstanceDynablot(List<DeviceInstance> deviceInstances, String iconName) {
		super(deviceInstances, iconName);
	}

	@Override
	public DeviceInstance getDeviceInstance() {
		return super.getDeviceInstance();
	}
}
