package com.obnozo.labimage.core.diagram.external.rcp.commandhandlers;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * A command handler that can run as a step of a macro.
 */
public interface ILIMacroCommandHandler {

	/**
	 * @return the preference store holding the handler's settings
	 */
	IPreferenceStore getPreferenceStore();

	/**
	 * @return the feature ID a macro needs licensed to run this handler, or -1 for none
	 */
	int getMacroFeatureID();
}
