// Stand-in for EMF Teneo (org.eclipse.emf.teneo.hibernate.HbSessionWrapper): wraps a session opened on the store's SessionFactory.
package org.eclipse.emf.teneo.hibernate;

import org.hibernate.FlushMode;
import org.hibernate.Session;

public class HbSessionWrapper implements SessionWrapper {

	private final Session session;

	/**
	 * The session is opened as soon as the wrapper is built. Teneo's wrapper only opens it on the
	 * first call to getSession.
	 */
	public HbSessionWrapper(HbDataStore hbDataStore) {
		session = hbDataStore.getSessionFactory().openSession();
	}

	public Object getSession() {
		return session;
	}

	public Session getHibernateSession() {
		return session;
	}

	public void beginTransaction() {
		session.beginTransaction();
	}

	public void commitTransaction() {
		session.getTransaction().commit();
	}

	public void rollbackTransaction() {
		if (isTransactionActive()) {
			session.getTransaction().rollback();
		}
	}

	public boolean isTransactionActive() {
		return session.getTransaction() != null && session.getTransaction().isActive();
	}

	public void saveOrUpdate(Object obj) {
		session.saveOrUpdate(obj);
	}

	public void delete(Object obj) {
		session.delete(obj);
	}

	public void flush() {
		session.flush();
	}

	public void clear() {
		session.clear();
	}

	public void close() {
		if (session.isOpen()) {
			session.close();
		}
	}

	public void setFlushModeManual() {
		session.setFlushMode(FlushMode.MANUAL);
	}
}
