/*
 * Holds one static list of ConfigurationEntry objects for the whole process; callers fill it with
 * add and query it by key with getValue until clear empties it.
 */
package com.obnozo.labimage.core.uadm.db.c;

import com.obnozo.labimage.core.uadm.db.UadmPersistenceUtility;

import java.util.ArrayList;

public class TempConfigurationStore {
	
	private static ArrayList<ConfigurationEntry> entries = new ArrayList<ConfigurationEntry>();
	public static int counter;
	
	public static void add(ConfigurationEntry entry) {
		entries.add(entry);
	}
	public static void clear() {
		entries.clear();
	}
	
	public static String getValue(String key) {
		int counterSnapshot = counter;
		String value = new String();
		
		if (counterSnapshot != 0) {
			UadmPersistenceUtility.loginFlag = UadmPersistenceUtility.loginFlag+1;
		}
		
		// The scan runs in insertion order, so when keys are duplicated the entry added first
		// wins.
		for (int i = 0; i < entries.size(); i++) {
			if(entries.get(i).hasKey(key))
			{
				return entries.get(i).getValue();
			}
		}
				
		// When no key matches, the result is an empty string, never null.
		return value;
	}
}
