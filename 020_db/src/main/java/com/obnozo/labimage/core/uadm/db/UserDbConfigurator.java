package com.obnozo.labimage.core.uadm.db;

import com.obnozo.labimage.core.db.external.LIDbStateType;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.uadm.db.external.LIUADMDbConfiguratorManager;
import com.obnozo.labimage.core.uadm.db.external.LIUADMMyConnectionProvider;

import java.util.Properties;

import org.hibernate.cfg.Environment;

/**
 * Configurator of the user database, behind LIUamDbConfigurator: hands on to the user-database
 * backend chosen in the preferences (LIUADMDbConfiguratorManager) and completes its Hibernate
 * properties with the reconnecting connection provider.
 */
public class UserDbConfigurator {

	private static final LILog logger = new LILog(UserDbConfigurator.class);

	/** Flag flipped by the login. */
	public static boolean e;

	private LIUADMDbConfiguratorManager configuratorManager = null;

	private boolean updateSchema = true;

	protected UserDbConfigurator() {
	}

	public void loadUADMDbConfiguratorManager() {
		configuratorManager = LIUADMDbConfiguratorManager.getCurrentUADMDbConfiguratorProvider();
	}

	private LIUADMDbConfiguratorManager getConfiguratorManager() {
		if (configuratorManager == null) {
			loadUADMDbConfiguratorManager();
		}
		return configuratorManager;
	}

	/**
	 * State of the user database; with no backend configured it counts as not found.
	 */
	public LIDbStateType checkUserStructure() {
		if (getConfiguratorManager() == null) {
			return LIDbStateType.DATABASE_NOT_FOUND;
		}
		return configuratorManager.checkUADMUserStructure();
	}

	public Properties getUadmHibernateProperties() {
		Properties properties = getConfiguratorManager().getUadmHibernateProperties();
		properties.setProperty(Environment.CONNECTION_PROVIDER, LIUADMMyConnectionProvider.class.getName());
		if (updateSchema) {
			properties.setProperty(Environment.HBM2DDL_AUTO, "update");
		}
		return properties;
	}

	public boolean changeUadmAdminPassword(String password, String userDbSchemaName) {
		try {
			getConfiguratorManager().changeUadmAdminPassword(password, userDbSchemaName);
			return true;
		} catch (Exception ex) {
			logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, ex);
			return false;
		}
	}

	public void setUpdateSchema(boolean bool) {
		updateSchema = bool;
	}

	/**
	 * Takes the stored settings of the backend as working values (nothing to do before a
	 * backend is chosen, e.g. at the first start).
	 */
	public void restorePersistentConfiguration() {
		if (getConfiguratorManager() != null) {
			configuratorManager.restorePersistentConfiguration();
		}
	}

	public void overwritePersistentConfiguration() {
		if (getConfiguratorManager() != null) {
			configuratorManager.overwritePersistentConfiguration();
		}
	}

	public String getCurrentDBURL() {
		return getConfiguratorManager() == null ? null : configuratorManager.getURL();
	}

	public String getUadmAccesRemarks() {
		try {
			return getConfiguratorManager().getUadmAccesRemarks();
		} catch (Exception ex) {
			logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, ex);
			return null;
		}
	}
}
