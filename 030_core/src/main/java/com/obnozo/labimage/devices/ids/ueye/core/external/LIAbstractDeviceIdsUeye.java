/*
 * Abstract uEye device class whose two overrides pass the settings-composite request and the
 * camera-tab creation straight to IdsUeyeDevice, so subclasses inherit that behavior and can
 * override either step on its own.
 */
package com.obnozo.labimage.devices.ids.ueye.core.external;

import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.devices.ids.ueye.core.device.IdsUeyeDevice;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Composite;

@SuppressWarnings("all")
public abstract class LIAbstractDeviceIdsUeye extends IdsUeyeDevice {

	@Override
	public Composite getSettingsComposite(Composite parent, DeviceInstance deviceInstance) {
		return super.getSettingsComposite(parent, deviceInstance);
	}

	@Override
	protected void createCompositeCamera(DeviceInstance deviceInstance,
			CTabFolder tabFolderSettings) {
		super.createCompositeCamera(deviceInstance, tabFolderSettings);
	}

}
