package com.obnozo.labimage.core.diagram.dongle.central.exception;

import com.obnozo.labimage.core.diagram.external.lm.JsonMessage;

/**
 * Thrown when CodeMeter Central cannot be reached or answers with an error.
 *
 */
public class CodeMeterCentralException extends Exception {

	private static final long serialVersionUID = -2754331857468914712L;

	public enum ErrorCode {
		CONNECTIONERROR, ERROR_FROM_CODEMETER_CENTRAL
	}

	private final ErrorCode errorCode;

	private final JsonMessage jsonMessage;

	public CodeMeterCentralException(ErrorCode errorCode) {
		this(null, errorCode);
	}

	public CodeMeterCentralException(JsonMessage jsonMessage, ErrorCode errorCode) {
		this.jsonMessage = jsonMessage;
		this.errorCode = errorCode;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	/**
	 * @return the reply of CodeMeter Central, or null when there was none
	 */
	public JsonMessage getJsonMessage() {
		return jsonMessage;
	}
}
