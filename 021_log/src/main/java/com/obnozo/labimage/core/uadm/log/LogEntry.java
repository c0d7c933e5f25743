/*
 * Wraps one message string in an object that UadmLogger hands to LILog.logObject.
 */
package com.obnozo.labimage.core.uadm.log;

public class LogEntry {

	private String message;
	
	public static boolean flag;
	
	public LogEntry(String message){
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
