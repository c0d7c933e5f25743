package com.obnozo.labimage.core.db.external;

/**
 * The result of a check or a transaction on a database.
 */
public enum LIDbStateType {
	DATABASE_CONNECTION_OK,
	DATABASE_NOT_FOUND,
	DATABASE_ALREADY_OPEN,
	DATABASE_READ_ONLY,
	WRONG_USER_OR_PASSWORD,
	SOME_DATABASE_ERROR,
	TRANSAKTION_OK,
	TRANSAKTION_ERROR
}
