/*
 * Top-level preference page with a grid layout and a localized description, bound to the
 * ActivatorBt preference store; it adds no field editors.
 */
package com.obnozo.labimage.bt.preferencePages;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.external.Messages;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class GeneralBtPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{

	public GeneralBtPreferencePage()
	{
		super(GRID);
		setPreferenceStore(ActivatorBt.getDefault().getPreferenceStore());
		setDescription(Messages.PreferencePageBt_1);
	}

	@Override
	public void init(final IWorkbench workbench)
	{
	}

	@Override
	protected void createFieldEditors()
	{
	}
}
