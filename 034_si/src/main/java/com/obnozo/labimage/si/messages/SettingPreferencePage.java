/*
 * A grid preference page bound to the plugin's preference store that shows only its description.
 * createFieldEditors adds nothing, so Restore Defaults and Apply have no field values to act on.
 */
package com.obnozo.labimage.si.messages;

import com.obnozo.labimage.si.Activator;
import com.obnozo.labimage.si.external.Messages;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class SettingPreferencePage
		extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {

	public SettingPreferencePage() {
		super(GRID);
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription(Messages.PreferencePageSiSetting_0);
	}

	public void init(IWorkbench workbench) {
	}
	
	@Override
	protected void createFieldEditors() {
	}

}
