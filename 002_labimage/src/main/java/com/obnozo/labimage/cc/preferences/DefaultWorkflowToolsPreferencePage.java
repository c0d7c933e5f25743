/*
 * Builds a grid-style field-editor page of nine check boxes, arranged in three titled groups of
 * three. Their values live in the workflow tool registry's preference store. The constructor binds
 * that store before the framework calls createFieldEditors. Each BooleanFieldEditor then loads,
 * stores and resets its own key against that store. Each key is a StoragePaths constant joined
 * with a shared suffix.
 */
package com.obnozo.labimage.cc.preferences;

import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.workflow.external.tools.LIWorkflowToolRegistry;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class DefaultWorkflowToolsPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	
	
	/**
	 * Appended to every StoragePaths key below, so all nine editors read and write keys built the
	 * same way.
	 */
	private final static String preferenceKeySuffix = "";
	
	public DefaultWorkflowToolsPreferencePage(){
		// GRID makes the page lay each field editor's controls out in the parent's grid columns.
		// The groups below still span the full width through FILL_HORIZONTAL.
		super(FieldEditorPreferencePage.GRID);
		// Set in the constructor, before any controls exist, because each field editor picks up
		// the page's store when addField and page loading run.
		setPreferenceStore(LIWorkflowToolRegistry.getInstance().getPreferenceStore());
		setDescription(Messages.PreferencePageCcWorkflowToolBehaviour_0);
	}
	
	@Override
	public void init(IWorkbench workbench) {
	}
		
	@Override
	protected void createFieldEditors() {
		// Each group follows the same steps: full-width grid data, then a titled Group under the
		// field editor parent, then a vertical FillLayout that stacks its three check boxes.
		GridData grid = new GridData(GridData.FILL_HORIZONTAL);
		Group roiGroup = new Group(getFieldEditorParent(), SWT.NONE);
		roiGroup.setLayoutData(grid);
		roiGroup.setText(Messages.CommandHandlerCreatePolygonRoi_0);
		roiGroup.setLayout(new FillLayout(SWT.VERTICAL));
		
		// Editors are parented to the group rather than to getFieldEditorParent so they appear
		// inside its frame. addField still registers them, so the page loads, stores and restores
		// defaults for them.
		addField(new BooleanFieldEditor(StoragePaths.runtimeText1 + preferenceKeySuffix, Messages.PreferencePageCcDefaultWorkflowTools_3, roiGroup));
		addField(new BooleanFieldEditor(StoragePaths.runtimeText2 + preferenceKeySuffix, Messages.PreferencePageCcDefaultWorkflowTools_4, roiGroup));
		addField(new BooleanFieldEditor(StoragePaths.runtimeText3 + preferenceKeySuffix, Messages.PreferencePageCcDefaultWorkflowTools_5, roiGroup));
		
		// A fresh GridData is created for each group because an SWT layout data object must not be
		// shared between controls.
		grid = new GridData(GridData.FILL_HORIZONTAL);
		roiGroup = new Group(getFieldEditorParent(), SWT.NONE);
		roiGroup.setLayoutData(grid);
		roiGroup.setText(Messages.CommandHandlerCreateRectangleRoiExcluding_0);
		roiGroup.setLayout(new FillLayout(SWT.VERTICAL));
		
		addField(new BooleanFieldEditor(StoragePaths.runtimeText4 + preferenceKeySuffix, Messages.PreferencePageCcDefaultWorkflowTools_8, roiGroup));
		addField(new BooleanFieldEditor(StoragePaths.runtimeText5 + preferenceKeySuffix, Messages.PreferencePageCcDefaultWorkflowTools_9, roiGroup));
		addField(new BooleanFieldEditor(StoragePaths.runtimeText6 + preferenceKeySuffix, Messages.PreferencePageCcDefaultWorkflowTools_10, roiGroup));
		
		grid = new GridData(GridData.FILL_HORIZONTAL);
		roiGroup = new Group(getFieldEditorParent(), SWT.NONE);
		roiGroup.setLayoutData(grid);
		roiGroup.setText(Messages.PreferencePageCcDefaultWorkflowTools_11);
		roiGroup.setLayout(new FillLayout(SWT.VERTICAL));
		
		addField(new BooleanFieldEditor(StoragePaths.runtimeText7 + preferenceKeySuffix, Messages.CommandHelper_1, roiGroup));
		addField(new BooleanFieldEditor(StoragePaths.runtimeText8 + preferenceKeySuffix, Messages.CommandHelper_2, roiGroup));
		addField(new BooleanFieldEditor(StoragePaths.runtimeText9 + preferenceKeySuffix, Messages.PreferencePageCcDefaultWorkflowTools_15, roiGroup));
		
		
	}


	
	
}
