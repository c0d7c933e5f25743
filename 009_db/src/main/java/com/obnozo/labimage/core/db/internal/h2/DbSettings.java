package com.obnozo.labimage.core.db.internal.h2;

import com.obnozo.labimage.core.db.path.PathNormalizer;

/**
 * Connection settings of the embedded H2 databases.
 */
public class DbSettings {

	/** Prefix of the JDBC URL of an H2 file database. */
	private static final String URL_PREFIX = "jdbc:h2:file:";

	/** H2's file encryption: the password then is the file password, a space and the user password. */
	private static final String CIPHER = "AES";

	/** Host and default TCP port of an H2 server; the embedded databases are opened on this machine. */
	private static final String HOST = "localhost";

	private static final String PORT = "9092";

	public String getDbHost() {
		return HOST;
	}

	public String getDbPort() {
		return PORT;
	}

	/**
	 * Makes the path end at the database folder.
	 */
	public String normalizePath(String path) {
		return PathNormalizer.normalizePath(path);
	}

	/**
	 * Builds the JDBC URL of the H2 database stored at the given path (without H2's file ending).
	 */
	public String buildUrl(String path) {
		return URL_PREFIX + path;
	}

	/**
	 * The cipher H2 encrypts the database file with.
	 */
	public String getEncryptionSetting() {
		return CIPHER;
	}

	/**
	 * The key store of this Java runtime, empty when none is set.
	 */
	public String getKeystoreSetting() {
		return System.getProperty("javax.net.ssl.keyStore", "");
	}
}
