/*
 * Provides a single shared UserDbConfigurator, and every method it overrides just calls the
 * superclass version, so all of its behavior is inherited.
 */
package com.obnozo.labimage.core.uadm.db.external;

import com.obnozo.labimage.core.db.external.LIDbStateType;
import com.obnozo.labimage.core.uadm.db.UserDbConfigurator;

import java.util.Properties;

public class LIUamDbConfigurator extends UserDbConfigurator {
	
	private static LIUamDbConfigurator instance = null;
	
	private LIUamDbConfigurator() {
	}
	
	/**
	 * The instance is built on the first call, and every later call returns that same object. The
	 * private constructor makes this the only way to get one.
	 */
	public static LIUamDbConfigurator getInstance() {
		if(instance == null) {
			instance = new LIUamDbConfigurator();
		}
		return instance;
	}

	@Override
	public LIDbStateType checkUserStructure() {
		return super.checkUserStructure();
	}

	@Override
	public void loadUADMDbConfiguratorManager() {
		super.loadUADMDbConfiguratorManager();
	}

	@Override
	public Properties getUadmHibernateProperties() {
		return super.getUadmHibernateProperties();
	}

	@Override
	public boolean changeUadmAdminPassword(String password, String userDbSchemaName) {
		return super.changeUadmAdminPassword(password, userDbSchemaName);
	}

	@Override
	public void setUpdateSchema(boolean bool) {
		super.setUpdateSchema(bool);
	}

	@Override
	public void restorePersistentConfiguration() {
		super.restorePersistentConfiguration();
	}

	@Override
	public void overwritePersistentConfiguration() {
		super.overwritePersistentConfiguration();
	}

	@Override
	public String getCurrentDBURL() {
		return super.getCurrentDBURL();
	}

	@Override
	public String getUadmAccesRemarks() {
		return super.getUadmAccesRemarks();
	}

}
