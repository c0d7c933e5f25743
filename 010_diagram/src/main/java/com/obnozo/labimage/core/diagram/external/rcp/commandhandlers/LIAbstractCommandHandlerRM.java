package com.obnozo.labimage.core.diagram.external.rcp.commandhandlers;

import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.diagram.handlers.LicensedHandler;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Base of the command handlers whose module and feature are licensed and whose use
 * depends on the user's rights: a handler is enabled only while the project is not
 * read only and its feature is licensed (see {@link LicensedHandler}).
 */
public abstract class LIAbstractCommandHandlerRM extends LicensedHandler {

	/**
	 * @return the preference store holding the handler's settings
	 */
	public IPreferenceStore getPreferenceStore() {
		return LabImageDiagramEditorPlugin.getInstance().getPreferenceStore();
	}
}
