/*
 * Shows only a description: it adds no field editors and sets no preference store, so there are no
 * values to load or save.
 */
package com.obnozo.labimage.cc.preferences;

import com.obnozo.labimage.cc.external.Messages;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page for setting project table default settings.
 * 
 *
 */
public class ProjectTablePreferencePage extends FieldEditorPreferencePage 
					implements IWorkbenchPreferencePage{
	/**
	 * constructor for ProjectTablePreferencePage.
	 */
	public ProjectTablePreferencePage() {
		super(com.obnozo.labimage.cc.preferences.ProjectTablePreferencePage.FLAT);
		// Hides the Restore Defaults and Apply buttons; this call has to run before the page's
		// controls are created.
		noDefaultAndApplyButton();
		setDescription(Messages.PreferencePageCcProjectTable_0);
	}
	
	/**
	 * Empty, so the base class has no editors to load or store.
	 */
	@Override
	protected void createFieldEditors() {
	}
	
	
	public void init(IWorkbench workbench) {
	}
	
}
