/*
 * Tests UadmPersistenceUtility against a named in-memory H2 database, with Hibernate building the
 * schema of the user-administration EMF package. It covers how saves inside and outside a
 * transaction reach the database, and that the user-database connection provider wraps connections
 * in ReconnectingConnection. It also covers password history, failed-login locking and the reset
 * on a successful login. All utilities share one datastore name, so open closes a datastore an
 * earlier test left initialized before configuring it again.
 */
package com.obnozo.labimage.core.uadm.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.uadm.model.Container;
import com.obnozo.labimage.core.uadm.model.LIOldPasswords;
import com.obnozo.labimage.core.uadm.model.LIUAMDB;
import com.obnozo.labimage.core.uadm.model.LIUser;
import com.obnozo.labimage.core.uadm.model.LockingReasons;
import com.obnozo.labimage.core.uadm.model.UammodelFactory;
import com.obnozo.labimage.core.uadm.model.UammodelPackage;

import java.util.List;
import java.util.Properties;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.teneo.hibernate.HbDataStore;
import org.hibernate.Session;
import org.hibernate.engine.spi.SessionImplementor;
import com.obnozo.labimage.core.uadm.db.a.ReconnectingConnection;
import com.obnozo.labimage.core.uadm.db.a.UADMConnectionProvider;
import org.hibernate.cfg.Environment;
import org.hibernate.dialect.H2Dialect;
import org.junit.jupiter.api.Test;

class UadmPersistenceUtilityTest {

	/**
	 * Opens a utility on the named database; DB_CLOSE_DELAY=-1 keeps H2's in-memory database alive
	 * after its last connection closes.
	 */
	private static UadmPersistenceUtility open(String name, String... extra) {
		UadmPersistenceUtility utility = new UadmPersistenceUtility();
		HbDataStore store = utility.getHbDataStore();
		if (store.isInitialized()) { // all user datastores go by one name: the one of an earlier test is closed
			store.close();
			store = utility.getHbDataStore();
		}
		store.setEPackages(new EPackage[] { UammodelPackage.eINSTANCE });
		Properties properties = new Properties();
		properties.setProperty(Environment.DRIVER, org.h2.Driver.class.getName());
		properties.setProperty(Environment.URL, "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
		properties.setProperty(Environment.DIALECT, H2Dialect.class.getName());
		properties.setProperty(Environment.HBM2DDL_AUTO, "update");
		// extra holds key, value pairs of further Hibernate properties; with an odd count the last
		// key has no value and the loop throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < extra.length; i += 2) {
			properties.setProperty(extra[i], extra[i + 1]);
		}
		store.setDataStoreProperties(properties);
		store.initialize();
		return utility;
	}

	/** Edits inside begin/commit wait for the commit on the shared session; outside a transaction a save stands alone. */
	@Test
	void editsOfOneTransactionAreStoredAtItsCommit() throws Exception {
		UadmPersistenceUtility utility = open("transactions");
		// The session controller is given this utility's datastore before the transaction calls.
		utility.getSessionController().setHbDataStore(utility.getHbDataStore());
		LIUAMDB inside = UammodelFactory.eINSTANCE.createLIUAMDB();
		inside.setName("inside");
		// count reads in its own session, so it sees only committed rows: still before inside the
		// transaction, before + 1 after the commit, before + 2 after the lone save.
		int before = count(utility);
		utility.beginTransaction();
		utility.saveInOpenedTransaction(inside);
		assertEquals(before, count(utility));
		utility.commitTransaction();
		assertEquals(before + 1, count(utility));

		LIUAMDB alone = UammodelFactory.eINSTANCE.createLIUAMDB();
		alone.setName("alone");
		utility.saveInOpenedTransaction(alone);
		assertEquals(before + 2, count(utility));
	}

	/** With the user database's connection provider every JDBC call goes through the reconnecting wrapper. */
	@Test
	void userDatabaseConnectionsAreWrappedToSurviveTheirLoss() throws Exception {
		// The connection provider comes in as an extra property pair.
		UadmPersistenceUtility utility = open("pooled", Environment.CONNECTION_PROVIDER, UADMConnectionProvider.class.getName());
		Session session = utility.createSession();
		try {
			assertTrue(((SessionImplementor) session).connection() instanceof ReconnectingConnection);
			session.beginTransaction();
			session.save(UammodelFactory.eINSTANCE.createLIUAMDB());
			session.getTransaction().commit();
			assertEquals(1, session.createQuery("from LIUAMDB").list().size());
		} finally {
			session.close();
			// Closing the datastore here as well leaves nothing open when the session fails.
			utility.getHbDataStore().close();
		}
	}

	/**
	 * Counts the LIUAMDB rows in a fresh session that is closed even on failure.
	 */
	private static int count(UadmPersistenceUtility utility) {
		Session session = utility.createSession();
		try {
			return session.createQuery("from LIUAMDB").list().size();
		} finally {
			session.close();
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	void passwordChangesKeepTheHistoryAndFailedLoginsLockTheUserInTheUserDatabase() throws Exception {
		UadmPersistenceUtility utility = open("uadm");

		// A second user database and a GLP container made without a passphrase; both are checked
		// at the end.
		assertTrue(utility.createEntry("other", "", 8, true, true, false, 30, 5, 3, 0));
		assertTrue(utility.createContainer(null, true, true));
		UammodelPackage p = UammodelPackage.eINSTANCE;
		Container container = UammodelFactory.eINSTANCE.createContainer();
		LIUAMDB schema = UammodelFactory.eINSTANCE.createLIUAMDB();
		schema.setName("lab");
		// The lab schema allows 2 failed logins and keeps 2 old passwords, the limits the rest of
		// the test counts against.
		schema.setALLOWED_FAILS(2);
		schema.setPROHIBITED_OLD_PASSES(2);
		((List<EObject>) container.eGet(p.getContainer_Schemata())).add(schema);
		LIUser created = (LIUser) UammodelFactory.eINSTANCE.create(p.getLIUser());
		created.eSet(p.getLIUser_UserName(), "anna");
		created.eSet(p.getLIUser_Liuamdb(), schema);
		Session session = utility.createSession();
		session.beginTransaction();
		// Only the container is saved explicitly; the schema and user are reached through it
		// later.
		session.save(container);
		session.getTransaction().commit();
		session.close();

		session = utility.createSession();
		LIUser user = loadUser(session);
		// Three changes with a history of 2: third becomes the password and the history keeps
		// first and second.
		utility.changePassword(user, "first", session);
		utility.changePassword(user, "second", session);
		utility.changePassword(user, "third", session);
		// Two failures equal ALLOWED_FAILS and leave the user unlocked; the third locks it for
		// FAILED_ATTEMPTS.
		utility.logFailedLogin(user, session);
		utility.logFailedLogin(user, session);
		assertEquals(LockingReasons.UNLOCKED, user.getLocked());
		utility.logFailedLogin(user, session);
		session.close();

		// A new session reads what was stored rather than the objects in memory.
		session = utility.createSession();
		user = loadUser(session);
		assertEquals(UadmPersistenceUtility.encryptPassword("third"), user.getPassword());
		assertEquals(2, user.getOldPasses().size());
		for (LIOldPasswords old : user.getOldPasses()) {
			assertTrue(old.getPassword().equals(UadmPersistenceUtility.encryptPassword("first"))
					|| old.getPassword().equals(UadmPersistenceUtility.encryptPassword("second")));
		}
		assertNotNull(user.getExpirationDate());
		assertEquals(3, user.getFailedAttempts());
		assertEquals(LockingReasons.FAILED_ATTEMPTS, user.getLocked());
		assertEquals("lab", user.getLiuamdb().getName());

		// A successful login resets the failed count to 0 and records the last login.
		utility.logSuccessfulLogin(user, session);
		session.close();
		session = utility.createSession();
		user = loadUser(session);
		assertEquals(0, user.getFailedAttempts());
		assertNotNull(user.getLastLogin());
		// Two user databases: lab and the one from createEntry.
		assertEquals(2, session.createQuery("from LIUAMDB").list().size());
		// a container made without a passphrase gets a single blank
		Container other = (Container) session.createQuery("from Container c where c.glp = true").uniqueResult();
		assertEquals(" ", other.getEncryptionPass());
		assertTrue(other.isUadmUserAsAdmin());
		session.close();
	}

	/**
	 * The user as the program reaches it, inside its user database.
	 */
	@SuppressWarnings("unchecked")
	private static LIUser loadUser(Session session) {
		// Returns the first user of the first LIUAMDB that has any, or null when none has users.
		for (LIUAMDB schema : (List<LIUAMDB>) session.createQuery("from LIUAMDB").list()) {
			List<LIUser> users = (List<LIUser>) schema.eGet(UammodelPackage.eINSTANCE.getLIUAMDB_LIUser());
			if (!users.isEmpty()) {
				return users.get(0);
			}
		}
		return null;
	}
}
