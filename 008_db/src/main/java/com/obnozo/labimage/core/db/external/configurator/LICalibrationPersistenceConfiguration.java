/*
 * Exposes the device calibration settings through one shared object. Every override here passes
 * straight to DeviceCalibrationSettings, so the path, the properties and the connection check
 * behave exactly as the superclass defines them.
 */
package com.obnozo.labimage.core.db.external.configurator;

import com.obnozo.labimage.core.db.encryption.setup.DeviceCalibrationSettings;
import com.obnozo.labimage.core.db.external.LIDbStateType;

import java.util.Properties;

public class LICalibrationPersistenceConfiguration extends
		DeviceCalibrationSettings {
	/**
	 * Created eagerly during class initialization, so getInstance never returns null and every
	 * caller shares the same settings state.
	 */
	private static LICalibrationPersistenceConfiguration instance = new LICalibrationPersistenceConfiguration();
	
	
	/* (non-Javadoc)
	 * @see LICalibrationPersistenceConfiguration#LICalibrationPersistenceConfiguration()
	 */
	private LICalibrationPersistenceConfiguration() {
		//SINGLETON
	}



	/**
	 * Gets the instance.
	 *
	 * @return the instance
	 */
	public static LICalibrationPersistenceConfiguration getInstance()
	{
		// Returns the eager instance; the private constructor keeps other code from creating a
		// second one.
		return instance;
	}  
	
	
	/* (non-Javadoc)
	 * @see LICalibrationPersistenceConfiguration#getDeviceCalibrationProperties()
	 */
	@Override
	public Properties getDeviceCalibrationProperties() {
		return super.getDeviceCalibrationProperties();
	}
	
	
	/* (non-Javadoc)
	 * @see LICalibrationPersistenceConfiguration#setDeviceCalibrationPath(java.lang.String)
	 */
	@Override
	public void setDeviceCalibrationPath(String deviceCalibrationPath) {
		super.setDeviceCalibrationPath(deviceCalibrationPath);
		
	}
	
	
	/* (non-Javadoc)
	 * @see LICalibrationPersistenceConfiguration#checkDeviceCalibrationConnection()
	 */
	@Override
	public LIDbStateType checkDeviceCalibrationConnection()
	{
		// The connection state comes from the superclass check unchanged.
		return super.checkDeviceCalibrationConnection();
	}
	
	
	/* (non-Javadoc)
	 * @see LICalibrationPersistenceConfiguration#getDeviceCalibrationPath()
	 */
	@Override
	public String getDeviceCalibrationPath() {
		return super.getDeviceCalibrationPath();
	}
}
