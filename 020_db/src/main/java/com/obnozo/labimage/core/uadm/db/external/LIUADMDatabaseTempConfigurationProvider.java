/*
 * Static entry points over TempConfigurationStore. Its methods hide the parent's statics rather
 * than override them, and all of them work on the same shared entry list.
 */
package com.obnozo.labimage.core.uadm.db.external;

import com.obnozo.labimage.core.uadm.db.c.TempConfigurationStore;

public class LIUADMDatabaseTempConfigurationProvider extends TempConfigurationStore{

	public static String getValue(String key) {
		return TempConfigurationStore.getValue(key);
	}	
	public static void clearAll(){
		TempConfigurationStore.clear();
	}

	/**
	 * Accepts only LIUADMDatabaseConfiguration, although the underlying list can hold any
	 * ConfigurationEntry.
	 */
	public static void addUADMConfiguration(LIUADMDatabaseConfiguration config) {
		TempConfigurationStore.add(config);
	}
}
