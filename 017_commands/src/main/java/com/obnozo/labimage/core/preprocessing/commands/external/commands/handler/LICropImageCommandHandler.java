/*
 * Subclasses CropImageCommandHandler, overriding only the preference store, the macro feature ID
 * and execution, each by returning the superclass value unchanged.
 */
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.preprocessing.commands.handlers.CropImageCommandHandler;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.preference.IPreferenceStore;

public class LICropImageCommandHandler extends CropImageCommandHandler {

	/**
	 * The preference store comes from the superclass; this override neither caches nor replaces
	 * it.
	 */
	@Override
	public IPreferenceStore getPreferenceStore() {
		return super.getPreferenceStore();
	}

	/**
	 * Unlike its sibling handlers, this class overrides the macro feature ID rather than
	 * getFeatureID and the code getters.
	 */
	@Override
	public int getMacroFeatureID() {
		return super.getMacroFeatureID();
	}

	@Override
	public Object toExecute(ExecutionEvent event) {
		return super.toExecute(event);
	}

}
