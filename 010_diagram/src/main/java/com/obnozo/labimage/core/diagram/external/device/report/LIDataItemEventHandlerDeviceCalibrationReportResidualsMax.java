/*
 * Adds nothing to ResidualMaxAdapter; it only gives that adapter a name here.
 */
package com.obnozo.labimage.core.diagram.external.device.report;

import com.obnozo.labimage.core.diagram.birt.ResidualMaxAdapter;

public class LIDataItemEventHandlerDeviceCalibrationReportResidualsMax  extends ResidualMaxAdapter {}
