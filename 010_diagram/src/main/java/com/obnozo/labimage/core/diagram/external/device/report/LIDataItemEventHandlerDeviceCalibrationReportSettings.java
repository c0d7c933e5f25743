/*
 * Adds nothing to DeviceSettingsAdapter; it only gives that adapter a name here.
 */
package com.obnozo.labimage.core.diagram.external.device.report;

import com.obnozo.labimage.core.diagram.birt.DeviceSettingsAdapter;

public class LIDataItemEventHandlerDeviceCalibrationReportSettings extends DeviceSettingsAdapter  {}
