/*
 * Builds a grid-layout workbench preference page showing just a localized description, with no
 * field editors and an init that does nothing.
 */
package com.obnozo.labimage.cc.preferences;

import com.obnozo.labimage.cc.external.Messages;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class SettingPreferencePage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {

	public SettingPreferencePage() {
		super(GRID);
		// Hides Restore Defaults and Apply, since createFieldEditors adds nothing to save.
		noDefaultAndApplyButton();
		setDescription(Messages
				.PreferencePageCcSetting_0
				);
	}

	@Override
	protected void createFieldEditors() {
		
	}
	
	@Override
	public void init(IWorkbench workbench) {
		
	}

}
