package com.obnozo.labimage.tlc.project.comparison;

/**
 * Constants defining keys for storing and retrieving data from the preference store.
 *
 */
public class PreferenceKeys {
	public static final String keyPrimary = ""; //$NON-NLS-1$
	
	public static final String keyFirst = ""; //$NON-NLS-1$

	public static final String keySecond = ""; //$NON-NLS-1$

	public static final String keyThird = ""; //$NON-NLS-1$

	public static final String keyFourth = ""; //$NON-NLS-1$
}
