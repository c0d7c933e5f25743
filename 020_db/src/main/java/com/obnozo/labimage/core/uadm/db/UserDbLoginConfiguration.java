package com.obnozo.labimage.core.uadm.db;

import java.util.Collections;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.AppConfigurationEntry.LoginModuleControlFlag;
import javax.security.auth.login.Configuration;

/**
 * The JAAS configuration of the user-database login: one required module, the program's
 * LoginModule2 (in the user-administration plug-in above this one, so named by its class name).
 */
public class UserDbLoginConfiguration extends Configuration {

	private static final String LOGIN_MODULE = "com.obnozo.labimage.core.uadm.login.LoginModule2";

	@Override
	public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
		return new AppConfigurationEntry[] { new AppConfigurationEntry(LOGIN_MODULE,
				LoginModuleControlFlag.REQUIRED, Collections.<String, Object> emptyMap()) };
	}
}
