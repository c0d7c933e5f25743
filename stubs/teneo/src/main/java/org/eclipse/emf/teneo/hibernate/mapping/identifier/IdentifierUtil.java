// Stand-in for EMF Teneo (org.eclipse.emf.teneo.hibernate.mapping.identifier.IdentifierUtil): the id of a stored object.
package org.eclipse.emf.teneo.hibernate.mapping.identifier;

import org.hibernate.engine.spi.EntityEntry;
import org.hibernate.engine.spi.SessionImplementor;

public class IdentifierUtil {

	/** The object's id in the session, else the one kept from an earlier session; null for an object never stored. */
	public static Object getID(Object object, SessionImplementor session) {
		EntityEntry entry = session == null ? null : session.getPersistenceContext().getEntry(object);
		if (entry != null && entry.getId() != null) {
			return entry.getId();
		}
		return IdentifierCacheHandler.getInstance().getID(object);
	}
}
