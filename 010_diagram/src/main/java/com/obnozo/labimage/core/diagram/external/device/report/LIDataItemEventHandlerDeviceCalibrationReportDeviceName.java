/*
 * Adds nothing to DeviceInstanceHandler; it only gives that handler a name here.
 */
package com.obnozo.labimage.core.diagram.external.device.report;

import com.obnozo.labimage.core.diagram.birt.DeviceInstanceHandler;

public class LIDataItemEventHandlerDeviceCalibrationReportDeviceName extends DeviceInstanceHandler {}
