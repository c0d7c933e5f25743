/*
 * Adds nothing to ProjectTypeHandler; it only gives that handler a name here.
 */
package com.obnozo.labimage.core.diagram.external.device.report;

import com.obnozo.labimage.core.diagram.birt.ProjectTypeHandler;

public class LIDataItemEventHandlerDeviceCalibrationReportApplication  extends ProjectTypeHandler {}
