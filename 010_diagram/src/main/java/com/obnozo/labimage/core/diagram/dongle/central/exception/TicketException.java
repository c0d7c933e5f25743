package com.obnozo.labimage.core.diagram.dongle.central.exception;

import com.obnozo.labimage.core.diagram.external.lm.JsonMessage;

/**
 * Thrown when a ticket cannot be used: CodeMeter Central refused it, or it holds no
 * license of this program.
 *
 */
public class TicketException extends Exception {

	private static final long serialVersionUID = 4410982336173522619L;

	public enum ErrorCode {
		NO_TICKET_FOR_ID, ERROR_FROM_CODEMETER_CENTRAL
	}

	private final ErrorCode errorCode;

	private final String returnCode;

	private final JsonMessage response;

	/**
	 * A ticket refused by CodeMeter Central with the given return code.
	 */
	public TicketException(String returnCode, JsonMessage response) {
		this.errorCode = ErrorCode.ERROR_FROM_CODEMETER_CENTRAL;
		this.returnCode = returnCode;
		this.response = response;
	}

	/**
	 * A ticket refused by this program; the response carries an empty return message.
	 */
	public TicketException(ErrorCode errorCode) {
		this.errorCode = errorCode;
		this.returnCode = new String();
		this.response = new JsonMessage();
		this.response.ReturnMessage = new JsonMessage.JsonReturnMessage();
		this.response.ReturnMessage.ReturnCode = returnCode;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public String getReturnCode() {
		return returnCode;
	}

	public JsonMessage getResponse() {
		return response;
	}
}
