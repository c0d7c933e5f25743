package com.obnozo.labimage.core.diagram.dongle.central.exception;

import com.obnozo.labimage.core.diagram.external.lm.JsonMessage;

/**
 * Thrown when CodeMeter Central refuses to hand out the licenses of a ticket.
 *
 */
public class LicenseException extends Exception {

	private static final long serialVersionUID = -6035307917532408853L;

	private final String returnCode;

	private final JsonMessage response;

	public LicenseException(String returnCode, JsonMessage response) {
		this.returnCode = returnCode;
		this.response = response;
	}

	public String getReturnCode() {
		return returnCode;
	}

	public JsonMessage getResponse() {
		return response;
	}
}
