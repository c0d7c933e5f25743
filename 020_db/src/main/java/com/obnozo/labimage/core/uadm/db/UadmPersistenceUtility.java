/*
 * Persists and queries the user administration database through a Hibernate store that this class
 * sets up in postInitialization and tears down in disconnect. Entry, container and user records
 * are handled by short methods that each open or receive a Hibernate session, run one transaction
 * and commit. The static login methods run a JAAS login against a schema chosen by index, then
 * verifySubject copies the user's role, schema and container settings into LIStore. A shared
 * UADMSessionController also lets callers group several saves into one transaction through
 * beginTransaction, saveInOpenedTransaction and commitTransaction.
 */
package com.obnozo.labimage.core.uadm.db;

import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.uadm.db.a.ReconnectDialog;
import com.obnozo.labimage.core.uadm.db.a.UADMSessionController;
import com.obnozo.labimage.core.uadm.db.external.LICustomHibernateResourceFactory;
import com.obnozo.labimage.core.uadm.db.external.LIPersistenceUtilityUADM;
import com.obnozo.labimage.core.uadm.db.external.LIStore;
import com.obnozo.labimage.core.uadm.db.external.LIUamDbConfigurator;
import com.obnozo.labimage.core.uadm.db.external.LIUtils;
import com.obnozo.labimage.core.uadm.db.external.Messages;
import com.obnozo.labimage.core.uadm.model.Container;
import com.obnozo.labimage.core.uadm.model.LIOldPasswords;
import com.obnozo.labimage.core.uadm.model.LIUAMDB;
import com.obnozo.labimage.core.uadm.model.LIUser;
import com.obnozo.labimage.core.uadm.model.LockingReasons;
import com.obnozo.labimage.core.uadm.model.UammodelFactory;

import java.security.Principal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.teneo.hibernate.HbDataStore;
import org.eclipse.emf.teneo.hibernate.resource.SessionController;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.osgi.framework.Bundle;

public class UadmPersistenceUtility extends LIAbstractPersistenceUtility {

	/**
	 * Owns the long-lived session used by beginTransaction, commitTransaction and
	 * saveInOpenedTransaction; it is registered globally in postInitialization and replaced with a
	 * fresh instance in disconnect.
	 */
	private UADMSessionController sessionController;
	/**
	 * Set by createContainer to the container it last saved; getContainer reads from the database
	 * instead of this field.
	 */
	private Container container;
	private static LILog log;
	/**
	 * Read after a login: when non-zero, login stores in UserDbConfigurator.e the negation of the
	 * value that field had before the login ran.
	 */
	public static int loginFlag;

	/**
	 * Query texts, parameter names and identifiers used throughout the class, indexed by position;
	 * every index from 0 to 9 is read somewhere below.
	 */
	private final static String[] s;
	
	static {
		String[] sArray = new String[10];
		sArray[0] = "";
		sArray[1] = "";
		sArray[2] = "";
		sArray[3] = "";
		sArray[4] = "";
		sArray[5] = "";
		sArray[6] = "";
		sArray[7] = "";
		sArray[8] = "";
		sArray[9] = "";
		s = sArray;
		log = new LILog(UadmPersistenceUtility.class);
	}
	
	public UadmPersistenceUtility() {
		super();
		sessionController = new UADMSessionController();
	}

	@Override
	public String getDatastoreName() {		
		return s[8];
	}

	@Override
	public void postInitialization() {
		// Registration and configuration run only while the store is not initialized, so a second
		// call leaves the existing setup untouched.
		HbDataStore hbStore = getHbDataStore();
		if (!hbStore.isInitialized()) {
			// The same resource factory is bound under key s[7] both as a file extension and as a
			// URI protocol, so either way of naming a resource resolves to it.
			Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put(s[7],
					new LICustomHibernateResourceFactory());
			Resource.Factory.Registry.INSTANCE.getProtocolToFactoryMap().put(s[7],
					new LICustomHibernateResourceFactory());
			hbStore.setDataStoreProperties(LIUamDbConfigurator.getInstance()
					.getUadmHibernateProperties());
			// The store is initialized before it is handed to the session controller and before
			// that controller is registered under SESSION_CONTROLLER_ID.
			hbStore.initialize();

			sessionController.setHbDataStore(hbStore);
			SessionController.registerSessionController(
					LIPersistenceUtilityUADM.SESSION_CONTROLLER_ID,
					sessionController);
		}
	}

	public void disconnect() {
		// Deregistering first means no caller can look up the controller while the store is being
		// closed. The fresh controller keeps later calls away from the old session.
		SessionController
				.deRegisterSessionController(LIPersistenceUtilityUADM.SESSION_CONTROLLER_ID);
		sessionController = new UADMSessionController();
		super.setPackagesMapped(false);
		this.getHbDataStore().close();
	}

	/**
	 * Adds new instance of LIUAMBD into database
	 * 
	 * @param name
	 * @param minPassLen
	 * @param enfSpecChar
	 * @param enfDigitChar
	 * @param enfDiffCase
	 * @param passExpirDays
	 * @param allowedFails
	 * @param prohibitedOldPasses
	 * @param unusedDaysLock
	 * @return
	 */
	public boolean createEntry(String name, String comment, int minPassLen,
			boolean enfSpecChar, boolean enfDigitChar, boolean enfDiffCase,
			int passExpirDays, int allowedFails, int prohibitedOldPasses,
			int unusedDaysLock) {
		// The session is created inside the try, so the null check in finally covers a failure in
		// createSession itself.
		Session session = null;
		try {
			// add new LIUAMDB
			session = createSession();
			session.beginTransaction();

			LIUAMDB liuamdb = UammodelFactory.eINSTANCE.createLIUAMDB();
			liuamdb.setName(name);
			liuamdb.setMIN_PASS_LEN(minPassLen);
			liuamdb.setENF_SPEC_CHAR(enfSpecChar);
			liuamdb.setENF_DIGIT_CHAR(enfDigitChar);
			liuamdb.setENF_DIFF_CASE(enfDiffCase);
			liuamdb.setPASS_EXPIR_DAYS(passExpirDays);
			liuamdb.setALLOWED_FAILS(allowedFails);
			liuamdb.setPROHIBITED_OLD_PASSES(prohibitedOldPasses);
			liuamdb.setUNUSED_DAYS_LOCK(unusedDaysLock);

			session.save(liuamdb);
			session.getTransaction().commit();
			session.flush();

		} catch (HibernateException e) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
			return false;
		} finally {
			if (session != null) {
				closeSession(session);
			}
		}
		return true;
	}

	/**
	 * Create container object to contain all of the UAMDB objects
	 * 
	 * @param encryptionPass
	 * @param glp
	 * @param uadmUserAsAdmin
	 * @return
	 */
	public boolean createContainer(String encryptionPass, boolean glp,
			boolean uadmUserAsAdmin) {
		// This session is created outside the try, so a failure in createSession is thrown to the
		// caller rather than turned into false.
		Session session = createSession();

		try {
			if (encryptionPass == null) {
				// use a single blank when no passphrase is given
				encryptionPass = " ";
			}
			// store encryption password for the container and save to database
			session.beginTransaction();
			container = UammodelFactory.eINSTANCE.createContainer();
			container.setEncryptionPass(encryptionPass);
			container.setGlp(glp);
			container.setUadmUserAsAdmin(uadmUserAsAdmin);
			session.saveOrUpdate(container);
			session.getTransaction().commit();
			session.flush();

		} catch (HibernateException e) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
			return false;
		} finally {
			if (session != null) {
				closeSession(session);
			}
		}
		return true;
	}

	/**
	 * Get user by user name
	 * 
	 * @param name
	 *            Name of the user
	 * @return
	 */
	public LIUser getUserbyName(String name, String schema, Session session)  {	
		// The caller owns the session and must close it. Query s[3] gets name bound to parameter
		// s[2] and schema bound to parameter s[1]. Only the first match is returned, and null
		// comes back when nothing matches or any exception is logged.
		try {
			LIUser user = null;
			session.beginTransaction();
			Query q = session.createQuery(s[3]);
			q.setString(s[2], name);
			q.setString(s[1], schema);
			List<LIUser> users = q.list();
			if (users.size() > 0)
				user = users.get(0);
			session.getTransaction().commit();
			session.flush();
			return user;
		} catch (Exception e) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
		}

		return null;
	}

	/**
	 * Get LIUAMDB entry by its name
	 * 
	 * @param name
	 *            LIUAMDB name
	 * @return LIUMADB entry
	 */
	public LIUAMDB getProjectDbUrl(String name) {
		Session session = createSession();

		try {

			LIUAMDB user = null;
			session.beginTransaction();
			// Runs query s[6] with name bound to s[2] and returns the first entry, or null when
			// nothing matches or an error is logged.
			Query q = session.createQuery(s[6]);
			q.setString(s[2], name);
			List<LIUAMDB> users = q.list();
			if (users.size() > 0)
				user = users.get(0);
			session.getTransaction().commit();
			session.flush();
			return user;
		} catch (Exception e) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
		} finally {
			if (session != null) {
				closeSession(session);
			}
		}
		return null;
	}

	/**
	 * Get all LIUAMDB names
	 * 
	 * @return
	 */
	public List<String> getAllLIUAMDBNames() {
		Session session = createSession();

		try {
			session.beginTransaction();
			// Query s[9] yields the names in list order. schemaIndex, getSchemaNameByID and
			// verifySubject all use the positions in this list as schema IDs.
			Query q = session.createQuery(s[9]);
			List<String> projects = q.list();
			session.getTransaction().commit();
			session.flush();
			return projects;
		} catch (Exception e) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
		} finally {
			if (session != null) {
				closeSession(session);
			}
		}
		return null;
	}

	/**
	 * Get Container entry from the database
	 * 
	 * @return
	 */
	public Container getContainer() {
		Session session = createSession();
		try {
			session.beginTransaction();
			Query q = session.createQuery(s[4]);
			List<Object> obj = q.list();
			session.getTransaction().commit();
			session.flush();
			// An empty result makes get(0) throw. The exception is caught and logged, and the
			// method returns null.
			return (Container) obj.get(0);
		} catch (Exception e) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
		} finally {
			if (session != null) {
				closeSession(session);
			}
		}

		return null;

	}

	/**
	 * 
	 * @param user
	 *            User to be changed
	 * @param passwrod
	 *            New password
	 * @param session
	 *            Hibernate session
	 */
	public void changePassword(LIUser user, String password, Session session) {
		// The caller owns the session. Every failure is logged and printed, never thrown.
		try {
			session.beginTransaction();
			Date now = new Date(System.currentTimeMillis());
			LIOldPasswords op = UammodelFactory.eINSTANCE.createLIOldPasswords();
			op.setChangeDate(now);
			op.setUser(user);
			// Saves the password the user had before this change into the history, so the history
			// includes it once the new one is set.
			op.setPassword(user.getPassword());
			user.getOldPasses().add(op);

			// Trims only when a positive limit is exceeded. With a limit of 3 and 3 entries,
			// adding the current one makes 4 > 3, so the entry with the earliest changeDate is
			// removed. A limit of 0 or less lets the history grow without bound.
			if (user.getOldPasses().size() > user.getLiuamdb()
					.getPROHIBITED_OLD_PASSES()
					&& user.getLiuamdb().getPROHIBITED_OLD_PASSES() > 0) {
				// remove oldest
				LIOldPasswords oldest = user.getOldPasses().get(0);
				for (LIOldPasswords o : user.getOldPasses()) {
					if (o.getChangeDate().before(oldest.getChangeDate())) {
						oldest = o;
					}
				}
				user.getOldPasses().remove(oldest);
			}
			try {
				// If encryption throws, the error is logged and the remaining steps still run.
				user.setPassword(encryptPassword(password));
			} catch (Exception e) {
				log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
			}
			user.setPasswordChanged(now);
			Calendar c = new GregorianCalendar();
			c.setTime(now);
			int passExp = user.getLiuamdb().getPASS_EXPIR_DAYS();
			// The expiry is now plus PASS_EXPIR_DAYS. Calendar.add rolls over month and year ends,
			// so 90 days from 15 November lands in February of the next year.
			c.add(Calendar.DAY_OF_YEAR, passExp);
			user.setExpirationDate(new Date(c.getTimeInMillis()));
			session.save(user);
			session.getTransaction().commit();
			session.flush();
		} catch (Exception e) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
			System.err.println(e);
		}

	}

	public static String encryptPassword(String p) throws Exception {
		return new String(LIUtils.cryptPassword(p.toCharArray()));
	}

	/**
	 * Slot for failed login
	 * 
	 * @param user
	 *            User that attempted to log in
	 * @param session
	 *            Hibernate session
	 */
	public void logFailedLogin(LIUser user, Session session) {
		try {
			session.beginTransaction();
			// The user is locked only once the count passes the limit. With ALLOWED_FAILS = 3, the
			// fourth consecutive failure locks. logSuccessfulLogin resets the count to 0.
			user.setFailedAttempts(user.getFailedAttempts() + 1);
			if (user.getFailedAttempts() > user.getLiuamdb().getALLOWED_FAILS()) {
				user.setLocked(LockingReasons.FAILED_ATTEMPTS);
			}
			session.save(user);
			session.getTransaction().commit();
			session.flush();
		} catch (Exception e) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
		}
	}

	/**
	 * Lock user
	 * 
	 * @param user
	 *            User to be locked
	 * @param session
	 *            Hibernate session
	 */
	public void lockUser(LIUser user, LockingReasons reason, Session session) {
		try {
			session.beginTransaction();
			user.setLocked(reason);
			session.save(user);
			session.getTransaction().commit();
			session.flush();
		} catch (Exception e) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
		}

	}

	/**
	 * Slot for successful login
	 * 
	 * @param user
	 *            User that logged in
	 * @param session
	 *            Hibernate session
	 */
	public void logSuccessfulLogin(LIUser user, Session session) {
		try {
			session.beginTransaction();
			user.setFailedAttempts(0);
			user.setLastLogin(new Date(System.currentTimeMillis()));
			session.save(user);
			session.getTransaction().commit();
			session.flush();
		} catch (Exception e) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
		}
	}

	/**
	 * Find index of the current project according to the list as shown to user
	 * 
	 * @return
	 */
	private static int schemaIndex() {
		// indexOf gives -1 when the stored schema is not in the list. login then passes -1 on, and
		// the lookups map it to index 0.
		List<String> schemas = LIPersistenceUtilityUADM.getInstance()
				.getAllLIUAMDBNames();
		String selectedSchema = LIStore.getInstance().getSchema();
		return schemas.indexOf(selectedSchema);
	}

	/**
	 * Entry point for logging in to the currently selected schema
	 * 
	 * @param username
	 *            Username of the user
	 * @param password
	 *            Password of the user
	 * @throws Exception
	 */
	public static void login(String username, String password) throws Exception {
		login(schemaIndex(), username, password);
	}

	public boolean isUserDBGlp() {
		return getContainer().isGlp();
	}

	public boolean isUadmUserAsAdmin() {
		return getContainer().isUadmUserAsAdmin();
	}

	/**
	 * Entry point for logging in
	 * 
	 * @param schemaID
	 *            Index of the schema 0,..,n-1, where LIUAMDB to be looked at is
	 *            located
	 * @param username
	 *            Username of the user
	 * @param password
	 *            Password of the user
	 * @throws Exception
	 */
	public static void login(int schemaID, String username, String password)
			throws Exception {
		// Captured before the login so that the toggle at the end flips it relative to its state
		// at entry.
		boolean flag = UserDbConfigurator.e;

		Subject subject = new Subject();
		LoginContext lc;
		// The credentials handler gets the schema index together with the username and password.
		// The JAAS configuration is supplied directly as a UserDbLoginConfiguration.
		lc = new LoginContext(s[0], subject, new CredentialsCallbackHandler(schemaID,
				username, password), new UserDbLoginConfiguration());
		lc.login();

		// Checked between login and logout. A LoginException from the check leaves the method
		// before logout and before the flag toggle.
		verifySubject(lc.getSubject(), schemaID);
		lc.logout();
		if(UadmPersistenceUtility.loginFlag != 0)
			UserDbConfigurator.e = !flag;
	}

	public String getSchemaNameByID(int id) {
		List<String> all = getAllLIUAMDBNames();
		String[] schemas = all.toArray(new String[0]);
		// An ID of -1 selects the first name. Any other out-of-range ID throws
		// ArrayIndexOutOfBoundsException.
		return schemas[id == -1 ? 0 : id];
	}

	/**
	 * Stores role, schema and container settings of the logged in user in
	 * LIStore. Throws if the user cannot be found or if the GLP setting of the
	 * container does not match the installed bundles.
	 * 
	 * @param subject
	 *            Jaas subject from logged user
	 * @param schemaID
	 *            ID of the schema the user is trying to access
	 * @throws LoginException
	 */
	private static void verifySubject(Subject subject, int schemaID)
			throws LoginException {
		// A separate session is opened for the lookup and closed in finally, whether the checks
		// pass or throw.
		Session session = LIPersistenceUtilityUADM.getInstance().createSession();
		try {

			if (subject == null) {
				throw new LoginException(Messages.HibernateBridge_0);
			}

			Iterator<Principal> i = subject.getPrincipals().iterator();
			if (!i.hasNext()) {
				throw new LoginException(Messages.HibernateBridge_1);
			}
			// Only the first principal is used; any others on the subject are ignored.
			Principal p = i.next();
			String userName = p.getName();
			List<String> schemas = LIPersistenceUtilityUADM.getInstance()
					.getAllLIUAMDBNames();
			String[] allSchemas = schemas.toArray(new String[0]);
			String schemaName = allSchemas[schemaID == -1 ? 0 : schemaID];

			// get user from database
			LIUser user = LIPersistenceUtilityUADM.getInstance().getUserbyName(
					schemaName, userName, session);

			if (user == null) {
				throw new LoginException(Messages.HibernateBridge_2 + userName);
			}

			LIStore.getInstance().setName(user.getRole().getName());
			LIStore.getInstance().setType(user.getRole().getValue());
			LIStore.getInstance().setSchema(schemaName);
			// The container is taken as the parent of the user's parent in the EMF containment
			// tree, not queried from the database.
			Container c = (Container) user.eContainer().eContainer();
			LIStore.getInstance().setPass(c.getEncryptionPass());
			LIStore.getInstance().setGlp(c.isGlp());
			Bundle bundle = Platform.getBundle(s[5]);
			// The GLP flag and the presence of bundle s[5] must agree. A GLP container without the
			// bundle fails, and a non-GLP container with it also fails. In both cases LIStore has
			// already been filled.
			if (c.isGlp() && bundle == null) {
				throw new LoginException(Messages.HibernateBridge_4);
			} else if (!c.isGlp() && bundle != null) {
				throw new LoginException(Messages.HibernateBridge_5);
			}
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	public void runInOneTransaction(IRunnableWithProgress runnable) {
		// The shared session is reset first, and one transaction then spans the whole runnable,
		// which runs on the UI thread inside a cancellable progress dialog.
		this.sessionController.resetSession();
		beginTransaction();
		try {
			new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay()
					.getActiveShell()).run(false, true, runnable);
			commitTransaction();
		} catch (Exception e) {
			// On any failure the connection is rechecked and the entire runnable is started again
			// from the beginning.
			resetSessionFactory();
			runInOneTransaction(runnable);
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
		}
	}

	public void beginTransaction() {
		try {
			// Calls made while a transaction is already active join it instead of starting a new
			// one.
			if (!this.sessionController.getSessionWrapper()
					.isTransactionActive()) {
				this.sessionController.getSessionWrapper()
						.beginTransaction();
			}
		} catch (Exception e) {
			// On failure the connection is checked, the controller gets the store again, and the
			// begin is retried.
			resetSessionFactory();
			sessionController.setHbDataStore(this.getHbDataStore());
			beginTransaction();
		}
	}

	private void resetSessionFactory() {
		ReconnectDialog.checkConnection();
	}

	public void commitTransaction() throws Exception {
		try {

			// Commits whatever the shared session holds, including objects added through
			// saveInOpenedTransaction. Errors are printed and rethrown to the caller.
			this.sessionController.getSessionWrapper()
					.commitTransaction();
		} catch (Exception e) {
			System.err.print(e);
			throw e;
		}

	}

	public void saveInOpenedTransaction(Object object)
			throws HibernateException {
		// Inside an active shared transaction the object is only queued with saveOrUpdate, and it
		// is written when commitTransaction runs. Otherwise it is saved and committed at once in a
		// short session of its own, with errors logged instead of thrown.
		if (this.sessionController.getSessionWrapper()
				.isTransactionActive()) {
			Session session = this.sessionController
					.getSessionWrapper()
					.getHibernateSession();
			try {
				session.saveOrUpdate(object);
			} catch (HibernateException e) {
				throw e;
			}
		} else {
			Session session = createSession();
			try {
				session.beginTransaction();
				session.save(object);
				session.getTransaction().commit();
				session.flush();

			} catch (Exception e) {
				log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
			} finally {
				closeSession(session);
			}
		}
	}

	/**
	 * Returns the session controller of this data store
	 * 
	 * @return
	 */
	public SessionController getSessionController() {
		return sessionController;
	}
	
	/**
	 * Get user by user name
	 * 
	 * @param name
	 *            Name of the user
	 * @return
	 */
	public LIUser getUserbyName(String name, String schema) {
		// Unlike the overload that takes a session, this one opens and closes its own session and
		// returns null without logging when any exception occurs.
		Session session = null;
		try {
			LIUser user = null;
			session = createSession();
			session.beginTransaction();
			Query q = session.createQuery(s[3]);
			q.setString(s[2], name);
			q.setString(s[1], schema);
			List<LIUser> users = q.list();
			if (users.size() > 0)
				user = users.get(0);
			session.getTransaction().commit();
			session.flush();
			return user;
		} catch (Exception e) {
		} finally {
			if (session != null) {
				session.close();
			}
		}

		return null;
	}
}
