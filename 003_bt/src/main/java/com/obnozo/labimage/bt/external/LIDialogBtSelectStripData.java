package com.obnozo.labimage.bt.external;

import com.obnozo.labimage.bt.dialogs.StripDataSelectionDialog;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import java.util.List;

/**
 * Exposes the device instance and the range of strips chosen in StripDataSelectionDialog to
 * manufacturer plug-ins.
 */
public class LIDialogBtSelectStripData extends StripDataSelectionDialog {

	/**
	 * @param deviceInstances
	 *            list of DeviceInstances which can be selected
	 * @param editorActionID
	 *            the ID of the editor action the strip data is for
	 */
	public LIDialogBtSelectStripData(List<DeviceInstance> deviceInstances, String editorActionID) {
		super(deviceInstances, editorActionID);
	}

	@Override
	public int getStripDataFrom() {
		return super.getStripDataFrom();
	}

	@Override
	public int getStripDataTo() {
		return super.getStripDataTo();
	}

	@Override
	public DeviceInstance getDeviceInstance() {
		return super.getDeviceInstance();
	}
}
