// Stand-in for EMF Teneo (org.eclipse.emf.teneo.hibernate.HbHelper): the registry of the named data stores.
package org.eclipse.emf.teneo.hibernate;

import java.util.HashMap;
import java.util.Map;

public class HbHelper {

	public static final HbHelper INSTANCE = new HbHelper();

	private final Map<String, HbDataStore> dataStores = new HashMap<String, HbDataStore>();

	public synchronized HbDataStore getDataStore(String name) {
		return dataStores.get(name);
	}

	/** Creates a data store with the given name and registers it, replacing one of the same name. */
	public synchronized HbDataStore createRegisterDataStore(String name) {
		HbDataStore dataStore = new HbDataStore(name);
		dataStores.put(name, dataStore);
		return dataStore;
	}

	synchronized void deRegisterDataStore(HbDataStore dataStore) {
		if (dataStores.get(dataStore.getName()) == dataStore) {
			dataStores.remove(dataStore.getName());
		}
	}
}
