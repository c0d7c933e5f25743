/*
 * Mutable holder for an operation's outcome: a success flag, a message and an exception, each set
 * by its setter after construction.
 */
package com.obnozo.labimage.devices.dynex.dynablot.core.result;

public class ExecutionStatus {

	/**
	 * Stays false until setSuccess is called.
	 */
	private boolean success;
	
	private String message;
	
	private Exception error;
	
	public ExecutionStatus(){
	}
	
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Exception getError() {
		return error;
	}

	public void setError(Exception error) {
		this.error = error;
	}
}
