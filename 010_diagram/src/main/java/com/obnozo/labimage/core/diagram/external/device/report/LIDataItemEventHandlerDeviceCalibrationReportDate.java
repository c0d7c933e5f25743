/*
 * Adds nothing to DateTimeHandler; it only names that handler here.
 */
package com.obnozo.labimage.core.diagram.external.device.report;

import com.obnozo.labimage.core.diagram.birt.DateTimeHandler;

public class LIDataItemEventHandlerDeviceCalibrationReportDate extends DateTimeHandler {}
