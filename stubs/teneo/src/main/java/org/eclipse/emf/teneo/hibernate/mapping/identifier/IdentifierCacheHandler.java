// Stand-in for EMF Teneo (org.eclipse.emf.teneo.hibernate.mapping.identifier.IdentifierCacheHandler): keeps the database
// id (a Long) of each stored EMF object, since the objects have no field for it.
package org.eclipse.emf.teneo.hibernate.mapping.identifier;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class IdentifierCacheHandler {

	private static final IdentifierCacheHandler INSTANCE = new IdentifierCacheHandler();

	private final Map<Object, Object> ids = Collections.synchronizedMap(new WeakHashMap<Object, Object>());

	public static IdentifierCacheHandler getInstance() {
		return INSTANCE;
	}

	public Object getID(Object object) {
		return ids.get(object);
	}

	public void setID(Object object, Object id) {
		if (id == null) {
			ids.remove(object);
		} else {
			ids.put(object, id);
		}
	}
}
