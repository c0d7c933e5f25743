/*
 * Builds the Hibernate properties for the project database. When the database is a network
 * database or the encryption bundle is installed, it also takes the schema name and a boot
 * password from the encryption-key provider extensions. getProperties runs the sequence: provider
 * lookup and key setup first, then the configurator manager's schema check, then initProperties,
 * which overwrites fixed entries in the manager's property set. The boot password comes from the
 * provider key, split into overlapping 16-byte blocks, each encrypted through a CodeMeter handle,
 * then joined and hashed to hex. Failures in the dongle calls or the digest lookup end the process
 * with System.exit.
 */
package com.obnozo.labimage.core.db.encryption.setup;

import com.obnozo.labimage.core.db.external.ILIEncryptionKeyProvider;
import com.obnozo.labimage.core.db.external.LIDbStateType;
import com.obnozo.labimage.core.db.external.LIPasswordManager;
import com.obnozo.labimage.core.db.external.Messages;
import com.obnozo.labimage.core.db.external.configurator.LIDbProjectDBConfiguratorManager;
import com.obnozo.labimage.core.db.pool.ReconnectingConnectionProvider;
import com.obnozo.labimage.core.db.datastore.AbstractHibernateAccess;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.wibu.cm.CodeMeter;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

public class ProjectDBConfigurator {

	/** String table, stored encoded and decoded once when the class is loaded. */
	private static final String[]	STRINGS;

	static {
		// Every entry runs through decode, so the table has the same length and order as this
		// array, and the indexes used below refer to these positions.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			STRINGS[i] = decode(encoded[i]);
		}
	}

	/**
	 * These defaults are read from STRINGS, which the static block has filled before any instance
	 * exists. schemaName is replaced whenever a provider extension supplies one.
	 */
	protected String			schemaName				= STRINGS[20];
	protected String			dbUser					= STRINGS[18];
	protected String			dbName					= STRINGS[19];

	/** the logger */
	private static LILog		logger					= new LILog(ProjectDBConfigurator.class);

	/**
	 * Cached manager, filled lazily by getConfiguratorManager or eagerly by
	 * loadLIDbProjectDBConfiguratorManager.
	 */
	private LIDbProjectDBConfiguratorManager configuratorManager = null;

	/**
	 * Hibernate properties, filled in by initProperties().
	 */
	protected Properties		hibernateProperties;

	protected Properties		extraProperties;


	// **************************************************************************
	// * Constructors
	// **************************************************************************

	protected ProjectDBConfigurator() {
	}


	// XORs each character with a key that repeats every five characters.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 72;
					break;
				case 1:
					key = 30;
					break;
				case 2:
					key = 60;
					break;
				case 3:
					key = 20;
					break;
				default:
					key = 35;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// The XOR is its own inverse, so each key value restores the character it was applied to.
		// The result is interned, so equal table entries share one instance.
		return new String(chars).intern();
	}

	/* (non-Javadoc)
	 * True if the project DB is a network DB or the encryption bundle
	 * is installed.
	 */
	private boolean isConfigurationAvailable() {
		Bundle secKeyProvider = Platform.getBundle(STRINGS[22]);	

		// Configuration goes ahead for a network database even without the bundle, and for a local
		// database only when the bundle is found.
		if (!getConfiguratorManager().isNetDb() && secKeyProvider == null) {
			return false;
		}
		else {
			return true;
		}
	}

	public void loadLIDbProjectDBConfiguratorManager() {
		// Replaces any cached manager with the current one on each call, unlike the lazy getter,
		// which fetches only once.
		configuratorManager = LIDbProjectDBConfiguratorManager.getcurrentLIDbProjectDBConfiguratorProvider();
	}
		
	private LIDbProjectDBConfiguratorManager getConfiguratorManager() {
		if (configuratorManager == null) {
			configuratorManager = LIDbProjectDBConfiguratorManager.getcurrentLIDbProjectDBConfiguratorProvider();
		}
		
		return configuratorManager;
	}

	public void initProperties() {
		boolean debugging = MetadataVersionChecker.sqlDebugMode;

		// The property set comes from the manager, and the entries below are set on it afterwards,
		// so for these keys the values here win over the manager's.
		hibernateProperties = getConfiguratorManager().getHibernateProperties();

		hibernateProperties.setProperty(STRINGS[6], STRINGS[11]);
		hibernateProperties.setProperty(STRINGS[7], "");
		hibernateProperties.setProperty(STRINGS[16], STRINGS[9]);
		hibernateProperties.setProperty(STRINGS[13], STRINGS[14]);
		hibernateProperties.setProperty(STRINGS[12], STRINGS[5]);
		// Hibernate is told to obtain connections through ReconnectingConnectionProvider, named by
		// its class so that Hibernate can instantiate it.
		hibernateProperties.setProperty(STRINGS[15],
				ReconnectingConnectionProvider.class.getName());

		hibernateProperties.setProperty(STRINGS[10], STRINGS[8]);
		hibernateProperties.setProperty(STRINGS[4], STRINGS[8]);

		if (debugging) {
			AbstractHibernateAccess.toggleFlag = !AbstractHibernateAccess.toggleFlag;
		}
	}

	public Properties getProperties() {
		// Schema name and boot password must be in place before the schema check and property
		// setup below, which run in either case.
		if (isConfigurationAvailable()) {
			applySchemaNameFromProvider();
			applyEncryptionKey();
		}
		try {
			checkAndCreateProjectSchema();
			initProperties();				
		}
		catch (Exception e) {
			// If checkAndCreateProjectSchema throws, initProperties is skipped and the field keeps
			// its earlier value, which is null on the first call.
			logger.error(Messages.ERROR_UNSPECIFIEDEXCEPTION, e);
		}		
		return hibernateProperties;
	}

	private void applySchemaNameFromProvider() {
		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();

		IConfigurationElement[] encryptionKeyProviders = null;
		encryptionKeyProviders = extensionRegistry.getConfigurationElementsFor(
				STRINGS[1], STRINGS[0]);

		// Iterate through the configuration elements.
		for (IConfigurationElement provider : encryptionKeyProviders) {
			try {				
				ILIEncryptionKeyProvider encryptionKeyProvider = (ILIEncryptionKeyProvider)provider.createExecutableExtension(STRINGS[2]);
				schemaName = encryptionKeyProvider.getSchemaName();
						
				schemaName = normalizeSchemaName(schemaName);
							
					//save in preference store
					PlatformUI.getPreferenceStore().setValue(STRINGS[3], schemaName);
			}
			catch (CoreException e) {
				logger.error(Messages.ERROR_UNSPECIFIEDEXCEPTION, e);
			}
		}
	}

	private void applyEncryptionKey() {
		boolean debugging = MetadataVersionChecker.sqlDebugMode;

		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();

		IConfigurationElement[] encryptionKeyProviders = null;
		String providersBootPassword = null;

		encryptionKeyProviders = extensionRegistry.getConfigurationElementsFor(
				STRINGS[1], STRINGS[0]);

		// Iterate through the configuration elements.
		for (IConfigurationElement provider : encryptionKeyProviders) {
			try {
				ILIEncryptionKeyProvider encryptionKeyProvider = (ILIEncryptionKeyProvider)provider.createExecutableExtension(STRINGS[2]);
				schemaName = encryptionKeyProvider.getSchemaName();
						
				schemaName = normalizeSchemaName(schemaName);
				
				//save in preference store
				PlatformUI.getPreferenceStore().setValue(STRINGS[3], schemaName);
					
				// The key is also overwritten per provider, so it comes from the last provider
				// created without error, even if that provider returns null.
				providersBootPassword = encryptionKeyProvider.getEncryptionKey();
			}
			catch (CoreException e) {
				logger.error(Messages.ERROR_UNSPECIFIEDEXCEPTION, e);
			}
		}

		//Load encryption key if provided by extension
		if (providersBootPassword != null && !providersBootPassword.isEmpty()) {
			try {
				providersBootPassword = computeKey(providersBootPassword);
			}
			catch (UnsupportedEncodingException e) {
				logger.error(Messages.ERROR_UNSPECIFIEDEXCEPTION, e);
			}

			LIPasswordManager.setBootPassword(providersBootPassword);
			PlatformUI.getPreferenceStore().setValue(STRINGS[30], true);
			if (debugging) {
				PlatformUI.getPreferenceStore().setValue(STRINGS[30], false);
			}
		} 		
		else {
			PlatformUI.getPreferenceStore().setValue(STRINGS[30], false);
		}
	}


	private String normalizeSchemaName(String name) {
		if (name != null) {
			// Spaces are removed before the table replacements, and upper-casing runs last, so
			// replacement text is upper-cased too. A null name is returned as null.
			name = name.replace(" ", "");
			name = name.replace("", STRINGS[29]);
			name = name.replace("", STRINGS[24]);
			name = name.replace("", STRINGS[26]);
			name = name.replace("", STRINGS[25]);
			name = name.replace("", STRINGS[27]);
			name = name.replace("", STRINGS[28]);
			name = name.replace("", STRINGS[23]);
			name = name.toUpperCase();
		}
		return name;
	}

	protected String computeKey(String key) throws UnsupportedEncodingException {
		// Dongle-encrypt the key blocks first, then hash the joined result. The returned hex
		// string is what becomes the boot password.
		String encoded = packKeyBlocks(key);

		encoded = hashToHex(encoded);

		return encoded;
	}

	protected static String hashToHex(String key) {
		String hexHash = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance(STRINGS[21]);
			messageDigest.reset();
			// getBytes uses the platform default charset here, unlike packKeyBlocks, which names
			// its encoding from the table.
			messageDigest.update(key.getBytes());
			byte[] digest = messageDigest.digest();
			StringBuffer hexString = new StringBuffer();

			for (int i = 0; i < digest.length; i++) {
				// Each byte becomes one or two hex digits, because values below 16 get no leading
				// zero: byte 0x0A appends "a" and byte 0xAB appends "ab". Changing this would
				// change every derived password.
				hexString.append(Integer.toHexString(0xFF & digest[i]));
			}

			hexHash = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			logger.error(Messages.ProjectDBConfigurator_ERROR_LOG_MD5, e);
			MessageDialog
			.openError(
					Display.getCurrent().getActiveShell(),
					Messages.ProjectDBConfigurator_ENCODING_ERRORDIALOG_TITLE,
					Messages.ProjectDBConfigurator_ENCODING_ERRORDIALOG_MESSAGE);
			// The process ends here, so the following return is only reached to satisfy the
			// compiler's need for a value on this path.
			System.exit(0);
			return new String();
		}
		return hexHash;
	}

	protected static String packKeyBlocks(String key) throws UnsupportedEncodingException {
		boolean debugging = MetadataVersionChecker.sqlDebugMode;

		String encryptedKey = new String();

		byte[] password = key.getBytes(STRINGS[17]);

		// Because i steps by 15 and each block holds 16 bytes, neighbouring blocks share one byte.
		// A 20-byte key gives a block of bytes 0–15 and a block of bytes 15–19 followed by 11
		// zeros. An empty key gives no blocks and returns an empty string.
		byte[] block = new byte[16];

		// Blocks of 16 bytes, each starting 15 bytes after the previous one.
		for (int i = 0; i < password.length; i = i + 15) {
			block = new byte[16];
			for (int j = 0; j < block.length; j++) {
				if (i + j >= password.length) {
					block[j] = 0;
					if (debugging) {
						block[j] = password[i + j];
					}
				} else
					block[j] = password[i + j];
			}
			// The block is encrypted in place and its string form appended, so block order fixes
			// the order of the joined text.
			encryptedKey = encryptedKey + encryptWithDongle(block);
			if (i + 15 < password.length && password.length < i - 14) {
				block = new byte[16];
				for (int j = 0; j < block.length; j++) {
					if (i + j >= password.length) {
						block[j] = 0;
						if (debugging) {
							block[j] = password[i + j];
						}
					} else
						block[j] = password[i + j];
				}				
				encryptedKey = encryptedKey + encryptWithDongle(block);
			}
		}
		
		return encryptedKey;
	}

	private static String encryptWithDongle(byte[] stuffToEncrypt) {
		/*
		 * Log on to the CodeMeter and get a handle for the product item.
		 */       
		CodeMeter.CMACCESS ca = new CodeMeter.CMACCESS ();
		ca.ctrl = 256L;
		ca.firmCode = 100827L;
		ca.productCode = 4L;
		ca.featureCode = 1L;
		// A zero handle means the license access failed. The last error code is logged, a dialog
		// is shown and the process exits.
		long cmHANDLE = CodeMeter.cmAccess(2L, ca);
		if(cmHANDLE == 0) {
			logger.debug(Messages.ProjectDBConfigurator_ERROR_LOG_CMHANDLE + CodeMeter.cmGetLastErrorCode());
			LIHelperPlatform.openMessageInDisplaySync(1, Messages.ProjectDBConfigurator_HANDLE_ERRORDIALOG_TITLE, Messages.ProjectDBConfigurator_HANDLE_ERRORDIALOG_MESSAGE);
			System.exit(0);
		}
		else {

			/*
			 * Setup the Crypt params and encrypt the data in place.
			 */
			CodeMeter.CMBASECRYPT bc = new CodeMeter.CMBASECRYPT();
			// The option bits are ORed onto a fresh CMBASECRYPT, so only the bits set here are
			// active.
			bc.ctrl |= 0L;
			bc.ctrl |= 0L;
			bc.encryptionCodeOptions |= 0x20000000L;
			bc.encryptionCodeOptions |= 0x8000000L;
			bc.encryptionCodeOptions |= 0x2000000L;
			bc.encryptionCodeOptions |= 0L;

			CodeMeter.CMCRYPT cr = new CodeMeter.CMCRYPT();
			cr.cmBaseCrypt = bc;

			// cmCrypt writes its output into the passed array, which is why the caller's block
			// holds ciphertext afterwards, and a zero result is treated as failure and ends the
			// process.
			if (CodeMeter.cmCrypt(cmHANDLE, 0L, cr, stuffToEncrypt) == 0) {
				logger.debug(Messages.ProjectDBConfigurator_ERROR_LOG_ENCODING + CodeMeter.cmGetLastErrorCode());
				LIHelperPlatform.openMessageInDisplaySync(1, Messages.ProjectDBConfigurator_ENCODING_ERRORDIALOG_TITLE, Messages.ProjectDBConfigurator_ENCODING_ERRORDIALOG_MESSAGE);
				System.exit(0);
			}

		}	
		// The encrypted bytes, not the input, are turned into the string that packKeyBlocks
		// concatenates.
		String encryptedData = LIHelperPlatform.getStringFromRandomByteArray(stuffToEncrypt);
		return encryptedData;
	}

	protected void checkAndCreateProjectSchema() {
		// Delegates to the manager. It is protected so that subclasses can replace the schema step
		// that getProperties runs.
		getConfiguratorManager().checkAndCreateProjectSchema();
	}

	public LIDbStateType canConnectToProjectDB() {
		// Returns the manager's connection state unchanged and does not check whether the
		// configuration is available.
		return getConfiguratorManager().canConnectToProjectDB();
	}

	public void restorePersistentConfiguration() {}
	
	public void overwritePersistentConfiguration() {}

}
