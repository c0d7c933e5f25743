package com.obnozo.labimage.bt.preferencePages;

/**
 * Flags of the LIMS import preferences that the vendor preference pages read:
 * both are set, so ID changes are saved and substitutes are taken over.
 */
public class LimsImportPreferencePage {

	public static int care = 1;

	public static int controlFlag = 1;
}
