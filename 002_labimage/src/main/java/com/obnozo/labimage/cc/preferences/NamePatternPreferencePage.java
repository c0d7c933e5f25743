/*
 * Shows two text fields whose strings are saved in the plug-in's preference store under
 * StoragePaths.runtimeText10 and runtimeText11. The FieldEditorPreferencePage base class handles
 * loading, saving and restoring defaults.
 */
package com.obnozo.labimage.cc.preferences;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.external.Messages;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class NamePatternPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage{

	/**
	 * constructor.
	 */
	public NamePatternPreferencePage() {
		super(com.obnozo.labimage.cc.preferences.NamePatternPreferencePage.FLAT);
		// Set before the controls exist, since the field editors read and write through this
		// store.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription(Messages.PreferencePageCcNamePattern_0);
	}
	
	/**
	 * creates the name pattern field editors.
	 */
	public void createFieldEditors() {
		addField(new StringFieldEditor(StoragePaths.runtimeText10, Messages.PreferencePageCcNamePattern_1, getFieldEditorParent())); 
		addField(new StringFieldEditor(StoragePaths.runtimeText11, Messages.PreferencePageCcNamePattern_2, getFieldEditorParent())); 
	}

	
	public void init(IWorkbench workbench) {
	}
}
