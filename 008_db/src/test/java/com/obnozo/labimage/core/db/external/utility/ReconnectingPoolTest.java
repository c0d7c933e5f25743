/*
 * Reuses the model and test utility of PersistenceUtilityTest on a file in its own temporary
 * folder, changing only the connection provider. The test closes its session and datastore itself
 * in finally, since this class has no teardown.
 */
package com.obnozo.labimage.core.db.external.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.db.external.utility.PersistenceUtilityTest.TestUtility;
import com.obnozo.labimage.core.db.pool.ReconnectingConnection;
import com.obnozo.labimage.core.db.pool.ReconnectingConnectionProvider;

import java.nio.file.Path;

import org.hibernate.Session;
import org.hibernate.engine.spi.SessionImplementor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A datastore whose connections come from the reconnecting C3P0 provider stores and queries through wrapped connections.
 */
class ReconnectingPoolTest {

	@TempDir
	Path folder;

	@BeforeAll
	static void setUp() throws Exception {
		// Builds the shared Ecore model, which must exist before ePackage and newProject are used.
		PersistenceUtilityTest.setUp();
	}

	@Test
	void sessionsOfTheReconnectingPoolWorkOnWrappedConnections() {
		TestUtility utility = new TestUtility("jdbc:h2:" + folder.resolve("db").toAbsolutePath());
		// Given as an extra property, it replaces the default connection provider for this
		// datastore only.
		utility.extra.setProperty("hibernate.connection.provider_class", ReconnectingConnectionProvider.class.getName());
		utility.addEpackage(PersistenceUtilityTest.ePackage);
		utility.initialize();
		Session session = null;
		try {
			assertTrue(utility.save(PersistenceUtilityTest.newProject("pooled", 4.0)));
			session = utility.createSession();
			// The session's connection is the provider's wrapper type, not the bare H2 connection.
			assertTrue(((SessionImplementor) session).connection() instanceof ReconnectingConnection);
			session.beginTransaction();
			// The row saved above is found again by its area, 4.0.
			assertEquals(1, utility.getRows(session, session.createQuery("from Region where area = :area"), new String[] { "area" },
					new Object[] { 4.0 }).size());
		} finally {
			LIAbstractPersistenceUtility.closeSession(session);
			utility.getHbDataStore().close();
		}
	}
}
