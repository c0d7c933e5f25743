package com.obnozo.labimage.core.uadm.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drasatec.auth.g;
import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage.core.uadm.db.UadmPersistenceUtility;
import com.obnozo.labimage.core.uadm.db.e;
import com.obnozo.labimage.core.uadm.db.external.LIPersistenceUtilityUADM;
import com.obnozo.labimage.core.uadm.model.Container;
import com.obnozo.labimage.core.uadm.model.LIUAMDB;
import com.obnozo.labimage.core.uadm.model.LIUser;
import com.obnozo.labimage.core.uadm.model.UammodelFactory;
import com.obnozo.labimage.core.uadm.model.UammodelPackage;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.security.auth.Subject;
import javax.security.auth.login.AccountExpiredException;
import javax.security.auth.login.AccountLockedException;
import javax.security.auth.login.AccountNotFoundException;
import javax.security.auth.login.FailedLoginException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.teneo.hibernate.HbDataStore;
import org.hibernate.Session;
import org.hibernate.cfg.Environment;
import org.hibernate.dialect.H2Dialect;
import org.junit.jupiter.api.Test;

class LoginModule2Test {

	/**
	 * LoginModule2 checks users against an H2 user database: unknown users and wrong passwords are refused,
	 * failed attempts beyond the database's limit lock the account, a valid login yields the user's
	 * principal and remembers user and schema, an account left unused too long is locked.
	 */
	@SuppressWarnings("unchecked")
	@Test
	void loginModuleDecidesOnTheAnswersOfTheUserDatabase() throws Exception {
		// the user database answers the schema list and the user look-up (their given queries are hidden)
		UadmPersistenceUtility utility = new UadmPersistenceUtility() {
			@Override
			public List<String> getAllLIUAMDBNames() {
				return Collections.singletonList("lab");
			}

			@SuppressWarnings("unchecked")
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

		UammodelPackage p = UammodelPackage.eINSTANCE;
		Container container = UammodelFactory.eINSTANCE.createContainer();
		LIUAMDB schema = UammodelFactory.eINSTANCE.createLIUAMDB();
		schema.setName("lab");
		schema.setALLOWED_FAILS(1);
		schema.setPASS_EXPIR_DAYS(30);
		((List<EObject>) container.eGet(p.getContainer_Schemata())).add(schema);
		for (String name : new String[] { "anna", "ben" }) {
			LIUser user = (LIUser) UammodelFactory.eINSTANCE.create(p.getLIUser());
			user.eSet(p.getLIUser_UserName(), name);
			user.eSet(p.getLIUser_Liuamdb(), schema);
		}
		Session session = utility.createSession();
		session.beginTransaction();
		session.save(container);
		session.getTransaction().commit();
		for (LIUser user : (List<LIUser>) session.createQuery("from LIUser").list()) {
			utility.changePassword(user, "Secret1!", session);
		}
		session.close();

		// debug entries would reach the audit-trail appender, which asks the running workbench
		Logger.getRootLogger().setLevel(Level.INFO);
		// the module as the JAAS login initialises it, with the login's own callback handler
		LoginModule2 module = new LoginModule2();
		module.initialize(new Subject(), new e(0, null, null), new HashMap<String, Object>(), new HashMap<String, Object>());
		assertThrows(AccountNotFoundException.class, () -> module.validateUser("carl", "Secret1!".toCharArray()));
		assertThrows(FailedLoginException.class, () -> module.validateUser("anna", "wrong".toCharArray()));
		assertThrows(FailedLoginException.class, () -> module.validateUser("anna", "wrong".toCharArray()));
		// locked now: the right password no longer opens the account
		assertThrows(AccountLockedException.class, () -> module.validateUser("anna", "Secret1!".toCharArray()));

		Vector<g> principals = module.validateUser("ben", "Secret1!".toCharArray());
		assertEquals("ben", principals.get(0).getName());
		assertEquals("ben", LIHelperUadm.getUser());
		assertEquals("lab", LIHelperUadm.getSchema());

		// an account unused for longer than the database allows is locked at its next login
		session = utility.createSession();
		session.beginTransaction();
		LIUser ben = utility.getUserbyName("lab", "ben", session);
		ben.getLiuamdb().setUNUSED_DAYS_LOCK(1);
		ben.setLastLogin(new Date(System.currentTimeMillis() - 2 * 86400000L));
		session.getTransaction().commit();
		session.close();
		assertThrows(AccountExpiredException.class, () -> module.validateUser("ben", "Secret1!".toCharArray()));
		assertThrows(AccountLockedException.class, () -> module.validateUser("ben", "Secret1!".toCharArray()));
	}
}
