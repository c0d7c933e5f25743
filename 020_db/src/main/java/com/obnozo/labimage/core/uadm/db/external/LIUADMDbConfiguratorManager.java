/*
 * Selects the active user-administration database backend by matching a preference-store ID
 * against the ID attribute of extension-registry configuration elements. It also declares the
 * operations each backend must supply. Both static lookups read the same preference key and query
 * the same extension point, so they agree on which element is current, and in both the first
 * matching element decides the result. getCurrentUADMDbConfiguratorProvider builds an instance of
 * that element's class, while hasBootPassword only reads one of its attributes. Every lookup key
 * is built once at class load by passing a literal through unmask and then decode.
 */
package com.obnozo.labimage.core.uadm.db.external;

import com.obnozo.labimage.core.db.external.LIDbStateType;
import com.obnozo.labimage.core.db.external.configurator.LIDbConfiguratorManager;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;

public abstract class LIUADMDbConfiguratorManager extends LIDbConfiguratorManager {
	private static final LILog logger = new LILog(LIUADMDbConfiguratorManager.class);
	
	/**
	 * Lookup keys by position: 1 and 0 are the namespace and extension point name for the registry
	 * query, 2 is the preference key that holds the chosen backend ID, and 3 is the attribute
	 * value that means a boot password exists.
	 */
	private static final String[] STRINGS = {
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask(""))
	};
	
	/**
	 * These attribute names are public and not final, so assigning one changes how every later
	 * lookup matches elements.
	 */
	public static String ID__AttributeKey = decode(unmask(""));
	public static String DBNAME_AttributeKey = decode(unmask(""));
	public static String HASBOOTPW_AttributeKey = decode(unmask(""));
	public static String LIUADMDbConfiguratorManager_ExtensionKey = decode(unmask(""));
	  
	/**
	 * Each call makes a new instance from the first element whose ID equals the preferred one. If
	 * creation throws CoreException, the error is logged and the loop moves on to later elements
	 * with the same ID. Null comes back when nothing matches or every attempt fails.
	 */
	public static LIUADMDbConfiguratorManager getCurrentUADMDbConfiguratorProvider() {
		String uadmDbTypeID = PlatformUI.getPreferenceStore().getString(STRINGS[2]);
			
		IConfigurationElement[] configurationElements = Platform.getExtensionRegistry().getConfigurationElementsFor(STRINGS[1], STRINGS[0]);
		
		for (IConfigurationElement element : configurationElements){
			if (element.getAttribute(ID__AttributeKey).equals(uadmDbTypeID)){
				try {
					return  (LIUADMDbConfiguratorManager) element.createExecutableExtension(LIUADMDbConfiguratorManager_ExtensionKey);
				} catch (CoreException e) {
					e.printStackTrace();
					logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION,e);
				}
			}
		}	
		return null;
	}
	/**
	 * Only the first element whose ID matches is consulted. The result is true only when that
	 * element's boot-password attribute equals STRINGS[3], and false when no element matches.
	 */
	public static boolean hasBootPassword() throws CoreException {
		String uadmDbTypeID = PlatformUI.getPreferenceStore().getString(STRINGS[2]);
			
		IConfigurationElement[] configurationElements = Platform.getExtensionRegistry().getConfigurationElementsFor(STRINGS[1], STRINGS[0]);
		
		for (IConfigurationElement element : configurationElements){
			if (element.getAttribute(ID__AttributeKey).equals(uadmDbTypeID)){
				return element.getAttribute(HASBOOTPW_AttributeKey).equals(STRINGS[3]);
			}
		}
		return false;
	}

	/**
	 * Each backend implements these operations, and callers reach them through the instance the
	 * static lookup returns.
	 */
	public abstract void changeUadmAdminPassword(String newPassword, String schemaName) throws Exception;
	public abstract Properties getUadmHibernateProperties();
	public abstract LIDbStateType checkUADMUserStructure();	
	public abstract void createLabImageAccessDataStructure() throws SQLException;
	public abstract void deployEncryptedLabImageAccessData() throws Exception;
	public abstract void createAdminUser(String id, String pw, String remarks) throws Exception;
	public abstract List<String[]> getAllUadmUsers() throws Exception;
	
	public abstract void restorePersistentConfiguration();
	public abstract void overwritePersistentConfiguration();
	
	public abstract String getURL();
	public abstract void createNewUserDatabase();
	public abstract boolean isNetDb();
	public abstract Connection getUserDbConnection();
	public abstract String getUadmAccesRemarks() throws Exception;
	public abstract List<String[]> getAllUadmUsersDeletable() throws Exception;
	/**
	 * Deletes the user <code>userID</code> from the admindb
	 * @param userID
	 * @throws Exception
	 */
	public abstract void deleteUadmUser(String userID) throws Exception;
	
	/**
	 * sets the new status for the user <code>userID</code>
	 * @param userID
	 * @param status
	 * @throws Exception
	 */
	public abstract void updateUadmUserStatus(String userID, String status) throws Exception;

	/**
	 * First step of decoding an obfuscated string constant.
	 */
	private static char[] unmask(String s) {
		char[] cs = s.toCharArray();
		// A one-character array is XORed with 0x69 here, and decode then XORs it again with its
		// own key. Longer arrays pass through unchanged.
		if (cs.length == 1) {
			cs[0] ^= 0x69;
		}
		return cs;
	}

	/**
	 * Second step of decoding an obfuscated string constant.
	 */
	private static String decode(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int key;
			// The key cycles through five values by position, so indexes 0 and 5 share a key. XOR
			// undoes itself, so applying the same key twice returns the input.
			switch (i % 5) {
				case 0:
					key = 92;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 121;
					break;
				case 3:
					key = 39;
					break;
				default:
					key = 105;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		// intern returns the pooled instance, so equal results share one String object.
		return new String(cs).intern();
	}

}
