/*
 * Adds nothing to CalibrationTableDataSetAdapter; it only gives that adapter a name here.
 */
package com.obnozo.labimage.core.diagram.external.device.report;

import com.obnozo.labimage.core.diagram.birt.CalibrationTableDataSetAdapter;

public class LIScriptedDataSetEventHandlerDeviceCalibrationValues  extends CalibrationTableDataSetAdapter {}
