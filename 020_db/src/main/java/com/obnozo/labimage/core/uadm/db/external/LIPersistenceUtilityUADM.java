/*
 * Singleton that wraps the persistence utility registered in LIPersistenceUtilityRegistry under
 * utilityName and forwards nearly all instance operations to it: transactions, sessions,
 * containers, entries, user lookup, login logging and locking. Its static helpers for login,
 * password checks and hashing call the static methods of UadmPersistenceUtility directly instead.
 * getInstance builds the wrapper on first use and, on every call, initializes the registered
 * utility if the data store is not yet initialized. counter is public static state that the wizard
 * configuration factory reads.
 */
package com.obnozo.labimage.core.uadm.db.external;

import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.uadm.db.UadmPersistenceUtility;
import com.obnozo.labimage.core.uadm.model.Container;
import com.obnozo.labimage.core.uadm.model.LIUAMDB;
import com.obnozo.labimage.core.uadm.model.LIUser;
import com.obnozo.labimage.core.uadm.model.LockingReasons;

import java.util.List;

import org.eclipse.emf.teneo.hibernate.resource.SessionController;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public class LIPersistenceUtilityUADM extends UadmPersistenceUtility {
	private static final String utilityName;
	/**
	 * Created lazily by getInstance and kept for as long as the class is loaded.
	 */
	private static LIPersistenceUtilityUADM instance;
	private UadmPersistenceUtility persistenceUtilityUADM;

	public static String SESSION_CONTROLLER_ID;
	public static int counter;

	private LIPersistenceUtilityUADM(LIAbstractPersistenceUtility persistenceUtilityUADM) {
		// The cast requires the registered utility to be a UadmPersistenceUtility; any other type
		// throws ClassCastException here.
		this.persistenceUtilityUADM = (UadmPersistenceUtility) persistenceUtilityUADM;
	}

	public static LIPersistenceUtilityUADM getInstance() {
		if (instance == null) {
			instance = new LIPersistenceUtilityUADM(LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(utilityName));
		}
		// The check uses the data store reached through this wrapper's own inherited
		// getHbDataStore, but initialization goes to the utility fetched again from the registry.
		// The check runs on every call, not only the first.
		if (!instance.getHbDataStore().isInitialized()) {
			LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(utilityName).initialize();
		}
		return instance;
	}

	/**
	 * From here on, each override passes its arguments unchanged to the wrapped utility, except
	 * the two-argument getUserbyName.
	 */
	@Override
	public void disconnect() {
		persistenceUtilityUADM.disconnect();
	}

	public static void checkLiLogin(int autoSelect, String Username, String Password)	throws Exception {
		// Because this method is static, it skips the singleton and its initialization check;
		// autoSelect is passed through as is.
		UadmPersistenceUtility.login(autoSelect, Username, Password);
	}

	public static String hashPassword(String Password) throws Exception {
		return UadmPersistenceUtility.encryptPassword(Password);
	}

	@Override
	public void saveInOpenedTransaction(Object entry) throws HibernateException {
		persistenceUtilityUADM.saveInOpenedTransaction(entry);
	}

	@Override
	public SessionController getSessionController() {
		return persistenceUtilityUADM.getSessionController();
	}

	/**
	 * Checks the password of the given user.
	 * @throws Exception Throws an Exception.
	 */
	public static void checkCurrentLIUserPw(String userName, String password) throws Exception {
		// Uses the two-argument static login overload, and any exception reaches the caller
		// unchanged.
		UadmPersistenceUtility.login(userName, password);
	}

	@Override
	public void commitTransaction() throws Exception {
		persistenceUtilityUADM.commitTransaction();
	}

	@Override
	public void beginTransaction() {
		persistenceUtilityUADM.beginTransaction();
	}

	@Override
	public String getDatastoreName() {
		return persistenceUtilityUADM.getDatastoreName();
	}

	@Override
	public void runInOneTransaction(IRunnableWithProgress runnable) {
		persistenceUtilityUADM.runInOneTransaction(runnable);
	}

	@Override
	public String getSchemaNameByID(int schemaId) {
		return persistenceUtilityUADM.getSchemaNameByID(schemaId);
	}

	@Override
	public void changePassword(LIUser LoisUser, String newPassword, Session s) {
		persistenceUtilityUADM.changePassword(LoisUser, newPassword, s);
	}

	@Override
	public boolean createContainer(String databaseName, boolean projectDBsEqualLIUSERDBs, boolean inputAndStorageInDifferentContainers) {
		return persistenceUtilityUADM.createContainer(databaseName, projectDBsEqualLIUSERDBs, inputAndStorageInDifferentContainers);
	}

	@Override
	public Container getContainer() {
		return persistenceUtilityUADM.getContainer();
	}

	@Override
	public boolean createEntry(String key, String value, int workflowID,boolean active, boolean placeHolder, boolean cryptFlag, int securityLevel, int interval, int LoggingLevel, int Expire) {
		return persistenceUtilityUADM.createEntry( key,  value,  workflowID, active, placeHolder,  cryptFlag,  securityLevel,  interval,  LoggingLevel,  Expire);
	}

	@Override
	public LIUser getUserbyName(String username, String domain, Session s) {
		return persistenceUtilityUADM.getUserbyName(username, domain, s);
	}

	@Override
	public boolean isUadmUserAsAdmin(){
		return persistenceUtilityUADM.isUadmUserAsAdmin();
	}

	@Override
	public boolean isUserDBGlp() {
		return persistenceUtilityUADM.isUserDBGlp();
	}

	@Override
	public void logSuccessfulLogin(LIUser loisUser, Session s) {
		persistenceUtilityUADM.logSuccessfulLogin(loisUser, s);
	}

	@Override
	public void lockUser(LIUser uadmUser, LockingReasons lockoutreason, Session s) {
		persistenceUtilityUADM.lockUser(uadmUser, lockoutreason, s);
	}

	@Override
	public void logFailedLogin(LIUser user, Session s) {
		persistenceUtilityUADM.logFailedLogin(user, s);
	}

	@Override
	public List<String> getAllLIUAMDBNames() {
		return persistenceUtilityUADM.getAllLIUAMDBNames();
	}

	@Override
	public LIUAMDB getProjectDbUrl(String projectname) {
		return persistenceUtilityUADM.getProjectDbUrl(projectname);
	}

	@Override
	public LIUser getUserbyName(String username, String domain) {
		// Unlike the three-argument overload, this one runs the inherited implementation on the
		// wrapper itself and does not forward to the wrapped utility.
		return super.getUserbyName(username, domain);
	}

	static {
		// Runs once during class initialization, so utilityName is set before getInstance can look
		// it up.
		utilityName = "";
		SESSION_CONTROLLER_ID = "";
	}
}
