/*
 * Configures and administers a file-based user-administration database. It builds the JDBC URL and
 * Hibernate properties from Eclipse preference values and a DbSettings instance, checks and opens
 * connections, and creates the access structure and admin user. It also lists, deletes and updates
 * users, and copies preference values between working and persistent keys. All SQL fragments and
 * preference keys come from the strings table, decoded once at class load, so each method selects
 * its text by index. Raw JDBC calls log in with the values from getURL, getUserName and
 * getUserPassword, while the user-management methods use Hibernate sessions obtained from the
 * persistence utility registry under one fixed name.
 */
package com.obnozo.labimage.core.db.configuration.ui;

import com.obnozo.labimage.core.db.internal.h2.DbSettings;
import com.obnozo.labimage.core.db.external.LIDbStateType;
import com.obnozo.labimage.core.db.external.LIPasswordManager;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.security.external.LIAESEncryptionDecryption;
import com.obnozo.labimage.core.uadm.db.external.LIUADMDbConfiguratorManager;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

import org.eclipse.ui.PlatformUI;
import org.hibernate.Session;

/**
 * Configuration class for the UADM user database.
 */
public class UadmDatabaseConfigurator extends LIUADMDbConfiguratorManager {

	/** logger */
	private static final LILog logger = new LILog(UadmDatabaseConfigurator.class);

	/** decoded string constants */
	private static final String[] strings;

	static {
		// The table holds 41 entries and indices 0 to 40 are referenced below, so removing or
		// reordering an entry shifts every lookup that follows it.
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			// Each entry is decoded exactly once here, so later reads of strings cost nothing more
			// than an array access.
			strings[i] = decode(encoded[i]);
		}
	}

	/** settings */
	private DbSettings settings = new DbSettings();

	/**
	 * Decodes a string constant by xor-ing each character with a rotating key.
	 * @param value
	 * 			encoded string
	 * @return
	 * 			decoded string
	 */
	private static String decode(String value) {
		// toCharArray returns a new array, so the characters are changed in place without touching
		// the input string.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key depends only on the position modulo 5: the character at index 7 gives 7 % 5
			// = 2 and is XORed with 69, while index 9 gives 4 and falls to the default key 21.
			switch (i % 5) {
				case 0:
					key = 75;
					break;
				case 1:
					key = 53;
					break;
				case 2:
					key = 69;
					break;
				case 3:
					key = 114;
					break;
				default:
					key = 21;
					break;
			}
			// XOR with the same key is its own inverse, so applying this loop twice restores the
			// input; an empty input skips the loop and returns an empty string.
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the canonical pooled instance for equal text.
		return new String(chars).intern();
	}
	
	/**
	 * Gets all hibernate properties for the UADM database.
	 * @return
	 * 			hibernate properties
	 */
	public Properties getUadmHibernateProperties() {
		Properties properties = new Properties();
		
		// The URL is built once here and reused for the URL property.
		String url = getURL();
		
		// User name and password are read fresh on every call, so a change in the preference store
		// shows up in the next properties object.
		properties.setProperty(strings[12], getUserName());
		properties.setProperty(strings[11], getUserPassword());
		properties.setProperty(strings[13], url);
		properties.setProperty(strings[15], strings[16]);
		// The encryption and keystore values come from the DbSettings instance held by this
		// configurator, which getURL also uses.
		properties.setProperty(strings[14], settings.getEncryptionSetting());
		properties.setProperty(strings[17], settings.getKeystoreSetting());
		
		return properties;
	}
	
	/**
	 * Checks the connection to the selected database.
	 * @return
	 * 			state of the database 
	 */
	public LIDbStateType checkUADMUserStructure() {
		// The code starts at 0, which the switch maps to DATABASE_CONNECTION_OK, so only a caught
		// SQLException can change the result.
		int errorCode = 0;
		
		Connection con = null;
		try {
			// test connection with user entered data
			con = DriverManager.getConnection(getURL() + strings[23], getUserName(), getUserPassword());

			// no errors? ok, then commit
			if (con != null)
				errorCode = 0;

			con.commit();
			
		} catch (SQLException e) {
			// Only the vendor error code is kept; the exception itself goes no further.
			errorCode = e.getErrorCode();
		} finally {
			// The connection is closed whatever the outcome, and a failing close is ignored, so it
			// cannot change the returned state.
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					// fail silently
				}
			}
		}
		// Vendor codes 90013, 28000 and 90020 each map to their own state; every other non-zero
		// code becomes SOME_DATABASE_ERROR.
		switch (errorCode) {
			case (0) : {
				return LIDbStateType.DATABASE_CONNECTION_OK;
			}
			case (90013) : {
				return LIDbStateType.DATABASE_NOT_FOUND;
			}
			case (28000) : {
				return LIDbStateType.WRONG_USER_OR_PASSWORD;
			}
			case (90020) : {
				return LIDbStateType.DATABASE_ALREADY_OPEN;
			}
			default : {
				return LIDbStateType.SOME_DATABASE_ERROR;
			}
		}
	}
	
	/**
	 * Obtains the user name of the UADM database from the preference store.
	 * @return
	 * 			user name
	 */
	private String getUserName() {
		// Reads the working key that restorePersistentConfiguration and
		// overwritePersistentConfiguration copy to and from.
		return PlatformUI.getPreferenceStore().getString(strings[25]);
	}
	
	/**
	 * Builds the password for the UADM database.
	 * @return
	 * 			password for the UADM database
	 */
	private String getUserPassword() {
		// The login password is a fixed prefix plus the password manager's value, whereas
		// deployEncryptedLabImageAccessData stores only the manager's part.
		return strings[40] 
		+ LIPasswordManager.getUadmDatabaseAccessPassword();
	}
	
	@Override
	public String getURL() {
		// get file path from the preference store
		String userDatabasePath = PlatformUI.getPreferenceStore().getString(strings[27]);
		
		// build the file path
		String fullPath = userDatabasePath + File.separator + strings[39];
		// The directory comes from the working preference key strings[27]; DbSettings rewrites the
		// file path, and then two fixed suffixes are appended in order.
		String encryptionPath = settings.buildUrl(fullPath);
		String hsqlPath = encryptionPath + strings[22];
		String url = hsqlPath + strings[38];
		
		return url;
	}

	@Override
	public boolean isNetDb() {
		return false;
	}

	@Override
	public void createLabImageAccessDataStructure() throws SQLException {
		// The name is read once, and the same value is used to log in and in the final statement.
		String uadmAdminName = getUserName();
		
		Connection con = DriverManager.getConnection(getURL(),uadmAdminName,getUserPassword());
		
		try {
			// Five statements run in a fixed order on separate Statement objects and are committed
			// together; if any of them throws, the commit is skipped and finally still closes the
			// connection.
			con.createStatement().execute(strings[6]);
			con.createStatement().execute(strings[10]);
			con.createStatement().execute(strings[5]);
			con.createStatement().execute(strings[7]);
			con.createStatement().execute(strings[4] + uadmAdminName + strings[9] + strings[8] + "");
			con.commit();
		} finally {
			if (con != null) {
				con.close();
			}
		}
	}

	@Override
	public void deployEncryptedLabImageAccessData() throws Exception {
		// Both values are encrypted before any connection opens, so an encryption failure leaves
		// the database untouched.
		String encryptedUserName = LIAESEncryptionDecryption.encrypt(getUserName());
		String encryptedPassword = LIAESEncryptionDecryption.encrypt(LIPasswordManager.getUadmDatabaseAccessPassword());
		
		Connection con = null;
		try {
			con = DriverManager.getConnection(getURL(),getUserName(),getUserPassword());
			con.createStatement().execute(strings[2] + encryptedUserName + strings[3] + strings[1] + "" + "");
			con.createStatement().execute(strings[0] + encryptedPassword + strings[3] + strings[1] + "" + "");
			con.commit();

		} catch (Exception e) {
			// Any failure, whether from connecting or executing, surfaces as a plain SQLException
			// with no message, after finally has closed the connection.
			throw new SQLException();
		} finally {
			if (con != null) {
				con.close();
			}
		}
		
	}
	
	@Override
	public void createAdminUser(String userName, String password, String defaultDbRights) throws Exception {
		// The statements are assembled by concatenating the arguments between constant fragments.
		String createUserSql = strings[33] + userName + strings[34] + password + "";
					
		String setPasswordSql = strings[31] + userName + strings[35];
		
		String setDbRightsSql = strings[4] + userName + strings[9] + defaultDbRights + "";
		
		org.hibernate.Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[18]).createSession();
		
		// If createSession returns null, nothing runs and the method returns without error.
		if (session != null) {
			try {
				session.beginTransaction();
	
				// The three statements share one transaction and are committed together.
				session.createSQLQuery(createUserSql).executeUpdate();
				session.createSQLQuery(setPasswordSql).executeUpdate();
				session.createSQLQuery(setDbRightsSql).executeUpdate();
	
				session.getTransaction().commit();
	
				session.flush();
			}
			finally {
				if (session != null) {
					session.close();
				}
			}
		}
	}
	
	@Override
	public List<String[]> getAllUadmUsersDeletable() throws Exception {
		Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[18]).createSession();
				
		try {
			session.beginTransaction();
			
			TreeMap<Integer, String[]> usersMap = loadUsers(session, true);
	
			session.flush();
		
			// TreeMap values come out in ascending user id order, so the list is sorted by id.
			return new ArrayList<String[]>(usersMap.values());
		}
		finally {
			if (session != null) {
				session.close();
			}
		}
	}
	
	/**
	 * Loads the users, keyed by their id.
	 * @param session
	 * 			session to query with
	 * @param onlyDeletable
	 * 			whether only users with the matching access role and status are taken
	 * @return
	 * 			map of user id to user name and status
	 */
	private TreeMap<Integer, String[]> loadUsers(Session session, boolean onlyDeletable) {
		TreeMap<Integer,String[]> user = new TreeMap<Integer,String[]>();
	
		// Each row is expected as an Object[] of name, access role, status and id; rows of any
		// other shape are skipped silently.
		List x = session.createSQLQuery(strings[37]).list();
		
		for(Object obj : x)
		{
			if(obj instanceof Object[])
			{
				Object[] objA = (Object[]) obj;
				if(objA.length >=4)
				{
					// A row counts only if its name and role are Strings and its id is an Integer;
					// the status may be anything else, such as null.
					if((objA[0] instanceof String) && (objA[1] instanceof String) && (objA[3] instanceof Integer))
					{
						String [] saUserData = new String [2];
						saUserData[0] = (String)objA[0];
						String sAccessRole = (String)objA[1];
						if (objA[2] instanceof String ){
							saUserData[1] = (String)objA[2];
						}
						else {
							// A missing status becomes an empty string, so the equals check below
							// never meets null.
							saUserData[1] = new String();
						}

						// If two rows share an id, put keeps the later row.
						Integer id = (Integer) objA[3];
						
						// put all users to the map
						if(!onlyDeletable)
							user.put(id, saUserData);
						else
						{
							// A user is deletable only with the role strings[36] and a status
							// other than strings[8], the status that
							// createLabImageAccessDataStructure assigns to the admin.
							if(sAccessRole.equals(strings[36]) 
									&& !saUserData[1].equals(strings[8]))
								user.put(id, saUserData);
						}
					}
				}
			}
		}
		
		return user;
	}

	@Override
	public void changeUadmAdminPassword(String userName, String newPassword) throws Exception {
		Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[18]).createSession();
		
		try {
			session.beginTransaction();
			
			// User name and new password are concatenated straight into the statement, without
			// upper-casing.
			session.createSQLQuery(strings[31] + userName 
			+ strings[30] + newPassword + "").executeUpdate();
			
			session.getTransaction().commit();
			
			session.flush();
		}
		finally {
			if (session != null) {
				session.close();
			}
		}
		
	}
	
	@Override
	public String getUadmAccesRemarks() throws Exception {
		
		String uadmAdminName = getUserName();
		
		Connection con = null;
		
		try {
			con = DriverManager.getConnection(getURL(),uadmAdminName,getUserPassword());
			ResultSet result = null;
			
			// The admin name is upper-cased here; first() moves to the first row, and if none
			// exists the read throws and the catch returns null.
			result = con.createStatement().executeQuery(strings[32] + uadmAdminName.toUpperCase() + "");
			result.first();
			
			return result.getString(1);
	
		} catch (Exception e) {
			// Every failure, including a missing row, gives null, so callers cannot tell the
			// causes apart.
			return null;
		} finally {
			if (con != null) {
				con.close();
			}
		}
	}
	
	@Override
	public List<String[]> getAllUadmUsers() throws Exception {
		Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[18]).createSession();
		
		try {
			session.beginTransaction();
			
			TreeMap<Integer, String[]> usersMap = loadUsers(session, false);
	
			session.flush();
		
			return new ArrayList<String[]>(usersMap.values());
		}
		finally {
			if (session != null) {
				session.close();
			}
		}
	}
	
	@Override
	public void deleteUadmUser(String userName) throws Exception {
		org.hibernate.Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[18]).createSession();

		try {
			session.beginTransaction();
			// The name is upper-cased, as in getUadmAccesRemarks and updateUadmUserStatus.
			session.createSQLQuery(strings[24] + userName.toUpperCase()).executeUpdate();
			session.getTransaction().commit();
			session.flush();
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	@Override
	public void updateUadmUserStatus(String userName, String status) throws Exception {
		Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[18]).createSession();
	
		try {
			session.beginTransaction();
	
			// This has the same statement shape as the admin status set in
			// createLabImageAccessDataStructure, but with a caller-supplied status.
			session.createSQLQuery(strings[4] + userName.toUpperCase() + strings[9] + status + "").executeUpdate();
	
			session.getTransaction().commit();
	
			session.flush();
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}
	
	@Override
	public void restorePersistentConfiguration() {
		//set the working values from the persistent values of the preference store
		String uadmDatabasePersistentValue = PlatformUI.getPreferenceStore().getString(strings[29]);
		// Three key pairs are copied from persistent to working: 29 to 27, 26 to 25 and 28 to 19;
		// overwritePersistentConfiguration copies the same pairs the other way.
		PlatformUI.getPreferenceStore().setValue(strings[27], uadmDatabasePersistentValue);
		
		String uadmAdminPersistentValue = PlatformUI.getPreferenceStore().getString(strings[26]);
		PlatformUI.getPreferenceStore().setValue(strings[25], uadmAdminPersistentValue);
		
		String userDatabasePersistentValue = PlatformUI.getPreferenceStore().getString(strings[28]);
		PlatformUI.getPreferenceStore().setValue(strings[19], userDatabasePersistentValue);
	}
	
	@Override
	public void overwritePersistentConfiguration() {
		//read the working values
		String uadmDatabaseTempValue = PlatformUI.getPreferenceStore().getString(strings[27]);
		//set them as the persistent values in the preference store
		PlatformUI.getPreferenceStore().setValue(strings[29], uadmDatabaseTempValue);
		
		// The admin name moves from working key 25 to persistent key 26.
		String uadmAdminTempValue = PlatformUI.getPreferenceStore().getString(strings[25]);
		PlatformUI.getPreferenceStore().setValue(strings[26], uadmAdminTempValue);
		
		String userDatabaseTempValue = PlatformUI.getPreferenceStore().getString(strings[19]);
		PlatformUI.getPreferenceStore().setValue(strings[28], userDatabaseTempValue);
	}


	@Override
	public void createNewUserDatabase() {
		Connection con = null;
		try {
		// open the connection with the configured data
			con = DriverManager.getConnection(getURL(), getUserName(), getUserPassword());

			if (con != null) {
				con.commit();
				
				// If either metadata step fails, the database file under the working key
				// strings[19] is deleted and the method calls itself, repeating until both steps
				// succeed or an SQLException ends it.
				if(!createMetadataStructureInDb(con) 
						|| !addRegisteredMetadataEntriesToNewDb(con, getRegisteredMetadataVersionsForUserDb()))
				{
					//remove db and create it again
					String userDatabasePath = PlatformUI.getPreferenceStore().getString(strings[19]);

					// build the file path
					String fullPath = userDatabasePath + File.separator + strings[22] + File.separator + strings[20] + File.separator + strings[21];
					File dbFile = new File(fullPath);
					if (dbFile.exists()) {
						dbFile.delete();
					}
					
					// The connection is closed before the recursive call, so each attempt opens
					// its own connection.
					con.close();
					createNewUserDatabase();
					return;
				}
			}
			
			con.close();
			
		} catch (SQLException e) {
			// An SQLException is printed rather than rethrown, so callers see a normal return.
			e.printStackTrace();
		} finally {
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION,e);
				}
			}
		}
	}

	/**
	 * Opens a connection to the user database.
	 * @return
	 * 			the connection or null if it could not be opened
	 */
	@Override
	public Connection getUserDbConnection() {
		Connection con = null;
		try {
			// test connection with user entered data
			con = DriverManager.getConnection(getURL() + strings[23], getUserName(),
					getUserPassword());
			// The open connection passes to the caller, who must close it.
			return con;
		} catch (SQLException e) {
			// Every failure gives null; only codes other than 90013 and 90020 are logged.
			switch (e.getErrorCode()) {
				case (90013): {
					return null;
				}
				case (90020): {
					return null;
				}
				default: {
					logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
					return null;
				}
			}
		}
	}

}
