/*
 * Checked exception that keeps its text in its own field for getMessageText; the text is not
 * passed to Exception, so getMessage() does not return it.
 */
package com.obnozo.labimage.core.diagram.dongle.central.exception;

/**
 * Exception carrying a message text.
 *
 */
public class MessageException extends Exception {
	
	private String message;

	private static final long serialVersionUID = 8696536349988583632L;

	public MessageException(String message) {
		this.message = message;
	}

	public String getMessageText() {
		return message;
	}

}
