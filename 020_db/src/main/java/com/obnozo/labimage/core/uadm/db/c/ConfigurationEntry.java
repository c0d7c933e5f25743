/*
 * Key/value pair with no setters, used as an entry of TempConfigurationStore; constructing one
 * increments TempConfigurationStore.counter when UadmPersistenceUtility.loginFlag is nonzero.
 */
package com.obnozo.labimage.core.uadm.db.c;

import com.obnozo.labimage.core.uadm.db.UadmPersistenceUtility;

public class ConfigurationEntry {
	private String key;
	private String value;
	
	public ConfigurationEntry (String key, String value) {
		int counterSnapshot = TempConfigurationStore.counter;
		this.key=key;
		this.value=value;
		
		if (UadmPersistenceUtility.loginFlag != 0) {
			TempConfigurationStore.counter = counterSnapshot+1;
		}
		
	}
	
	public boolean hasKey(String key) {
		// equals is called on the argument, so a null argument throws NullPointerException, while
		// a null stored key just yields false.
		return key.equals(this.key);
	}
	
	public String getValue() {
		return value;
	}

}
