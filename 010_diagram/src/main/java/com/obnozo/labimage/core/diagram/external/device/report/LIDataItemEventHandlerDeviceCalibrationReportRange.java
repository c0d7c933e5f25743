/*
 * Adds nothing to CalibrationMinMaxAdapter; it only gives that adapter a name here.
 */
package com.obnozo.labimage.core.diagram.external.device.report;

import com.obnozo.labimage.core.diagram.birt.CalibrationMinMaxAdapter;

public class LIDataItemEventHandlerDeviceCalibrationReportRange extends CalibrationMinMaxAdapter {}
