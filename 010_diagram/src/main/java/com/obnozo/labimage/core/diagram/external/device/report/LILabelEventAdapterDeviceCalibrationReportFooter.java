/*
 * Adds nothing to ReportFooterAdapter; it only names that adapter here.
 */
package com.obnozo.labimage.core.diagram.external.device.report;

import com.obnozo.labimage.core.diagram.birt.ReportFooterAdapter;

public class LILabelEventAdapterDeviceCalibrationReportFooter extends ReportFooterAdapter {}
