/*
 * Fills the public static message field from the bundle through NLS when the class loads; it is
 * never instantiated.
 */
package com.obnozo.labimage.core.jreport.external;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "";

	public static String ReportDialog_0;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
