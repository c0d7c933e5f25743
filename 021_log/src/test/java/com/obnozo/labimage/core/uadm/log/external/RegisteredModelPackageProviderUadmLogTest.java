/*
 * Builds a Teneo/Hibernate datastore from the user model plus every package the audit-log provider
 * offers, backed by an in-memory H2 database. It then saves one audit entry and reads it back with
 * an HQL query. The test shows that the offered packages are enough for the store to map
 * UadmLogObject and to keep its moment and message.
 */
package com.obnozo.labimage.core.uadm.log.external;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.core.uadm.db.UadmPersistenceUtility;
import com.obnozo.labimage.core.uadm.log.model.uadmlogmodel.UadmLogObject;
import com.obnozo.labimage.core.uadm.log.model.uadmlogmodel.UadmlogmodelFactory;
import com.obnozo.labimage.core.uadm.model.UammodelPackage;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.teneo.hibernate.HbDataStore;
import org.hibernate.Session;
import org.hibernate.cfg.Environment;
import org.hibernate.dialect.H2Dialect;
import org.junit.jupiter.api.Test;

class RegisteredModelPackageProviderUadmLogTest {

	/** The packages the provider offers go into the user datastore; an audit entry keeps its time and text there. */
	@Test
	void auditEntriesOfTheOfferedModelAreStoredInTheUserDatabase() {
		List<EPackage> packages = new ArrayList<EPackage>();
		packages.add(UammodelPackage.eINSTANCE);
		// getEPackageMap groups its packages into lists; only the lists are used here, and the
		// keys are ignored.
		for (List<EPackage> offered : new RegisteredModelPackageProviderUadmLog().getEPackageMap().values()) {
			packages.addAll(offered);
		}
		UadmPersistenceUtility utility = new UadmPersistenceUtility();
		HbDataStore store = utility.getHbDataStore();
		store.setEPackages(packages.toArray(new EPackage[0]));
		Properties properties = new Properties();
		properties.setProperty(Environment.DRIVER, org.h2.Driver.class.getName());
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
		// so the session opened later still sees the saved row.
		properties.setProperty(Environment.URL, "jdbc:h2:mem:auditlog;DB_CLOSE_DELAY=-1");
		properties.setProperty(Environment.DIALECT, H2Dialect.class.getName());
		// update lets Hibernate create the tables for the mapped classes when the store starts.
		properties.setProperty(Environment.HBM2DDL_AUTO, "update");
		store.setDataStoreProperties(properties);
		// The packages and properties must be set before initialize, which builds the mapping from
		// them.
		store.initialize();
		utility.getSessionController().setHbDataStore(store);

		UadmLogObject entry = UadmlogmodelFactory.eINSTANCE.createUadmLogObject();
		entry.setMoment(1234567L);
		entry.setMessage("user anna locked");
		utility.saveInOpenedTransaction(entry);

		Session session = utility.createSession();
		try {
			// The entity name in HQL is UadmLogObject, the name of the EClass; with one entry
			// saved, exactly one row is expected.
			List<?> rows = session.createQuery("from UadmLogObject").list();
			assertEquals(1, rows.size());
			assertEquals(1234567L, ((UadmLogObject) rows.get(0)).getMoment());
			assertEquals("user anna locked", ((UadmLogObject) rows.get(0)).getMessage());
		} finally {
			session.close();
		}
	}
}
