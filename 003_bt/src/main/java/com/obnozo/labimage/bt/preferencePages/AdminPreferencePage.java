/*
 * Preference page with a grid layout, bound to the preference store of ActivatorBt's default
 * instance and showing a localized description; it adds no field editors or other controls of its
 * own.
 */
package com.obnozo.labimage.bt.preferencePages;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.external.Messages;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class AdminPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public AdminPreferencePage() {
		super(GRID);
		setPreferenceStore(ActivatorBt.getDefault().getPreferenceStore());
		setDescription(Messages.PreferencePageBtAdminPrefs_0);
	}

	@Override
	public void init(final IWorkbench workbench)  {
	}

	@Override
	protected void createFieldEditors()  {
	}
}
