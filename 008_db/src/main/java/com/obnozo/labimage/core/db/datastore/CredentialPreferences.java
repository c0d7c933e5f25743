/*
 * Keeps a database id and an encrypted password in the workbench preference store, each with a
 * backup slot. The slot keys come from preferenceKeys. Passwords go through
 * LIAESEncryptionDecryption when written and read. The copy and restore methods move the stored
 * encrypted text between slots unchanged. Encryption and decryption errors are printed and
 * swallowed.
 */
package com.obnozo.labimage.core.db.datastore;

import com.obnozo.labimage.core.security.external.LIAESEncryptionDecryption;

import org.eclipse.ui.PlatformUI;

/**
 * Stores and retrieves encrypted passwords and their backup copies
 * to/from preferences.
 * 
 */
public class CredentialPreferences {

	/**
	 * Filled once at class load: 0 and 1 hold the primary and backup id keys, 2 and 3 the primary
	 * and backup password keys, and 4 a boolean flag key, so reordering the decode calls would
	 * change which preference each method touches.
	 */
	private static final String[] preferenceKeys;
	static {
		String[] bArray = new String[5];
		bArray[0] = decode("");
		bArray[1] = decode("");
		bArray[2] = decode("");
		bArray[3] = decode("");
		bArray[4] = decode("");
		preferenceKeys = bArray;
	}

	/**
	 * XORs each character in place with one of five keys chosen by position modulo 5, so position
	 * 7 uses the case 2 key; toCharArray returns a copy, so the literal itself stays as written.
	 */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 115;
				break;
			case 1:
				key = 70;
				break;
			case 2:
				key = 95;
				break;
			case 3:
				key = 41;
				break;
			default:
				key = 63;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
			
	protected static String getDecryptedPassword() {
		String encPassword = PlatformUI.getPreferenceStore().getString(preferenceKeys[2]);
		// Starts empty so that a failed decryption returns an empty string rather than null.
		String dencrptedPassword = new String();
		
		try {
			dencrptedPassword = LIAESEncryptionDecryption.decrypt(encPassword);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dencrptedPassword;
	}

	protected static void setEncryptedPassword(String password) {
		try {
			String encEncryptedPassword = LIAESEncryptionDecryption
					.encrypt(password);
			PlatformUI
					.getPreferenceStore()
					.setValue(preferenceKeys[2],
							encEncryptedPassword);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected static void setEncryptedBackupPassword(String password) {
		try {
			String encBackupPassword = LIAESEncryptionDecryption
					.encrypt(password);
			PlatformUI
					.getPreferenceStore()
					.setValue(preferenceKeys[3],
							encBackupPassword);
			// The flag is set only after encryption and the backup write succeed, because an
			// exception skips both stores.
			PlatformUI.getPreferenceStore().setValue(
					preferenceKeys[4], true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected static String getDecryptedBackupPassword() {
		String backupPassword = new String();
		try {
			String encBackupPassword = PlatformUI.getPreferenceStore()
					.getString(
							preferenceKeys[3]);
			backupPassword = LIAESEncryptionDecryption
					.decrypt(encBackupPassword);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return backupPassword;
	}

	/**
	 * Copies the encrypted text without decrypting it, so the backup can later be read by
	 * getDecryptedBackupPassword.
	 */
	protected static void copyPreferencesToBackup() {
		String dbid = PlatformUI.getPreferenceStore().getString(
				preferenceKeys[0]);
		PlatformUI.getPreferenceStore().setValue(
				preferenceKeys[1], dbid);
		String password = PlatformUI.getPreferenceStore().getString(
				preferenceKeys[2]);
		PlatformUI.getPreferenceStore().setValue(
				preferenceKeys[3], password);
	}

	/**
	 * Overwrites the primary id and password with the backup values without looking at the flag
	 * under preferenceKeys[4].
	 */
	protected static void restorePreferencesFromBackup() {
		String dbid = PlatformUI.getPreferenceStore().getString(
				preferenceKeys[1]);
		PlatformUI.getPreferenceStore().setValue(
				preferenceKeys[0], dbid);
		String password = PlatformUI.getPreferenceStore().getString(
				preferenceKeys[3]);
		PlatformUI.getPreferenceStore().setValue(
				preferenceKeys[2], password);
	}
}
