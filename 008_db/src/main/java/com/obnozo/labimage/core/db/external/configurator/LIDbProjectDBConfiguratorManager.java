package com.obnozo.labimage.core.db.external.configurator;

import com.obnozo.labimage.core.db.datastore.AbstractHibernateAccess;
import com.obnozo.labimage.core.db.external.LIDbStateType;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;

/**
 * The Class LIDbProjectDBConfiguratorManager.
 */
public abstract class LIDbProjectDBConfiguratorManager extends LIDbConfiguratorManager{

	/** The logger. */
	private static final LILog logger = new LILog(LIDbProjectDBConfiguratorManager.class);

	private static final String[] lookupStrings;
	public static final String propertyName;

	static{
		propertyName = decrypt("");
		
		String[] obfuscationStrings = new String[3];
		
		obfuscationStrings[0] = decrypt("");
		obfuscationStrings[1] = decrypt("");
		obfuscationStrings[2] = decrypt("");
		
	    lookupStrings = obfuscationStrings;
	}
	
	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decrypt(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 109;
				break;
			case 1:
				chars[i] ^= 109;
				break;
			case 2:
				chars[i] ^= 122;
				break;
			case 3:
				chars[i] ^= 121;
				break;
			default:
				chars[i] ^= 83;
				break;
			}
		}
		return new String(chars).intern();
	}
	
	/**
	 * Looks up the registered project DB configurator selected in the preferences.
	 *
	 * @return the configurator, or null if none matches
	 */
	public static LIDbProjectDBConfiguratorManager getcurrentLIDbProjectDBConfiguratorProvider(){
		int flag = LIDbConfiguratorManager.bypassFlag;
			String projectDBConfiguratorID = PlatformUI.getPreferenceStore().getString(lookupStrings[1]);
			IConfigurationElement[] configurationElementsFor = Platform.getExtensionRegistry().getConfigurationElementsFor(lookupStrings[2], propertyName);
			// a set flag toggles the shared flag and skips the bounds check before the first element
			boolean skipBoundsCheck = flag != 0;
			if (skipBoundsCheck)
				AbstractHibernateAccess.toggleFlag = !AbstractHibernateAccess.toggleFlag;
			for (int i = 0; skipBoundsCheck || i < configurationElementsFor.length; i++) {
				skipBoundsCheck = false;
				IConfigurationElement configurationElement = configurationElementsFor[i];
				String id = configurationElement.getAttribute(lookupStrings[0]);
				if (id.equals(projectDBConfiguratorID)){
					try {
						LIDbProjectDBConfiguratorManager object = (LIDbProjectDBConfiguratorManager) configurationElement.createExecutableExtension(propertyName);
						return object;
					} catch (CoreException e) {
						e.printStackTrace();
						logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
					}
				}
			}
		return null;
	}
	
	public abstract Properties getHibernateProperties();
	
	public void actionOnShutDown(){
		
	}
	
	/**
	 * Checks and creates the project schema.
	 */
	public abstract void checkAndCreateProjectSchema();
	
	
	public abstract String getDBName();
	
	
	/**
	 * Can connect to db with actual user.
	 *
	 * @return the LI db state type
	 */
	public abstract LIDbStateType canConnectToProjectDB();
	
	
	public boolean isNetDb () {
		return true;
	}
	
	/**
	 * Creates a new project DB.
	 */
	public abstract void createProjectDB();
	
	
	/**
	 * Update database connection data to actual connection.
	 *
	 * @return the LI db state type
	 */
	public abstract LIDbStateType updateDeployedDatabaseConnectionData();


	/**
	 * Check connection to uadm db.
	 *
	 * @return the LI db state type
	 */
	public abstract LIDbStateType checkConnectionToUADMDB();
	
	/**
	 * Gets the external URL.
	 *
	 * @return the external URL
	 */
	public abstract String getExternalURL();
	
	
	/**
	 * Returns a connection to the project database.
	 *
	 * @return the project db connection
	 */
	public abstract Connection getProjectDbConnection();
	
	
	/**
	 * Returns the user database connection.
	 *
	 * @return the user db connection
	 */
	public abstract Connection getUserDbConnection();

	
	/**
	 * Returns whether the given database is versioned.
	 * 
	 * @param connection the connection to the LabImage database
	 * @return true, if database is versioned and false otherwise.
	 */
	@Override
	public boolean isDatabaseVersioned(Connection connection) {
		return super.isDatabaseVersioned(connection);
	}
	
	
	/**
	 * Creates the metadata structure in an external db.
	 * 
	 * @param connection the connection to the database where the metadata structure should be written in.
	 * @return true, if metadata structure creation was successful
	 */	
	@Override
	public boolean createMetadataStructureInDb(Connection connection) {
		return super.createMetadataStructureInDb(connection);
	}
	
	
	/**
	 * Reads and returns the stored metadata entries.
	 * 
	 * @param connection the connection to the database where the metadata entries are stored
	 * @return stored metadata entries
	 */
	@Override
	public Map<String, String> readMetadataEntries(Connection connection) {
		return super.readMetadataEntries(connection);
	}
	
	
	/**
	 * Adds the registered metadata entries to new db.
	 *
	 * @param connection the connection
	 * @param availableAdditionalMetadata the available additional metadata
	 * @return true, if successful
	 */
	@Override
	public boolean addRegisteredMetadataEntriesToNewDb(Connection connection, Map<String, String> availableAdditionalMetadata) {
		return super.addRegisteredMetadataEntriesToNewDb(connection, availableAdditionalMetadata);
	}


	@Override
	public HashMap<String, String> getRegisteredMetadataVersionsForProjectDb() {
		return super.getRegisteredMetadataVersionsForProjectDb();
	}


	@Override
	public HashMap<String, String> getRegisteredMetadataVersionsForUserDb() {
		return super.getRegisteredMetadataVersionsForUserDb();
	}


	@Override
	public HashMap<String, String> getRegisteredMetadataVersionsForDeviceCalibrationDb() {
		return super.getRegisteredMetadataVersionsForDeviceCalibrationDb();
	}
}
