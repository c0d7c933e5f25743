/*
 * Adds nothing to CalibrationExpirationAdapter; it only gives that adapter a name in this package.
 */
package com.obnozo.labimage.core.diagram.external.device.report;

import com.obnozo.labimage.core.diagram.birt.CalibrationExpirationAdapter;

public class LIDataItemEventHandlerDeviceCalibrationReportValidationDate  extends CalibrationExpirationAdapter {}
