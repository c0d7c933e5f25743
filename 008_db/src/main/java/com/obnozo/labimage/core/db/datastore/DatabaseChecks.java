/*
 * Checks that the device calibration, user and project databases can be reached and carry matching
 * metadata versions, and reads warning settings from the workbench preference store. Each check
 * method gets a connection from the current configurator provider. If none is given, it shows a
 * dialog and returns false. Otherwise it hands the connection to checkDatabaseVersion and closes
 * it in a finally block. The three preferenceKeys entries serve as two preference keys and one
 * piece of message text.
 */
package com.obnozo.labimage.core.db.datastore;

import com.obnozo.labimage.core.db.external.LILabImageDatabaseType;
import com.obnozo.labimage.core.db.external.Messages;
import com.obnozo.labimage.core.db.external.configurator.LIDbCalibrationDBConfiguratorManager;
import com.obnozo.labimage.core.db.external.configurator.LIDbConfiguratorManager;
import com.obnozo.labimage.core.db.external.configurator.LIDbProjectDBConfiguratorManager;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.sql.Connection;
import java.sql.SQLException;

import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;

public class DatabaseChecks {

	/**
	 * Index 0 is the key read by getStoredString, index 1 the boolean key read by
	 * isWarningEnabled, and index 2 is text placed between the warning message and the database
	 * ids rather than a key.
	 */
	private static final String[] preferenceKeys;
	static {
		String[] keys = new String[3];
		keys[0] = decode("");
		keys[1] = decode("");
		keys[2] = decode("");
		preferenceKeys = keys;
	}

	/**
	 * Same positional XOR as in CredentialPreferences but with its own five keys; position 3 uses
	 * the case 3 key, and position 5 wraps back to the case 0 key.
	 */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 114;
				break;
			case 1:
				key = 44;
				break;
			case 2:
				key = 119;
				break;
			case 3:
				key = 125;
				break;
			default:
				key = 73;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
	
	protected static boolean checkDeviceCalibrationDb() {
		Connection connection = null;
		try {
			connection = LIDbCalibrationDBConfiguratorManager.getcurrentLIDbCalibrationDBConfiguratorProvider()
					.getDeviceDbConnection();
			// A null connection produces a dialog naming the database type and a false result; the
			// finally block then has nothing to close.
			if (connection == null) {
				LIHelperPlatform.openMessageInDisplaySync(1,
						Messages.H2UadmCreatenewUserDBWizardDBConfiguration_0, NLS.bind(
								Messages.HelperDatabase_0,
								LILabImageDatabaseType.DEVICE_CALIBRATION.getLiteral()));
				return false;
			}
			// The provider is fetched from the manager a second time for the version check; the
			// connection stays open until checkDatabaseVersion returns and is closed afterwards in
			// finally.
			return checkDatabaseVersion(LIDbCalibrationDBConfiguratorManager.getcurrentLIDbCalibrationDBConfiguratorProvider(),
					connection, LILabImageDatabaseType.DEVICE_CALIBRATION);
		} finally {
			try {
				// Close errors are only printed, so they never change the value already being
				// returned.
				if (connection != null) {
					connection.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	protected static boolean checkUserDb() {
		Connection connection = null;
		try {
			connection = LIDbProjectDBConfiguratorManager.getcurrentLIDbProjectDBConfiguratorProvider()
					.getUserDbConnection();
			if (connection == null) {
				LIHelperPlatform.openMessageInDisplaySync(1,
						Messages.H2UadmCreatenewUserDBWizardDBConfiguration_0, NLS.bind(
								Messages.HelperDatabase_0, LILabImageDatabaseType.USER.getLiteral()));
				return false;
			}
			return checkDatabaseVersion(LIDbProjectDBConfiguratorManager.getcurrentLIDbProjectDBConfiguratorProvider(),
					connection, LILabImageDatabaseType.USER);
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	protected static boolean checkProjectDb() {
		Connection connection = null;
		try {
			connection = LIDbProjectDBConfiguratorManager.getcurrentLIDbProjectDBConfiguratorProvider()
					.getProjectDbConnection();
			if (connection == null) {
				LIHelperPlatform.openMessageInDisplaySync(1,
						Messages.H2UadmCreatenewUserDBWizardDBConfiguration_0, NLS.bind(
								Messages.HelperDatabase_0, LILabImageDatabaseType.PROJECT.getLiteral()));
				return false;
			}
			return checkDatabaseVersion(LIDbProjectDBConfiguratorManager.getcurrentLIDbProjectDBConfiguratorProvider(),
					connection, LILabImageDatabaseType.PROJECT);
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the result of checkMetadataVersions only for a versioned database; an unversioned
	 * one gets a dialog naming its type and false, and its metadata versions are not compared.
	 */
	private static boolean checkDatabaseVersion(
			LIDbConfiguratorManager dbConfiguratorProvider,
			Connection connection, LILabImageDatabaseType type) {
		if (dbConfiguratorProvider.isDatabaseVersioned(connection)) {
			return dbConfiguratorProvider.checkMetadataVersions(connection,
					type);
		} else {
			LIHelperPlatform.openMessageInDisplaySync(1,
					Messages.H2UadmCreatenewUserDBWizardDBConfiguration_0, NLS.bind(
							Messages.DBConfiguratorManager_1,
							type.getLiteral()));
			return false;
		}
	}

	protected static boolean isWarningEnabled() {
		return PlatformUI
				.getPreferenceStore()
				.getBoolean(
						preferenceKeys[1]);
	}

	/**
	 * Returns whether the dialog was shown, not whether dbids had content; with dbids null or
	 * empty the message is just Messages.HelperDatabase_1, and for dbids "a,b" it is that text,
	 * then preferenceKeys[2], then "a,b".
	 */
	protected static boolean showWarning(String dbids) {
		String message = Messages.HelperDatabase_1;
		if (dbids != null && !dbids.isEmpty()) {
			message += preferenceKeys[2] + dbids;
		}
		// The preference is read on every call, so a changed setting applies from the next
		// warning.
		boolean showNotification = isWarningEnabled();
		if (showNotification) {
			LIHelperPlatform.openMessageInDisplaySync(4,
					Messages.Warning, message);
		}
		return showNotification;
	}

	protected static String getStoredString() {
		return PlatformUI.getPreferenceStore().getString(
				preferenceKeys[0]);
	}

}
