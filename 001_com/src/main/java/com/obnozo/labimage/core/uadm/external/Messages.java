/*
 * Holds user-facing strings as public static fields that NLS.initializeMessages fills from a
 * resource bundle whose name is rebuilt character by character when the class loads. Java runs
 * static initializers in textual order, so the first block must set BUNDLE_NAME before the later
 * block passes it to NLS.
 */
package com.obnozo.labimage.core.uadm.external;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	private static final String BUNDLE_NAME;
	
	static {
		// the bundle name is stored XOR-encoded with a repeating five-value key
		char[] data = "".toCharArray();
		// Each character is decoded in place, so the result has the same length as the stored
		// string.
		for (int i = 0; i < data.length; i++) {
			int key;
			// The key repeats every five positions, for example index 7 gives 7 % 5 = 2 and key
			// 113; XOR with the same key a second time gives back the stored character.
			switch (i % 5) {
			case 0:
				key = 122;
				break;
			case 1:
				key = 81;
				break;
			case 2:
				key = 113;
				break;
			case 3:
				key = 22;
				break;
			default:
				key = 7;
				break;
			}
			data[i] = (char) (data[i] ^ key);
		}
		BUNDLE_NAME = new String(data).intern();
	}
	
	public static String LIDBLogin_0;
	
	/**
	 * Private, because the class is used only through its static fields.
	 */
	private Messages() {
	}
	
	/**
	 * NLS sets each field from the bundle entry whose key equals the field name, so renaming a
	 * field also requires renaming its key.
	 */
	public static String ERROR_UNSPECIFIEDEXCEPTION, DialogCallbackHandler_6,
			DialogCallbackHandler_5, DialogCallbackHandler_3,
			DialogCallbackHandler_2, DialogCallbackHandler_1,
			DialogCallbackHandler_16, DialogCallbackHandler_15,
			DialogCallbackHandler_14, DialogCallbackHandler_13,
			DialogCallbackHandler_12, DialogCallbackHandler_11,
			ChangePasswordDialog_13, ChangePasswordDialog_12,
			ChangePasswordDialog_11, ChangePasswordDialog_10,
			ChangePasswordDialog_9, ChangePasswordDialog_8,
			ChangePasswordDialog_7, ChangePasswordDialog_6,
			ChangePasswordDialog_5, ChangePasswordDialog_4,
			ChangePasswordDialog_1, ChangePasswordDialog_0, PasswordLabel, 
			CommandHandlerUadmLogin_0, CommandHandlerUadmLogin_1, CommandHandlerUadmLogin_2, 
			LIDBLogin_LockReasonExpired, LIDBLogin_LockReasonUnused, LIDBLogin_LockReasonAttempts, 
			LIDBLogin_LockReasonManual, 
			LIDBLogin_10, LIDBLogin_9, LIDBLogin_8, LIDBLogin_7, LIDBLogin_6, LIDBLogin_5, 
			LIDBLogin_4, LIDBLogin_3, LIDBLogin_2, LIDBLogin_1, LIDBLogin_12, LIDBLogin_13,
			PasswordDialog_1, UadmPasswordDialog__LockScreen_Title, UadmPasswordDialog__LockScreen_Text, 
			UadmPasswordDialog__LockScreen_LoginButton, UadmPasswordDialog__LockScreen_ShutdownButton,
			NotifyAdminMessage, UADMResourceListener_0, 
			UADMResourceListener_1, UadmPasswordInfoDialog_0, UadmPasswordInfoDialog_1, 
			UadmPasswordInfoDialog_2, ManageProjectColumnStatus_0;
	
	public static String InteractiveSplashHandler_0, InteractiveSplashHandler_1, InteractiveSplashHandler_3, InteractiveSplashHandler_4, 
			InteractiveSplashHandler_8, InteractiveSplashHandler_9, InteractiveSplashHandler_11, InteractiveSplashHandler_12,
			InteractiveSplashHandler_14, InteractiveSplashHandler_15, InteractiveSplashHandler_19, 
						InteractiveSplashHandler_24;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
}
