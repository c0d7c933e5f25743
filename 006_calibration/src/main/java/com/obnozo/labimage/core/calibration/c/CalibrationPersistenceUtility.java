/*
 * Registers the device calibration datastore with the shared persistence registry. getInstance
 * looks the utility up by the same name that getDatastoreName reports. postInitialization loads
 * the device calibration properties into the Hibernate data store and then initializes it.
 */
package com.obnozo.labimage.core.calibration.c;

import com.obnozo.labimage.core.calibration.helper.HelperCalibration;
import com.obnozo.labimage.core.db.external.configurator.LICalibrationPersistenceConfiguration;
import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;

import java.util.Properties;

import org.eclipse.emf.teneo.hibernate.HbDataStore;

/**
 * <p>
 * Persistence utility for the device calibration datastore
 * </p>
 * 
 */
public class CalibrationPersistenceUtility extends LIAbstractPersistenceUtility {
	
	public static int sessionFlag;
	
	/**
	 * Computed once at class load and used by both getInstance and getDatastoreName, so the
	 * registry lookup and the reported name always agree.
	 */
	private static final String datastoreName = decode("", 78, 80, 99, 33, 63);
	
	/**
	 * Reverses the XOR obfuscation of a string constant, using the five key values in turn.
	 */
	private static String decode(String text, int key0, int key1, int key2, int key3, int key4) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles with period five: index 7 uses key2 because 7 % 5 = 2, and index 10
			// starts again at key0.
			switch (i % 5) {
				case 0:
					key = key0;
					break;
				case 1:
					key = key1;
					break;
				case 2:
					key = key2;
					break;
				case 3:
					key = key3;
					break;
				default:
					key = key4;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Returns the registered calibration persistence utility
	 * 
	 * @return the instance registered for the calibration datastore
	 */
	public static CalibrationPersistenceUtility getInstance() {
		// The cast assumes the registry holds an instance of this class under this name; any other
		// type there raises ClassCastException.
		return (CalibrationPersistenceUtility) LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(datastoreName);
	}
	
	@Override
	public String getDatastoreName() {
		return CalibrationPersistenceUtility.datastoreName;
	}
	
	@Override
	public void postInitialization() {
		int _count = sessionFlag;
		
		Properties properties = LICalibrationPersistenceConfiguration.getInstance().getDeviceCalibrationProperties();
		
		HbDataStore hbDataStore = this.getHbDataStore();
		// The properties are set before initialize() so that initialization runs with the device
		// calibration configuration.
		hbDataStore.setDataStoreProperties(properties);
		hbDataStore.initialize();
		
		if(_count != 0) {
			int _countHelper = HelperCalibration.objectCount + 1;
			HelperCalibration.objectCount = _countHelper;
		}
	}

}
