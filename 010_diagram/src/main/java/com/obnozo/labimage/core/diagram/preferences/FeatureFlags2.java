package com.obnozo.labimage.core.diagram.preferences;

/**
 * Switches read by the export preference page and the calibration dialog; zero is the standard behaviour.
 */
public class FeatureFlags2 {

	public static int flag = 0;

	public static int ENABLED = 0;
}
