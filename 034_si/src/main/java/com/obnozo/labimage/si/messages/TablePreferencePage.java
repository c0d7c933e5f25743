/*
 * A description-only preference page with no fields and no store. The constructor removes the
 * Restore Defaults and Apply buttons, since there is nothing for them to act on.
 */
package com.obnozo.labimage.si.messages;

import com.obnozo.labimage.si.external.Messages;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class TablePreferencePage
		extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {

  	public TablePreferencePage() {
		super(GRID);
		noDefaultAndApplyButton();
		setDescription(Messages.PreferencePageSiTable_0);
	}

	public void init(IWorkbench workbench) {
	}

	@Override
	protected void createFieldEditors() {
	}
}
