/*
 * Reuses RoiMeasurementDataSet unchanged and adds one static flag, false by default and shared by
 * all instances.
 */
package com.obnozo.labimage.cc.external;

import com.obnozo.labimage.cc.report.events.RoiMeasurementDataSet;

public class LIScriptedDataSetEventHandlerCCTargets extends RoiMeasurementDataSet {

	public static boolean enabled;

}
