package com.obnozo.labimage.core.birt.report.oda.ecore.util;

/**
 * Holds the device instance and the calibration whose report is generated next: the report's
 * data source reads its objects from them.
 */
public class ReportSourceObjectRegistry {

	private static final ReportSourceObjectRegistry instance = new ReportSourceObjectRegistry();

	private Long deviceInstanceDbId;

	private String deviceInstanceAttributeId;

	private String calibrationId;

	public static ReportSourceObjectRegistry getInstance() {
		return instance;
	}

	/** The device instance by its database identifier (a registered instance). */
	public synchronized void setCurrentDeviceInstanceDbIdAndCalibrationId(long deviceInstanceDbId, String calibrationId) {
		this.deviceInstanceDbId = deviceInstanceDbId;
		this.deviceInstanceAttributeId = null;
		this.calibrationId = calibrationId;
	}

	/** The device instance by its id attribute (an instance not yet stored on its own). */
	public synchronized void setCurrentDeviceInstanceAttributeIdAndCalibrationId(String deviceInstanceId, String calibrationId) {
		this.deviceInstanceDbId = null;
		this.deviceInstanceAttributeId = deviceInstanceId;
		this.calibrationId = calibrationId;
	}
}
