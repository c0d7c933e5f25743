package com.obnozo.labimage.core.db.external;

import com.obnozo.labimage.core.db.datastore.CredentialPreferences;

/**
 * Holds the boot password of the project database and the access password of the user database;
 * the access password is kept AES-encrypted in the preferences.
 */
public class LIPasswordManager extends CredentialPreferences {

	private static String bootPassword = "";

	private static String uadmDatabaseAccessPassword;

	public static String getBootPassword() {
		return bootPassword;
	}

	public static void setBootPassword(String password) {
		bootPassword = password == null ? "" : password;
	}

	public static String getUadmDatabaseAccessPassword() {
		if (uadmDatabaseAccessPassword == null) {
			uadmDatabaseAccessPassword = getDecryptedPassword();
		}
		return uadmDatabaseAccessPassword;
	}

	public static void setUadmDatabaseAccessPassword(String password) {
		uadmDatabaseAccessPassword = password;
		setEncryptedPassword(password);
	}

	/**
	 * Replaces the backup copy of the stored access password by the current one.
	 */
	public static void overwritePersistentConfiguration() {
		setEncryptedBackupPassword(getUadmDatabaseAccessPassword());
	}
}
