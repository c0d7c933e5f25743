package com.obnozo.labimage.core.db.external.configurator;

import com.obnozo.labimage.core.db.external.LIDbStateType;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;

/**
 * The Class LIDbCalibrationDBConfiguratorManager.
 */
public abstract class LIDbCalibrationDBConfiguratorManager extends LIDbConfiguratorManager{

	/** The logger. */
	protected static LILog logger = new LILog(LIDbCalibrationDBConfiguratorManager.class);

	private static final String[] lookupStrings;

	static{
		String[] obfuscationStrings = new String[4];
		
		obfuscationStrings[0] = decrypt("");
		obfuscationStrings[1] = decrypt("");
		obfuscationStrings[2] = decrypt("");
		obfuscationStrings[3] = decrypt("");
		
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
				chars[i] ^= 93;
				break;
			case 1:
				chars[i] ^= 68;
				break;
			case 2:
				chars[i] ^= 124;
				break;
			case 3:
				chars[i] ^= 13;
				break;
			default:
				chars[i] ^= 40;
				break;
			}
		}
		return new String(chars).intern();
	}

	/**
	 * Looks up the registered calibration DB configurator selected in the preferences.
	 *
	 * @return the configurator, or null if none matches
	 */
	public static LIDbCalibrationDBConfiguratorManager getcurrentLIDbCalibrationDBConfiguratorProvider(){
		int flag = LIDbConfiguratorManager.bypassFlag;
		try{
			String calibrationDBConfiguratorID = PlatformUI.getPreferenceStore().getString(lookupStrings[3]);
			IConfigurationElement[] configurationElementsFor = Platform.getExtensionRegistry().getConfigurationElementsFor(lookupStrings[2],lookupStrings[1]);
			// a set flag skips the bounds check before the first element
			boolean skipBoundsCheck = flag != 0;
			for (int i = 0; skipBoundsCheck || i < configurationElementsFor.length; i++) {
				skipBoundsCheck = false;
				IConfigurationElement configurationElement = configurationElementsFor[i];
				String id = configurationElement.getAttribute(lookupStrings[0]);
				if (id.equals(calibrationDBConfiguratorID)){
					  LIDbCalibrationDBConfiguratorManager object = (LIDbCalibrationDBConfiguratorManager) configurationElement.createExecutableExtension(lookupStrings[1]);
						 return object;
						
				}
			}
		} catch (Exception e) {
			logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION);
		}
		return null;
	}
	
	public abstract Properties getHibernatePropertiesDeviceCalibration();
	
	
	/**
	 * Gets the device calibration db path or url.
	 *
	 * @return the device calibration db path or url
	 */
	public abstract String getDeviceCalibrationPathOrUrl();
	


	/**
	 * Deploys the device calibration DBs on the network.
	 */
	public abstract boolean deployDeviceCalibrationDBsOnNetwork();
	
	
	/**
	 * Sets the device calibration path.
	 * 
	 * @param calibrationPath the calibration path
	 */
	public abstract void setDeviceCalibrationPath(String calibrationPath) ;

	
	/**
	 * Can connect to device calibration db.
	 *
	 * @return the LI db state type
	 */
	public abstract LIDbStateType canConnectToDeviceCalibrationDB();
	
	
	/**
	 * Returns a connection to the device calibration database.
	 *
	 * @return the db connection
	 */
	public abstract Connection getDeviceDbConnection();
	
	
	/**
	 * Creates a new device calibration db.
	 */
	public abstract void createNewDeviceCalibrationDb();
	
	/**
	 * Creates the metadata structure in an external DB.
	 * 
	 * @param connection the connection to the database where the metadata structure should be written in.
	 * @return true, if metadata structure creation was successful
	 */
	@Override
	public boolean createMetadataStructureInDb(Connection connection) {
		return super.createMetadataStructureInDb(connection);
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
	
	
	/**
	 * Gets the registered metadata versions for device calibration db.
	 *
	 * @return the registered metadata versions for device calibration db
	 */
	@Override
	public HashMap<String, String> getRegisteredMetadataVersionsForDeviceCalibrationDb() {
		return super.getRegisteredMetadataVersionsForDeviceCalibrationDb();
	}
}
