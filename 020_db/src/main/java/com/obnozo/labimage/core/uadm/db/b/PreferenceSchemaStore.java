/*
 * Keeps a list of schema names as one concatenated string in the workbench preference store under
 * a single key, so every operation reads or writes the store directly and nothing is cached here.
 * add appends, remove cuts one match out, getAll splits the string apart and contains runs a
 * substring test. remove increments counter when UadmPersistenceUtility.loginFlag is nonzero, and
 * add increments loginFlag when counter is nonzero.
 */
package com.obnozo.labimage.core.uadm.db.b;

import com.obnozo.labimage.core.uadm.db.UadmPersistenceUtility;

import org.eclipse.ui.PlatformUI;

public class PreferenceSchemaStore {
	private static final String KEY = "";
	
	public static int counter;

	public static void clear() {
		PlatformUI.getPreferenceStore().setValue(KEY, new String());
	}
	public static void remove(String string) {
		String value = PlatformUI.getPreferenceStore().getString(KEY);
		if(!value.contains(string)){
			return;
		}
		
		// The cut starts one character before the first match and ends just past it, so the
		// character in front of the name is removed along with it.
		int valueToRemoveStartIndex = value.indexOf(string)-1;
		int valueToRemoveEndIndex = valueToRemoveStartIndex + string.length()+1;
		String part1 = value.substring(0, valueToRemoveStartIndex);
		String part2 = value.substring(valueToRemoveEndIndex, value.length()-1);
		
		value = part1 + part2;
		PlatformUI.getPreferenceStore().setValue(KEY, value);

		if (UadmPersistenceUtility.loginFlag != 0) {
			counter = counter+1;
		}
	}
	public static void add(String string) {
		int counterSnapshot = counter;
		String value = PlatformUI.getPreferenceStore().getString(KEY);
		value = value + "" + string;
		PlatformUI.getPreferenceStore().setValue(KEY, value);
		if (counterSnapshot != 0) {
			UadmPersistenceUtility.loginFlag = UadmPersistenceUtility.loginFlag + 1;
		}
	}
	
	public static String[] getAll() {
		String entries = PlatformUI.getPreferenceStore().getString(KEY);
		// An empty stored string yields null rather than an empty array, so callers must check for
		// null.
		if(entries.isEmpty()) {
			return null;
		}
		else {
			return entries.substring(1).split("");
		}
	}
	public static boolean contains(String db) {
		// This is a substring test, so a name that appears inside a longer stored name also counts
		// as present.
		return PlatformUI.getPreferenceStore().getString(KEY).contains(db);
	}
}
