package com.obnozo.labimage.cc.parametervalues;

/**
 * Switch read by the threshold slider (MaxThresholdSlider) while it sets up its range; nothing sets it.
 */
class ToggleState {

	static boolean toggled;
}
