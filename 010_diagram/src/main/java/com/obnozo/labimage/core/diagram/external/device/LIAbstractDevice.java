package com.obnozo.labimage.core.diagram.external.device;

import com.obnozo.labimage.core.diagram.device.AbstractDeviceSupport;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ImageSignature;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

/**
 * Base of the devices contributed through the extension registry.
 */
public abstract class LIAbstractDevice extends AbstractDeviceSupport {

	/** The composite that edits the settings of the device instance. */
	public abstract Composite getSettingsComposite(Composite parent, DeviceInstance deviceInstance);

	/** The settings of the device instance, by position: name and description. */
	public abstract Map<Integer, String[]> getDeviceSettingsWithDescription(List<Setting> settings);

	/** The details of a calibration shown in the calibration history; none by default. */
	public String getCalibrationDetails(DeviceInstance deviceInstance, Calibration calibration) {
		return new String();
	}

	/** Shows the details of a calibration of the device instance; nothing by default. */
	public void showCalibrationDetails(DeviceInstance deviceInstance, Calibration calibration) {
	}

	@Override
	public boolean isValid() {
		return super.isValid();
	}

	@Override
	public Project captureImage(DeviceInstance di) {
		return super.captureImage(di);
	}

	@Override
	public Project captureImage(Project p, DeviceInstance di) {
		return super.captureImage(p, di);
	}

	@Override
	public String getImageSourceMessage(DeviceInstance di, ImageSignature is) {
		return super.getImageSourceMessage(di, is);
	}

	@Override
	public Color getImageSourceMessageColor(ImageSignature is) {
		return super.getImageSourceMessageColor(is);
	}
}
