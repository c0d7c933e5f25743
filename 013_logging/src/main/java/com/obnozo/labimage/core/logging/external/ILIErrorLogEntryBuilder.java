package com.obnozo.labimage.core.logging.external;

/**
 * Interface for error log entry builder.
 * 
 */
public interface ILIErrorLogEntryBuilder {
	/**
	 * Creates the error log entry.
	 *
	 * @return the string
	 */
	String createErrorLogEntry();	
}
