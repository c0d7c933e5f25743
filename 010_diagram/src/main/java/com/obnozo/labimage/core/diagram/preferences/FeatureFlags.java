package com.obnozo.labimage.core.diagram.preferences;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Switches shared by the dialogs of the program.
 */
public class FeatureFlags {

	/** Read by the dongle selection and product dialogs. */
	public static boolean enabled = false;

	/** Read by the histogram selection canvas. */
	public static boolean alternateFlow = false;

	/** Read by the particle overlay canvas. */
	public static boolean drawWithoutCache = false;

	/** Read by the manage-projects dialog. */
	public static boolean flag = false;

	/** Read and toggled by the batch processing dialog. */
	public static boolean restricted = false;

	/**
	 * Called once at the start: every switch starts from its default.
	 */
	public static void initDefaults(IPreferenceStore store) {
		enabled = false;
		alternateFlow = false;
		drawWithoutCache = false;
		flag = false;
		restricted = false;
	}
}
