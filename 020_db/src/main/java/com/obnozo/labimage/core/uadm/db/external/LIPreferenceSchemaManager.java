/*
 * Static facade that forwards each schema-name operation directly to PreferenceSchemaStore and
 * adds no checks of its own.
 */
package com.obnozo.labimage.core.uadm.db.external;

import com.obnozo.labimage.core.uadm.db.b.PreferenceSchemaStore;

public class LIPreferenceSchemaManager {
	public static void removeAllSchemaNames(){
		PreferenceSchemaStore.clear();
	}
	public static void removeSchemaName(String schemaName){
		PreferenceSchemaStore.remove(schemaName);
		
	}
	public static void addSchemaName(String schemaName){
		PreferenceSchemaStore.add(schemaName);
	}
	public static String[] getAllStoredSchemaNames(){
		// Returns null rather than an empty array when nothing is stored.
		return PreferenceSchemaStore.getAll();
	}
	public static boolean isSchemaNameStored(String schemaName){
		return PreferenceSchemaStore.contains(schemaName);
	}
}
