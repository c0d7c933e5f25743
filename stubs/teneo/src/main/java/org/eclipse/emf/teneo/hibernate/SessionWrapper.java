// Stand-in for EMF Teneo (org.eclipse.emf.teneo.hibernate.SessionWrapper): one Hibernate session of a data store.
package org.eclipse.emf.teneo.hibernate;

import org.hibernate.Session;

public interface SessionWrapper {

	Object getSession();

	Session getHibernateSession();

	void beginTransaction();

	void commitTransaction();

	void rollbackTransaction();

	boolean isTransactionActive();

	void saveOrUpdate(Object obj);

	void delete(Object obj);

	void flush();

	void clear();

	void close();

	void setFlushModeManual();
}
