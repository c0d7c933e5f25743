package com.obnozo.labimage.core.helper.external;

import com.obnozo.labimage.core.helper.DialogEvent;

import org.eclipse.jface.preference.IPreferenceStore;

public class LIMessageEvent extends DialogEvent{

	/** The serialVersionUID */
	private static final long serialVersionUID = 8595662355324086607L;

	/**
	 * Constructor.
	 * @param type the type.
	 * @param message the message.
	 */
	public LIMessageEvent(int type, String message) {
		super(type, message);
	}
	
	/**
	 * Constructor with parameters for dialog with toggle decision.
	 * @param type the type.
	 * @param message the message.
	 * @param error the error.
	 * @param preferenceName the name for preference store.
	 * @param preferenceStore the preference store where to save toggle decision.
	 * @param toggleMessage the message to show above toggle button.
	 * @param returnCodeIfToggled the return when toggle is enabled.
	 */
	public LIMessageEvent(int type, String message, String error, String preferenceName, IPreferenceStore preferenceStore, String toggleMessage, boolean returnCodeIfToggled) {
		super(type, message, error, preferenceName, preferenceStore, toggleMessage, returnCodeIfToggled);
	}

	/**
	 * Constructor with parameters.
	 * @param type the type.
	 * @param message the message.
	 * @param error the error.
	 */
	public LIMessageEvent(int type, String message, String error) {
		super(type, message, error);
	}

	/**
	 * Returns the type.
	 * @return the type.
	 */
	@Override
	public int getType() {
		return super.getType();
	}

	/**
	 * Returns the title.
	 * @return the title.
	 */
	@Override
	public String getTitle() {
		return super.getTitle();
	}

	/**
	 * Returns the preferenceStore.
	 * @return the preferenceStore.
	 */
	@Override
	public IPreferenceStore getPreferenceStore() {
		return super.getPreferenceStore();
	}

	/**
	 * Returns the preferenceName.
	 * @return the preferenceName.
	 */
	@Override
	public String getPreferenceId() {
		return super.getPreferenceId();
	}

	/**
	 * Returns the message.
	 * @return the message.
	 */
	@Override
	public String getMessage() {
		return super.getMessage();
	}

	/**
	 * Returns the return code.
	 * @return the return code.
	 */
	@Override 
	public int getReturnCode() {
		return super.getReturnCode();
	}
	
	/**
	 * Set the return code.
	 * @param returnCode the return code.
	 */
	@Override 
	public void setReturnCode(int returnCode) {
		super.setReturnCode(returnCode);
	}
	
	/**
	 * Returns the toggle message.
	 * @return the toggle message.
	 */
	@Override 
	public String getToggleMessage(){
		return super.getToggleMessage();
	}

	/**
	 * Returns whether a question dialog also gets a Cancel button.
	 * @return true if the dialog is cancelable.
	 */
	public boolean isCancelable() {
		return isRememberDecision();
	}
}
