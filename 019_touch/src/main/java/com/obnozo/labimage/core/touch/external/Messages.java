package com.obnozo.labimage.core.touch.external;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = ""; //$NON-NLS-1$

	public static String AbstractCompositeTouchDrawer_0;
	public static String AbstractCompositeTouchFiles_0;
	public static String AbstractCompositeTouchProgressProjectOpen_0;
	public static String AbstractCompositeTouchProjects_0;
	public static String CompositeTouchProgressLogin_0;
	public static String CompositeTouchStart_0;
	public static String Date;
	public static String Login;
	public static String Logout;
	public static String Name;
	public static String Size;
	public static String StartViewTouch_0;
	public static String StartViewTouch_1;
	public static String StartViewTouch_2;
	public static String empty;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
