/*
 * Adds nothing to FunctionHandler; it only names that handler here.
 */
package com.obnozo.labimage.core.diagram.external.device.report;

import com.obnozo.labimage.core.diagram.birt.FunctionHandler;

public class LIDataItemEventHandlerDeviceCalibrationReportFunctionName  extends FunctionHandler {}
