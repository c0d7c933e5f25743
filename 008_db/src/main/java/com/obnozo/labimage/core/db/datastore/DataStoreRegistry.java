/*
 * Builds a lookup of persistence utilities contributed through the Eclipse extension registry and
 * gives access to fixed Teneo datastores looked up by name. The protected constructor fills the
 * map once from the extension point, so lookups by datastore name only see what was contributed
 * when the registry was created. The device calibration entry can later be rebuilt, which closes
 * its current datastore before the fresh utility is registered and initialized. The static save
 * counter is shared with the tracking resource, which reads it and advances it around each save.
 */
package com.obnozo.labimage.core.db.datastore;

import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.teneo.hibernate.HbDataStore;
import org.eclipse.emf.teneo.hibernate.HbHelper;

/**
 * Registry of the persistence utilities that are contributed through extensions,
 * keyed by the name of their datastore.
 */
public class DataStoreRegistry{
	
	/**
	 * Maps datastore name to utility; a later contribution with the same name replaces the earlier
	 * one.
	 */
	private final HashMap<String, LIAbstractPersistenceUtility> utilities = new HashMap<String, LIAbstractPersistenceUtility>(11);
	
	private static LILog log = new LILog(DataStoreRegistry.class);
	
	/**
	 * Read and written by TrackingXMLResource.saveResource; while it is zero, removed objects now
	 * held by another resource are skipped there.
	 */
	public static int saveCount;
	
	private static final String[] strings;
	
	static {
		// Each entry is run through decode once at class load, and the resulting table is indexed
		// by position throughout the class.
		String[] encoded = { "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for(int index = 0; index < encoded.length; index++){
			decoded[index] = decode(encoded[index]);
		}
		strings = decoded;
	}
	
	// the string constants are stored XOR-encoded with a five-value key
	private static String decode(String encoded){
		// Each character is XORed with the key chosen by its index modulo 5, e.g. index 7 gives 7
		// % 5 = 2 and key 92; XOR is its own inverse, so the same routine both encodes and
		// decodes.
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch(index % 5){
				case 0:
					key = 30;
					break;
				case 1:
					key = 123;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 68;
					break;
				default:
					key = 86;
					break;
			}
			chars[index] = (char)(chars[index] ^ key);
			index++;
		}
		// Interning returns the canonical shared instance of each constant.
		return new String(chars).intern();
	}
		
	public HbDataStore getDatastore(){
		return HbHelper.INSTANCE.getDataStore(strings[0]);
	}
	
	public HbDataStore getDeviceCalibrationDatastore(){
		return HbHelper.INSTANCE.getDataStore(strings[5]);
	}
	
	public HbDataStore getProjectDatastore(){
		return HbHelper.INSTANCE.getDataStore(strings[1]);
	}
	
	protected DataStoreRegistry(){
		loadUtilities();
	}
	
	private void loadUtilities(){
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		// Selects the contributions made to one extension point, given as namespace and point
		// name.
		IConfigurationElement[] extConfigs = registry.getConfigurationElementsFor(strings[4], strings[3]);
		for(IConfigurationElement c : extConfigs){
			LIAbstractPersistenceUtility utility;
			try{
				// Instantiates the class named by the given attribute of the contribution.
				utility = (LIAbstractPersistenceUtility)c.createExecutableExtension(strings[2]);
				utilities.put(utility.getDatastoreName(), utility);
			}
			catch(CoreException e){
				log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
			}
		}
	}
	
	/**
	 * Returns the persistence utility registered for the given datastore.
	 * @param datastoreName The name of the datastore
	 * @return The registered persistence utility, or null if there is none
	 */
	public LIAbstractPersistenceUtility getPersistenceUtility(String datastoreName){
		return utilities.get(datastoreName);
	}
	
	/**
	 * Closes the existing device calibration datastore and registers and initializes
	 * its persistence utility anew.
	 */
	protected void reInitializeDeviceCalibrationDataStore(){
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] extConfigs = registry.getConfigurationElementsFor(strings[4], strings[3]);
		// Each call instantiates new executable extensions, up to the first match, rather than
		// reusing the ones loaded by the constructor.
		for(IConfigurationElement c : extConfigs){
			LIAbstractPersistenceUtility utility;
			try{
				utility = (LIAbstractPersistenceUtility)c.createExecutableExtension(strings[2]);
				if (utility.getDatastoreName().equals(strings[5])) {
					if(getDeviceCalibrationDatastore() != null){
						// The old datastore is closed before its utility is replaced, so the new
						// utility does not open next to it.
						getDeviceCalibrationDatastore().close();
					}
					utilities.put(utility.getDatastoreName(), utility);
					// Initialization runs only after the put, so the map already holds the new
					// utility at that point.
					utility.initialize();
					// Stops at the first match; if none matches, nothing is closed and the map is
					// unchanged.
					return;
				}
			}
			catch(CoreException e){
				log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
			}
		}
	}
}
