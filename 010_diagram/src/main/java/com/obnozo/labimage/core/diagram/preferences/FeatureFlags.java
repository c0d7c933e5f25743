package com.obnozo.labimage.core.diagram.preferences;

/**
 * Switches shared by the dialogs of the program.
 */
public class FeatureFlags {

	/** Read by the dongle selection and product dialogs. */
	public static boolean enabled = false;
}
