/*
 * Device controller that keeps the inherited uEye controller behaviour and replaces only the
 * device-properties panel with a SettingsFlags composite built from the parent and this
 * controller.
 */
package com.obnozo.labimage.devices.ids.ueye.a;

import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.devices.ids.ueye.b.SettingsFlags;
import com.obnozo.labimage.devices.ids.ueye.core.external.LIAbstractControllerImageIdsUeyeCore;

import org.eclipse.swt.widgets.Composite;

public class IdsUeyeController extends LIAbstractControllerImageIdsUeyeCore 
{
	public static boolean ready = false;
	
	public IdsUeyeController(DeviceInstance d) 
	{
		super(d);
	}

	@Override
	public Composite getCompositeDeviceProperties(Composite parent) 
	{
		return new SettingsFlags(parent, this);
	}
}
