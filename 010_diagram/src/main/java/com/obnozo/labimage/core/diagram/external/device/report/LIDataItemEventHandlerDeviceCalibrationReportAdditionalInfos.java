/*
 * Adds nothing to CalibrationSettingsHandler; it only gives that handler a name here.
 */
package com.obnozo.labimage.core.diagram.external.device.report;

import com.obnozo.labimage.core.diagram.birt.CalibrationSettingsHandler;

public class LIDataItemEventHandlerDeviceCalibrationReportAdditionalInfos  extends CalibrationSettingsHandler{}
