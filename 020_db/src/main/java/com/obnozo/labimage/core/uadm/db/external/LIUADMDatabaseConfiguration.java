/*
 * ConfigurationEntry subclass whose overrides only call the superclass, so it behaves exactly like
 * its parent; it is the type LIUADMDatabaseTempConfigurationProvider accepts.
 */
package com.obnozo.labimage.core.uadm.db.external;

import com.obnozo.labimage.core.uadm.db.c.ConfigurationEntry;

public class LIUADMDatabaseConfiguration extends ConfigurationEntry {
	public LIUADMDatabaseConfiguration(String key, String value) {
		super(key, value);
	}

	@Override
	public String getValue(){
		return super.getValue();
	}

	@Override
	public boolean hasKey(String key){
		return super.hasKey(key);
	}
}
