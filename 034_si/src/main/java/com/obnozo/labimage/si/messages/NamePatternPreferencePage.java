/*
 * Edits, as free text in the plugin's preference store, the name patterns for new ROIs and
 * measurements. Their defaults come from SiPreferenceInitializer: the ROI or Measure label, a
 * space, then a shared suffix.
 */
package com.obnozo.labimage.si.messages;

import com.obnozo.labimage.si.Activator;
import com.obnozo.labimage.si.external.Messages;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class NamePatternPreferencePage
		extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {

	public NamePatternPreferencePage() {
		super(GRID);
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription(Messages.PreferencePageSiNamePattern_0);
	}

	@Override
	public void createFieldEditors() {
		// StringFieldEditor accepts empty text by default, so an empty pattern can be stored.
		addField(new StringFieldEditor(MessageTexts.ROI_NAME_PATTERN, Messages.PreferencePageSiNamePattern_1, getFieldEditorParent()));
		addField(new StringFieldEditor(MessageTexts.MEASURE_NAME_PATTERN, Messages.PreferencePageSiNamePattern_2, getFieldEditorParent()));
	}

	public void init(IWorkbench workbench) {
	}

}
