/*
 * Sets up a grid-layout workbench preference page that only displays a localized description, with
 * no field editors and an init that does nothing.
 */
package com.obnozo.labimage.cc.preferences;

import com.obnozo.labimage.cc.external.Messages;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class TablePreferencePage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {

	public TablePreferencePage() {
		super(GRID);
		// Drops the Restore Defaults and Apply buttons, because the page has no fields to reset or
		// store.
		noDefaultAndApplyButton();
		setDescription(Messages
				.PreferencePageCcTable_0
				);
	}

	@Override
	protected void createFieldEditors() {
		
	}
	
	@Override
	public void init(IWorkbench workbench) {
		
	}

}
