package com.obnozo.labimage.core.db.external;

/**
 * Contributed by extension: gives the schema name and the key from which the project database password is made.
 */
public interface ILIEncryptionKeyProvider {

	String getEncryptionKey();

	String getSchemaName();
}
