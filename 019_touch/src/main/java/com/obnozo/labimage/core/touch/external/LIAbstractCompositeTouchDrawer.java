/*
 * Device drawer composite for process code: the constructor passes the parent, device instance,
 * owning process and OK-button flag straight to DeviceDrawerTouch, and getProcess is overridden
 * only to call the superclass.
 */
package com.obnozo.labimage.core.touch.external;

import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.touch.composites.DeviceDrawerTouch;

import org.eclipse.swt.widgets.Composite;

public abstract class LIAbstractCompositeTouchDrawer extends DeviceDrawerTouch {

	public LIAbstractCompositeTouchDrawer(Composite parent, DeviceInstance deviceInstance, ILITouchProcess process, boolean hasOkButton) {
		super(parent, deviceInstance, process, hasOkButton);
	}

	@Override
	public ILITouchProcess getProcess() {
		return super.getProcess();
	}
}
