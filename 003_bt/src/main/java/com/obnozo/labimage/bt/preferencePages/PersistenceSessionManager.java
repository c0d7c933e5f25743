package com.obnozo.labimage.bt.preferencePages;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;

import org.hibernate.Session;

/**
 * Holds the project database session the LIMS preference pages save their
 * entries with, from the first request until the page is disposed.
 */
public class PersistenceSessionManager {

	private static PersistenceSessionManager instance;

	private Session session;

	public static PersistenceSessionManager getInstance() {
		if (instance == null) {
			instance = new PersistenceSessionManager();
		}
		return instance;
	}

	public Session getSession() {
		if (session == null || !session.isOpen()) {
			session = LIPersistenceUtilityRegistry.getInstance()
					.getPersistenceUtility(LIPersistenceUtilityRegistry.DATASTORE_NAME_PROJECT).createSession();
		}
		return session;
	}

	public void close() {
		if (session != null && session.isOpen()) {
			session.close();
		}
		session = null;
	}
}
