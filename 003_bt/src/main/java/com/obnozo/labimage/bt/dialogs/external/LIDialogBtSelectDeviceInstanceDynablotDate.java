package com.obnozo.labimage.bt.dialogs.external;

import com.obnozo.labimage.bt.dialogs.DeviceInstanceDateRangeDialog;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import java.util.List;

/**
 * Exposes the selection made in DeviceInstanceDateRangeDialog. Every getter returns the superclass
 * value unchanged.
 */
public class LIDialogBtSelectDeviceInstanceDynablotDate extends DeviceInstanceDateRangeDialog{

	/**
	 * Default Constructor
	 * 
	 * @param deviceInstances
	 *           list of DeviceInstances which can be selected
	 * @param parameterKey
	 *            the name of the requested parameter
	 */
	public LIDialogBtSelectDeviceInstanceDynablotDate(List<DeviceInstance> deviceInstances, String parameterKey) {
		super(deviceInstances, parameterKey);
	}

	@Override
	public DeviceInstance getDeviceInstance() {
		return super.getDeviceInstance();
	}

	/**
	 * The range bounds come as longs from the superclass, which defines their unit and whether
	 * they are inclusive.
	 */
	@Override
	public long getFrom() {
		return super.getFrom();
	}
	
	@Override
	public long getTo() {
		return super.getTo();
	}

}
