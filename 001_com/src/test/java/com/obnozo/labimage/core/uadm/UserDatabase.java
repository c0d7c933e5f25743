package com.obnozo.labimage.core.uadm;

import com.obnozo.labimage.core.uadm.db.UadmPersistenceUtility;
import com.obnozo.labimage.core.uadm.db.external.LIPersistenceUtilityUADM;
import com.obnozo.labimage.core.uadm.model.Container;
import com.obnozo.labimage.core.uadm.model.LIUAMDB;
import com.obnozo.labimage.core.uadm.model.LIUser;
import com.obnozo.labimage.core.uadm.model.UammodelFactory;
import com.obnozo.labimage.core.uadm.model.UammodelPackage;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.teneo.hibernate.HbDataStore;
import org.hibernate.Session;
import org.hibernate.cfg.Environment;
import org.hibernate.dialect.H2Dialect;

/**
 * Test helper: the user databases of the tests, in one H2 database in memory behind the program's
 * LIPersistenceUtilityUADM. The data store is found by its name, so it is made once for all tests.
 */
public final class UserDatabase {

	/** the user databases in the order they were made: the program's queries for them are hidden */
	private static final List<String> NAMES = new ArrayList<String>();

	private static UadmPersistenceUtility utility;

	private UserDatabase() {
	}

	@SuppressWarnings("unchecked")
	public static synchronized UadmPersistenceUtility utility() throws Exception {
		if (utility != null) {
			return utility;
		}
		utility = new UadmPersistenceUtility() {
			@Override
			public List<String> getAllLIUAMDBNames() {
				return new ArrayList<String>(NAMES);
			}

			@Override
			public LIUser getUserbyName(String schema, String name, Session session) {
				for (LIUAMDB db : (List<LIUAMDB>) session.createQuery("from LIUAMDB").list()) {
					for (LIUser user : (List<LIUser>) db.eGet(UammodelPackage.eINSTANCE.getLIUAMDB_LIUser())) {
						if (db.getName().equals(schema) && user.getUserName().equals(name)) {
							return user;
						}
					}
				}
				return null;
			}
		};
		HbDataStore store = utility.getHbDataStore();
		store.setEPackages(new EPackage[] { UammodelPackage.eINSTANCE });
		Properties properties = new Properties();
		properties.setProperty(Environment.DRIVER, org.h2.Driver.class.getName());
		properties.setProperty(Environment.URL, "jdbc:h2:mem:uadmlogin;DB_CLOSE_DELAY=-1");
		properties.setProperty(Environment.DIALECT, H2Dialect.class.getName());
		properties.setProperty(Environment.HBM2DDL_AUTO, "update");
		store.setDataStoreProperties(properties);
		store.initialize();
		// the program's facade, on the user database initialised above
		Constructor<LIPersistenceUtilityUADM> constructor = LIPersistenceUtilityUADM.class
				.getDeclaredConstructor(com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility.class);
		constructor.setAccessible(true);
		Field instance = LIPersistenceUtilityUADM.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, constructor.newInstance(utility));
		// log entries would reach the audit-trail appender, which asks the running workbench
		Logger.getRootLogger().setLevel(Level.OFF);
		return utility;
	}

	/**
	 * Makes a user database with its password policy and users whose password is set once by the
	 * program (the one before it, given as hash, stays in their history); returns its index.
	 */
	@SuppressWarnings("unchecked")
	public static int create(String name, Consumer<LIUAMDB> policy, String oldPassword, String password, String... users)
			throws Exception {
		UammodelPackage p = UammodelPackage.eINSTANCE;
		Container container = UammodelFactory.eINSTANCE.createContainer();
		LIUAMDB schema = UammodelFactory.eINSTANCE.createLIUAMDB();
		schema.setName(name);
		policy.accept(schema);
		((List<EObject>) container.eGet(p.getContainer_Schemata())).add(schema);
		for (String user : users) {
			LIUser created = (LIUser) UammodelFactory.eINSTANCE.create(p.getLIUser());
			created.eSet(p.getLIUser_UserName(), user);
			created.eSet(p.getLIUser_Liuamdb(), schema);
			created.setPassword(UadmPersistenceUtility.encryptPassword(oldPassword));
		}
		Session session = utility().createSession();
		session.beginTransaction();
		session.save(container);
		session.getTransaction().commit();
		for (String user : users) {
			utility.changePassword(utility.getUserbyName(name, user, session), password, session);
		}
		session.close();
		NAMES.add(name);
		return NAMES.size() - 1;
	}
}
