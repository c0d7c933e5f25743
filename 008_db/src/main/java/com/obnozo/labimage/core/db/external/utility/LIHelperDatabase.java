package com.obnozo.labimage.core.db.external.utility;

import com.obnozo.labimage.core.db.datastore.DatabaseChecks;

/**
 * A helper class with utility methods for the work with the database.
 */
public class LIHelperDatabase extends DatabaseChecks{

	/**
	 * Investigate whether the database is up to date and compatible or must be migrated.
	 *
	 * @return the result of the check
	 */
	public static boolean checkDatabaseVersionProject(){
		return DatabaseChecks.checkProjectDb();	
	}
	
	/**
	 * Check database version user.
	 *
	 * @return the result of the check
	 */
	public static boolean checkDatabaseVersionUser(){
		return DatabaseChecks.checkUserDb();
	}
	
	/**
	 * Check database version device calibration.
	 *
	 * @return the result of the check
	 */
	public static boolean checkDatabaseVersionDeviceCalibration(){
		return DatabaseChecks.checkDeviceCalibrationDb();
	}
	
	/**
	 * Checks if the device calibration database is read only.
	 * 
	 * @return true if database is read only
	 */
	public static boolean isDeviceCalibrationDatabaseReadOnly(){
		return DatabaseChecks.isWarningEnabled();
	}
	
	/**
	 * Checks if the device calibration database is read only and shows an dialog in this case.
	 * 
	 * @param message message to show in the dialog
	 * @return true if database is read only
	 */
	public static boolean isDeviceCalibrationDatabaseReadOnlyWithDialog(String message){
		return DatabaseChecks.showWarning(message);
	}
	
	
	/**
	 * Gets the current database path.
	 * @return the current database path
	 */
	public static String getCurrentDatabasePath(){
		return DatabaseChecks.getStoredString();
	}
}
