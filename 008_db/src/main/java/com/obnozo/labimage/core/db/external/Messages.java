/*
 * Holds the localized UI and log texts of the database layer as public static String fields,
 * filled in by the Eclipse NLS mechanism. When the class is initialized, the static block first
 * derives the bundle name through decrypt. It then passes that name and this class to
 * NLS.initializeMessages, which assigns each field from the bundle entry whose key equals the
 * field name. Reading any field triggers class initialization, so callers get the loaded text
 * rather than an unset field. The private constructor means the class is used only through its
 * static fields.
 */
package com.obnozo.labimage.core.db.external;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	/**
	 * Final and assigned only in the static block; it must hold its value before
	 * initializeMessages runs, which is why that assignment comes first there.
	 */
	private static final String BUNDLE_NAME;
	
	/**
	 * Each field below is matched to a bundle key by its exact name, so renaming a field without
	 * renaming its key breaks the link and the field no longer receives its text; NLS only fills
	 * fields that are public, static and not final.
	 */
	public static String Access_Admin;
	public static String Access_Encryption;
	/**
	 * The spelling of this name is part of the key lookup; correcting it here alone would stop the
	 * field from finding its bundle entry.
	 */
	public static String database_validation_SUCCEED_MESAGE1;
	public static String CreateNewUserDBWizard_SummaryText_ip;
	public static String DBConfiguration_ValidateLabel;
	public static String DBConfiguration_ServiceName;
	public static String DBConfiguration_UserDBPath;
	public static String DBConfiguration_ChooseDirectoryButton;
	public static String DBConfiguration_LocalUserDatabase;
	public static String ERROR_UNSPECIFIEDEXCEPTION;
	public static String Error;
	public static String Name;
	public static String Password;
	public static String PlainTextHint;
	public static String DBConfiguration_invalidPath;
	public static String DBConfiguration_dontselectpathwithdatabase;
	public static String DBConfiguration_insufficantrightsforaction;
	public static String DBConfiguration_IPLabel;
	public static String DBConfiguration_PortLabel;
	public static String DBConfiguration_SIDLabel;
	public static String DBConfiguration_ValidateButton;
	public static String DBConfiguration_EnrcyptionPasswordLabel1;
	public static String H2DBNAME0;
	public static String H2EDBNAME;
	public static String H2EFirstartConfigurationNOGLP_0;
	public static String H2EFirstStartWizardDBConfiguration_0;
	public static String H2EFirstStartWizardDBConfiguration_1;
	public static String H2EFirstStartWizardDBConfiguration_10;
	public static String H2EFirstStartWizardDBConfiguration_11;
	public static String H2EFirstStartWizardDBConfiguration_12;
	public static String H2EFirstStartWizardDBConfiguration_13;
	public static String H2EFirstStartWizardDBConfiguration_15;
	public static String H2EFirstStartWizardDBConfiguration_18;
	public static String H2EFirstStartWizardDBConfiguration_2;
	public static String H2EFirstStartWizardDBConfiguration_23;
	public static String H2EFirstStartWizardDBConfiguration_3;
	public static String H2EFirstStartWizardDBConfiguration_30;
	public static String H2EFirstStartWizardDBConfiguration_31;
	public static String H2EFirstStartWizardDBConfiguration_32;
	public static String H2EFirstStartWizardDBConfiguration_33;
	public static String H2EFirstStartWizardDBConfiguration_34;
	public static String H2EFirstStartWizardDBConfiguration_4;
	public static String H2EFirstStartWizardDBConfiguration_5;
	public static String H2EFirstStartWizardDBConfiguration_6;
	public static String H2EFirstStartWizardDBConfiguration_8;
	public static String H2EFirstStartWizardDBConfiguration_9;
	public static String H2EUadmCreatenewUserDBWizardDBConfiguration_0;
	public static String H2EUadmCreatenewUserDBWizardDBConfiguration_1;
	public static String H2EUadmCreatenewUserDBWizardDBConfiguration_9;
	public static String H2UadmCreatenewUserDBWizardDBConfiguration_0;
	public static String H2UadmCreatenewUserDBWizardDBConfiguration_1;
	public static String H2UadmCreatenewUserDBWizardDBConfiguration_10;
	public static String H2UadmCreatenewUserDBWizardDBConfiguration_11;
	public static String H2UadmCreatenewUserDBWizardDBConfiguration_12;
	public static String H2UadmCreatenewUserDBWizardDBConfiguration_2;
	public static String H2UadmCreatenewUserDBWizardDBConfiguration_3;
	public static String H2UadmCreatenewUserDBWizardDBConfiguration_4;
	public static String H2UadmCreatenewUserDBWizardDBConfiguration_5;
	public static String H2UadmCreatenewUserDBWizardDBConfiguration_6;
	public static String H2UadmCreatenewUserDBWizardDBConfiguration_7;
	public static String H2UadmCreatenewUserDBWizardDBConfiguration_8;
	public static String H2UadmCreatenewUserDBWizardDBConfiguration_9;
	public static String HelperDatabase_0;
	public static String HelperDatabase_1;
	public static String Warning;
	public static String OracleDBProjectConfiguratorProvider_0;
	public static String ProjectDBConfigurator_ENCODING_ERRORDIALOG_MESSAGE;
	public static String ProjectDBConfigurator_ENCODING_ERRORDIALOG_TITLE;
	public static String ProjectDBConfigurator_ERROR_LOG_CMHANDLE;
	public static String ProjectDBConfigurator_ERROR_LOG_ENCODING;
	public static String ProjectDBConfigurator_ERROR_LOG_MD5;
	public static String ProjectDBConfigurator_HANDLE_ERRORDIALOG_MESSAGE;
	public static String ProjectDBConfigurator_HANDLE_ERRORDIALOG_TITLE;
	public static String database_errorMessages_LIPDB_AllreadyOpen_Message_TITEL;
	public static String database_errorMessages_LIPDB_AllreadyOpen_Message_Message;
	public static String database_errorMessages_UADMDB_AllreadyOpen_Message_Message;
	public static String database_errorMessages_UADMDB_AllreadyOpen_Message_TITEL;
	public static String database_validation_USERDB_NOCONNECTION_TITEL;
	public static String database_validation_USERDB_NOCONNECTION_MESSAGE;
	public static String database_validation_USERDB_GLPPCONFLICT_TITEL;
	public static String database_validation_USERDB_GLPPCONFLICT__NOGLP_MESSAGE;
	public static String database_validation_USERDB_GLPPCONFLICT__GLP_MESSAGE;
	public static String database_validation_SUCCEED_TITEL;
	public static String database_validation_SUCCEED_MESAGE;
	public static String LabImageReconnectDialog_0;
	public static String LabImageReconnectDialog_1;
	public static String LIDbConfiguratorManager_0;
	public static String LIDbConfiguratorManager_1;
	public static String LIDbConfiguratorManager_2;
	public static String CreateNewUserDBWizard_SummaryText_databaselocation;
	public static String CreateNewUserDBWizard_SummaryText_Encryptionkey;
	public static String CreateNewUserDBWizard_SummaryText_Adminname;
	public static String CreateNewUserDBWizard_SummaryText_AdminPW;
	public static String CreateNewUserDBWizard_SummaryText_SID;
	public static String CreateNewUserDBWizard_SummaryText_Service;
	public static String DBConfiguration_AdminPassLabel1;
	public static String DBConfiguratorManager_0;
	public static String DBConfiguratorManager_1;
	public static String DBConfiguratorManager_2;
	public static String FirstStartWizardDBSettingsPage_0;
	public static String FirstStartWizardDBSettingsPage_1;
	/**
	 * The last field of the block; any new message needs both a field here and a key of the same
	 * name in the bundle.
	 */
	public static String FirstStartWizardDBSettingsPage_2;
	
	
	/**
	 * Instantiates a new messages.
	 */
	private Messages() {
	}
	
	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decrypt(String encoded) {
		// toCharArray returns a new array, so the caller's string is left untouched and the XOR
		// changes only this copy.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// The key cycles over five values by position: index 7 gives 7 % 5 = 2 and is XORed
			// with 1, while index 9 gives 4 and falls to the default with 14.
			switch (i % 5) {
			case 0:
				// XOR with the same key twice restores a character, so running this routine on its
				// own output gives back the input.
				chars[i] ^= 60;
				break;
			case 1:
				chars[i] ^= 106;
				break;
			case 2:
				chars[i] ^= 1;
				break;
			case 3:
				chars[i] ^= 80;
				break;
			// Because i never goes negative, i % 5 is always 0 to 4, so the default case handles
			// exactly remainder 4.
			default:
				chars[i] ^= 14;
				break;
			}
		}
		// intern returns the pooled instance, so equal decoded strings share one object.
		return new String(chars).intern();
	}
	
	static {
	    // The bundle name is produced here instead of being written as a literal;
	    // initializeMessages below depends on it, so this line must stay first in the block.
	    BUNDLE_NAME = decrypt("");
	    // initialize resource bundle
	    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
