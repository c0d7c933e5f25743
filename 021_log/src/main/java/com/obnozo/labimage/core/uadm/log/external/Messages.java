/*
 * Holds localized message strings for NLS. The static initializer builds the bundle name and
 * passes it, together with this class, to NLS.initializeMessages, which fills the public static
 * String fields from the properties keys of the same name.
 */
package com.obnozo.labimage.core.uadm.log.external;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	/**
	 * Final, yet assigned in the static block, which must finish before initializeMessages reads
	 * it.
	 */
	private static final String BUNDLE_NAME;
	
	/**
	 * Each field name must match a property key exactly. The numbering skips 21 and 31, so no
	 * fields load those keys.
	 */
	public static String UADMLogging_0;
	public static String UADMLogging_1;
	public static String UADMLogging_2;
	public static String UADMLogging_3;
	public static String UADMLogging_4;
	public static String UADMLogging_5;
	public static String UADMLogging_6;
	public static String UADMLogging_7;
	public static String UADMLogging_8;
	
	public static String UADMLogging_9;	
	public static String UADMLogging_10;
	public static String UADMLogging_11;
	public static String UADMLogging_12;
	public static String UADMLogging_13;
	public static String UADMLogging_14;
	public static String UADMLogging_15;
	
	public static String UADMLogging_16;
	public static String UADMLogging_17;
	public static String UADMLogging_18;
	public static String UADMLogging_19;
	public static String UADMLogging_20;

	public static String UADMLogging_22;
	public static String UADMLogging_23;
	public static String UADMLogging_24;
	public static String UADMLogging_25;
	public static String UADMLogging_26;
	public static String UADMLogging_27;
	
	public static String UADMLogging_28;
	public static String UADMLogging_29;
	public static String UADMLogging_30;
	
	public static String UADMLogging_32;
	public static String UADMLogging_33;
	public static String UADMLogging_34;
	public static String UADMLogging_35;
	public static String UADMLogging_36;
	public static String UADMLogging_37;

	/**
	 * Role names load from the same bundle as the numbered messages.
	 */
	public static String Role_User;
	public static String Role_Supervisor;
	public static String Role_Viewer;
	
	 static {
		// Builds the name by XORing each character with a key that cycles through five values by
		// position. The scheme matches the one in UadmLogEventAppender, but with different key
		// bytes.
		char[] chars = "".toCharArray();
    	// decodes the bundle name
    	for(int loop=0, len=chars.length; loop<len; loop++) {
    		chars[loop] = (char) (chars[loop] ^ ((loop % 5 == 0) ? 0x7C : (loop % 5 == 1) ? 0x56 
    				                            : (loop % 5 == 2) ? 0x49 : (loop % 5 == 3) ? 0x15 : 0x50));
    	}
    	BUNDLE_NAME = new String(chars).intern();
    	// Must follow the assignment of BUNDLE_NAME, because NLS loads the bundle by that name and
    	// sets the fields of Messages by reflection.
    	NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	 }
	 /**
	  * The private constructor means the class is used only through its static fields.
	  */
	 private Messages() {
	 }
}
