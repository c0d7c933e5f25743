package com.obnozo.labimage.core.helper;

import java.util.EventObject;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Dialog request handed to a controller that switches on the type. The handler stores the pressed
 * button with setReturnCode, and the sender reads it back with getReturnCode.
 */
public class DialogEvent extends EventObject {

	private static final long serialVersionUID = 8942233749411181767L;

	private String title;

	private String message;
	
	private String toggleMessage;

	/**
	 * Stays 0 until a handler calls setReturnCode.
	 */
	private int returnCode = 0;

	private int type;
	
	private IPreferenceStore preferenceStore;
	
	private String preferenceId;
	
	private final boolean rememberDecision;

	/**
	 * Dialog Event
	 * @param type - value for switch on controller
	 * @param message - text for the dialog message
	 */
	public DialogEvent(int type, String message) {
		// The shorter constructors leave the title, toggle text, preference store and preference
		// id null, and the remember flag false.
		this(type, null, message, null, null, null, false);
	}

	/**
	 * Dialog Event
	 * @param type - value for switch on controller
	 * @param title - text for the dialog header
	 * @param message - text for the dialog message
	 */
	public DialogEvent(int type, String title, String message) {
		this(type, title, message, null, null, null, false);
	}
	
	/**
	 * Dialog Event
	 * @param type - value for switch on controller
	 * @param title - text for the dialog header
	 * @param message - text for the dialog message
	 * @param toggleMessage - text for the toggle
	 * @param preferenceStore - the preference store to use
	 * @param preferenceId - the name of the preference id for accessing value inside of preference store
	 * @param rememberDecision - initial value
	 */
	public DialogEvent(int type, String title, String message, String toggleMessage,
			IPreferenceStore preferenceStore, String preferenceId,
			boolean rememberDecision) {
		// EventObject rejects a null source, so a fresh object is passed in. The source carries no
		// meaning for this event.
		super(new Object());
		this.type = type;
		this.title = title;
		this.message = message;
		this.toggleMessage = toggleMessage;
		this.preferenceStore = preferenceStore;
		this.preferenceId = preferenceId;
		this.rememberDecision = rememberDecision;
	}

	/**
	 * Get the dialog message
	 * @return dialog message
	 */
	protected String getMessage() {
		return message;
	}
	
	
	protected String getPreferenceId() {
		return preferenceId;
	}

	protected IPreferenceStore getPreferenceStore() {
		return preferenceStore;
	}

	/**
	 * Get the event type
	 * @return event type
	 */
	protected int getType() {
		return type;
	}

	/**
	 * Get the dialog title
	 * @return dialog title
	 */
	protected String getTitle() {
		return title;
	}

	/**
	 * Set button result
	 * @param returnCode
	 */
	protected void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	/**
	 * Get button result
	 * @return return code
	 */
	protected int getReturnCode() {
		return returnCode;
	}

	protected String getToggleMessage() {
		return toggleMessage;
	}

	public boolean isRememberDecision() {
		return rememberDecision;
	}
	
}
