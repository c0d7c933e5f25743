/*
 * Exposes localized role labels as static strings, which NLS fills from the named bundle when the
 * class first loads.
 */
package com.obnozo.labimage.core.uadm.model.external;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.obnozo.labimage.core.uadm.model.external.messages"; //$NON-NLS-1$
	public static String Roles_super;
	public static String Roles_user;
	public static String Roles_viewer;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {}
}
