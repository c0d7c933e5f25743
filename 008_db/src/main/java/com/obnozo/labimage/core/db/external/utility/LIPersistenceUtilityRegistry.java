package com.obnozo.labimage.core.db.external.utility;

import com.obnozo.labimage.core.db.datastore.DataStoreRegistry;

import org.eclipse.emf.teneo.hibernate.HbDataStore;

/**
 * The Class LIPersistenceUtilityRegistry.
 */
public class LIPersistenceUtilityRegistry extends DataStoreRegistry{
	
	/** The Constant DATASTORE_NAME_PROJECT. */
	public static final String DATASTORE_NAME_PROJECT;
	
	/** The Constant DATASTORE_NAME_UADM. */
	public static final String DATASTORE_NAME_UADM;
	
	/** The Constant DATASTORE_NAME_DEVICE_CALIBRATION. */
	public static final String DATASTORE_NAME_DEVICE_CALIBRATION;
	
	/** The instance. */
	private static final LIPersistenceUtilityRegistry INSTANCE;

	// decodes the constants and creates the instance
	static {
		String uadmName = null;
		String deviceCalibrationName = null;
		String projectName = null;
		String encoded = "";
		int nextCase = -1;
		outer: while (true) {
			int currentCase = nextCase;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int ready;
			if (length == 1) {
				ready = 0;
			} else {
				ready = 1;
			}
			while (true) {
				if (ready == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char c = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 111;
								break;
							case 1:
								key = 14;
								break;
							case 2:
								key = 102;
								break;
							case 3:
								key = 112;
								break;
							default:
								key = 28;
								break;
						}
						work[at] = (char) (c ^ key);
						pos++;
						if (end != 0) {
							break;
						}
						work = buffer;
						at = end;
					}
					ready = 1;
					continue;
				}
				if (end <= pos) {
					String value = new String(buffer).intern();
					switch (currentCase) {
						case 0:
							deviceCalibrationName = value;
							encoded = "";
							nextCase = 1;
							continue outer;
						case 1:
							projectName = value;
							break outer;
						default:
							uadmName = value;
							encoded = "";
							nextCase = 0;
							continue outer;
					}
				}
				ready = 0;
			}
		}
		DATASTORE_NAME_UADM = uadmName;
		DATASTORE_NAME_DEVICE_CALIBRATION = deviceCalibrationName;
		DATASTORE_NAME_PROJECT = projectName;
		INSTANCE = new LIPersistenceUtilityRegistry();
	}
	
	/**
	 * Instantiates a new LI persistence utility registry.
	 */
	private LIPersistenceUtilityRegistry() {
	}
	/**
	 * Gets the single instance of LIPersistenceUtilityRegistry.
	 * 
	 * @return single instance of LIPersistenceUtilityRegistry
	 */
	public static LIPersistenceUtilityRegistry getInstance(){
		return INSTANCE;
	}
	
	/**
	 * Gets the persistence utility to a database name.
	 * 
	 * @param databaseName the database name
	 * 
	 * @return the persistence utility
	 */
	@Override
	public LIAbstractPersistenceUtility getPersistenceUtility(String databaseName){
		return super.getPersistenceUtility(databaseName);
	}
	
	/**
	 * Gets the project hb datastore.
	 * 
	 * @return the project database
	 */
	@Override
	public HbDataStore getProjectDatastore(){
		return super.getProjectDatastore();
	}
	
	/**
	 * Gets the device calibration datastore.
	 * 
	 * @return the device calibration hb datastore
	 */
	@Override
	public HbDataStore getDeviceCalibrationDatastore(){
		return super.getDeviceCalibrationDatastore();
	}
	
	/**
	 * Re initialize the device calibration data store (e.g. after changing the database path).
	 */
	@Override
	public void reInitializeDeviceCalibrationDataStore(){
		super.reInitializeDeviceCalibrationDataStore();
	}
}
