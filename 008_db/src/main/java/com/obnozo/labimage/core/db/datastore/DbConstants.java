/*
 * Holds the datastore package's string constants as protected static finals, most of them decoded
 * once in the static initializer. Each value passes through toXorChars, which alters only
 * one-character input. It then goes through xorDecode, which applies a positional five-key XOR and
 * interns the result. Two constants are assigned in their declarations instead.
 * NETWORK_PATH_PREFIX is the value of the system property whose name is decoded last, so it is
 * null when that property is unset.
 */
package com.obnozo.labimage.core.db.datastore;

public class DbConstants {
	
	protected static final String DRIVERNAME;
	protected static final String USER_DB_ABSTRACT_NAME;
	protected static final String USER_DB_NAME;
	protected static final String PROJECT_DB_ABSTRACT_NAME;
	protected static final String DB_PROPERTY;
	protected static final String PASSWORD;
	protected static final String USERNAME;
	protected static final String PROJECT_DBID_PREFIX;
	protected static final String PROJECT_DBID_PREFIX_ZERO;
	protected static final String PROJECT_PATH_SUFFIX;
	/**
	 * Read from System.getProperty once at class load, so later changes to that property are not
	 * picked up.
	 */
	protected static final String NETWORK_PATH_PREFIX;
	protected static final String URL_PATH_SEPERATOR;
	protected static final String URL_ENCRYPT_PATH_VALUE;
	protected static final String USER_DEFAULT_SUFFIX;
	/**
	 * Assigned at its declaration, so the static block must not assign it again; a final field can
	 * be set only once.
	 */
	protected static final String USER_DEFAULT_PREFIX = "";
	protected static final String SFEN_APPEND;
	protected static final String FIRST_PROJECT_DBID_PREFIX;
	protected static final String SOURCE_IMAGE_FOLDER;
	protected static final String MOUNT_COMMAND;
	protected static final String LINUX_PREFIX_KEY;
	protected static final String LINUX_USER_DIR_VALUE;
	protected static final String USRSN;
	protected static final String DSRSN;
	protected static final String SQL_SELECT_KEY_NAME;
	protected static final String SQL_SELECT_KEY_VALUE_PK;
	protected static final String SQL_SELECT_KEY_VALUE_LC;
	protected static final String SQL_TABLES_TABLENAME;
	protected static final String SQL_TABLES_TYPE;
	protected static final String SQL_TABLES_TYPE_VALUE;
	protected static final String SQL_COLUMNS_INFO_SCHEMA_NAME;
	protected static final String SQL_COLUMNS_PUBLIC_SCHEMA_NAME;
	protected static final String SQL_COLUMNS_TABLENAME;
	protected static final String SQL_COLUMNS_TYPE_NAME;
	protected static final String SQL_SELECT_KEY_TYPID_INTEGER;
	protected static final String SQL_SELECT_KEY_TYPID_VARCHAR;
	protected static final String SQL_SELECT_COLUMN_FKID_NAME;
	protected static final String SQL_TABLES_TABLEID;
	protected static final String SQL_TABLES_INFO_SCHEMA_VALUE;
	/**
	 * Like USER_DEFAULT_PREFIX, set at its declaration and left out of the static block.
	 */
	protected static final String SQL_TABLES_PUBLIC_SCHEMA_VALUE = "";
	protected static final String SQL_REFERENCE_TABLENAME;
	protected static final String SQL_REFERENCE_VALUE;
	protected static final String SQL_COLUMNS_TYPE_CODE;
	protected static final String SQL_REFERENCE_VALUE_FK;
	protected static final String PROJECT_DBID_SUFFIX;
	protected static final String SQL_REFERENCE_COLUMN_NAME;
	protected static final String SQL_REFERENCE_TABLE_ID;
	protected static final String SQL_REFERENCE_SCHEMA_NAME;
	
	static {
		// the values are decoded one after another in this fixed order
		URL_PATH_SEPERATOR = xorDecode(toXorChars(""));
		SQL_TABLES_TYPE_VALUE = xorDecode(toXorChars(""));
		USERNAME = xorDecode(toXorChars(""));
		USER_DB_ABSTRACT_NAME = xorDecode(toXorChars(""));
		SQL_REFERENCE_TABLENAME = xorDecode(toXorChars(""));
		SQL_REFERENCE_VALUE = xorDecode(toXorChars(""));
		USER_DEFAULT_SUFFIX = xorDecode(toXorChars(""));
		SQL_TABLES_TABLENAME = xorDecode(toXorChars(""));
		SQL_COLUMNS_TYPE_NAME = xorDecode(toXorChars(""));
		SQL_SELECT_COLUMN_FKID_NAME = xorDecode(toXorChars(""));
		SQL_SELECT_KEY_TYPID_VARCHAR = xorDecode(toXorChars(""));
		SQL_SELECT_KEY_VALUE_LC = xorDecode(toXorChars(""));
		DSRSN = xorDecode(toXorChars(""));
		SQL_REFERENCE_COLUMN_NAME = xorDecode(toXorChars(""));
		SQL_COLUMNS_TABLENAME = xorDecode(toXorChars(""));
		SOURCE_IMAGE_FOLDER = xorDecode(toXorChars(""));
		SQL_REFERENCE_TABLE_ID = xorDecode(toXorChars(""));
		SQL_TABLES_TABLEID = xorDecode(toXorChars(""));
		PASSWORD = xorDecode(toXorChars(""));
		DRIVERNAME = xorDecode(toXorChars(""));
		USER_DB_NAME = xorDecode(toXorChars(""));
		PROJECT_DBID_PREFIX_ZERO = xorDecode(toXorChars(""));
		SQL_SELECT_KEY_VALUE_PK = xorDecode(toXorChars(""));
		SQL_REFERENCE_SCHEMA_NAME = xorDecode(toXorChars(""));
		MOUNT_COMMAND = xorDecode(toXorChars(""));
		DB_PROPERTY = xorDecode(toXorChars(""));
		SQL_SELECT_KEY_NAME = xorDecode(toXorChars(""));
		SQL_COLUMNS_PUBLIC_SCHEMA_NAME = xorDecode(toXorChars(""));
		SFEN_APPEND = xorDecode(toXorChars(""));
		SQL_COLUMNS_INFO_SCHEMA_NAME = xorDecode(toXorChars(""));
		FIRST_PROJECT_DBID_PREFIX = xorDecode(toXorChars(""));
		LINUX_USER_DIR_VALUE = xorDecode(toXorChars(""));
		SQL_SELECT_KEY_TYPID_INTEGER = xorDecode(toXorChars(""));
		URL_ENCRYPT_PATH_VALUE = xorDecode(toXorChars(""));
		SQL_TABLES_TYPE = xorDecode(toXorChars(""));
		PROJECT_DB_ABSTRACT_NAME = xorDecode(toXorChars(""));
		PROJECT_PATH_SUFFIX = xorDecode(toXorChars(""));
		LINUX_PREFIX_KEY = xorDecode(toXorChars(""));
		SQL_COLUMNS_TYPE_CODE = xorDecode(toXorChars(""));
		SQL_TABLES_INFO_SCHEMA_VALUE = xorDecode(toXorChars(""));
		PROJECT_DBID_SUFFIX = xorDecode(toXorChars(""));
		SQL_REFERENCE_VALUE_FK = xorDecode(toXorChars(""));
		USRSN = xorDecode(toXorChars(""));
		PROJECT_DBID_PREFIX = xorDecode(toXorChars(""));
		// the last decoded value is the name of a system property
		NETWORK_PATH_PREFIX = System.getProperty(xorDecode(toXorChars("")));
	}
	
	/**
	 * Returns arrays of two or more characters untouched on the first check; for a single
	 * character it XORs that character with 0x25, and xorDecode then XORs it again with its case 0
	 * key.
	 */
	private static char[] toXorChars(final String message) {
		// toCharArray returns a new array, so the in-place changes here and in xorDecode leave the
		// literal unchanged.
		char[] xorBytes = message.toCharArray();
		int length;
		do {
			length = xorBytes.length;
			if (length >= 2) {
				return xorBytes;
			}
		} while (length == 0);
		// only a single-character value gets its first character flipped
		xorBytes[0] ^= 0x25;
		return xorBytes;
	}

	/**
	 * Changes the given array in place, picking the key by ndx modulo 5, so character 6 uses the
	 * case 1 key and character 10 the case 0 key again.
	 */
	private static String xorDecode(final char[] message) {
		int ndx = 0;
		char[] out = message;

		do {
			int key;
			switch (ndx % 5) {
			case 0:
				key = 70;
				break;
			case 1:
				key = 115;
				break;
			case 2:
				key = 29;
				break;
			case 3:
				key = 30;
				break;
			default:
				key = 37;
				break;
			}
			out[ndx] = (char) (out[ndx] ^ key);
			ndx++;
		} while (ndx < out.length);
		// Interning makes equal decoded values share one String instance with any equal interned
		// string.
		return new String(out).intern();
	}
	
}
