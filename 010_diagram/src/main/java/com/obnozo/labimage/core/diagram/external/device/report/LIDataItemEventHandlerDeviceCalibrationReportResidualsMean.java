/*
 * Adds nothing to ResidualMeanAdapter; it only gives that adapter a name here.
 */
package com.obnozo.labimage.core.diagram.external.device.report;

import com.obnozo.labimage.core.diagram.birt.ResidualMeanAdapter;

public class LIDataItemEventHandlerDeviceCalibrationReportResidualsMean extends ResidualMeanAdapter {}
