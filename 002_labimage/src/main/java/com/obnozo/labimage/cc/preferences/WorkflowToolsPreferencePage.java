/*
 * Edits three default tool choices, each shown as a group of four radio buttons: a None entry and
 * three options. Each option is kept as its own boolean in the workflow tool registry's preference
 * store, under a StoragePaths.runtimeTextN name plus keySuffix: 1 to 3 for the polygon group, 4 to
 * 6 for the excluding group and 7 to 9 for the default group. None is never stored and is selected
 * when none of its group's options is. createContents builds the buttons and loads the stored
 * values, performDefaults shows the store's defaults without saving them, and performOk writes the
 * button states back.
 */
package com.obnozo.labimage.cc.preferences;

import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.workflow.external.tools.LIWorkflowToolRegistry;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * sets default workflow tool.
 * 
 *
 */
public class WorkflowToolsPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Buttons of the first group, stored under runtimeText1 to runtimeText3. Like the other groups
	 * they are kept as fields so performOk and performDefaults can use them, and they stay null
	 * until createContents has run.
	 */
	private Button polygonNoneButton;
	private Button polygonFirstButton;
	private Button polygonSecondButton;
	private Button polygonThirdButton;
	
	/**
	 * Buttons of the second group, stored under runtimeText4 to runtimeText6.
	 */
	private Button excludingNoneButton;
	private Button excludingFirstButton;
	private Button excludingSecondButton;
	private Button excludingThirdButton;
	
	/**
	 * Buttons of the third group, stored under runtimeText7 to runtimeText9.
	 */
	private Button defaultNoneButton;
	private Button defaultFirstButton;
	private Button defaultSecondButton;
	private Button defaultThirdButton;
	/**
	 * Appended to every key this page reads or writes, so creating, storing and restoring defaults
	 * all use the same names.
	 */
	private static final String keySuffix =
			decode("");
	
	/**
	 * reverses the xor masking of the stored key suffix.
	 */
	private static String decode(String text) {
		// Each character is XORed with one of five keys picked by its index modulo 5; running it
		// twice with the same keys gives back the input.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 89;
				break;
			case 1:
				key = 71;
				break;
			case 2:
				key = 92;
				break;
			case 3:
				key = 2;
				break;
			default:
				key = 37;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * constructor.
	 */
	public WorkflowToolsPreferencePage() {
		super(com.obnozo.labimage.cc.preferences.WorkflowToolsPreferencePage.FLAT);
		// Uses the registry's store, not the Activator's, so these keys are read and written in
		// the registry's store rather than the plug-in's own.
		setPreferenceStore(LIWorkflowToolRegistry.getInstance().getPreferenceStore());
		setDescription(Messages.PreferencePageCcDefaultWorkflowTools_0);
	}
	
	/**
	 * init for Workflow tools preference page.
	 */
	public void init(IWorkbench workbench) {
	}
	
	@Override
	public boolean performOk() {
		// Only the three option buttons of each group are written; None's state follows from them.
		// Since each group's buttons share one Group parent, a user click in a group leaves at
		// most one of its three values written as true.
		getPreferenceStore().setValue(StoragePaths.runtimeText1 + keySuffix,
				polygonFirstButton.getSelection());
		getPreferenceStore().setValue(StoragePaths.runtimeText2 + keySuffix,
				polygonSecondButton.getSelection());
		getPreferenceStore().setValue(StoragePaths.runtimeText3 + keySuffix,
				polygonThirdButton.getSelection());
		
		getPreferenceStore().setValue(StoragePaths.runtimeText4 + keySuffix,
				excludingFirstButton.getSelection());
		getPreferenceStore().setValue(StoragePaths.runtimeText5 + keySuffix,
				excludingSecondButton.getSelection());
		getPreferenceStore().setValue(StoragePaths.runtimeText6 + keySuffix,
				excludingThirdButton.getSelection());
		
		getPreferenceStore().setValue(StoragePaths.runtimeText7 + keySuffix,
				defaultFirstButton.getSelection());
		getPreferenceStore().setValue(StoragePaths.runtimeText8 + keySuffix,
				defaultSecondButton.getSelection());
		getPreferenceStore().setValue(StoragePaths.runtimeText9 + keySuffix,
				defaultThirdButton.getSelection());
		
		// With no field editors added, the base call has nothing of its own to store, and its
		// result becomes this page's result.
		return super.performOk();
	}
	
	@Override
	protected void performDefaults() {
		// Only the buttons change here; the store keeps its current values until performOk writes
		// what is shown.
		polygonFirstButton.setSelection(getPreferenceStore().getDefaultBoolean(
				StoragePaths.runtimeText1 + keySuffix));
		polygonSecondButton.setSelection(getPreferenceStore().getDefaultBoolean(
				StoragePaths.runtimeText2 + keySuffix));
		polygonThirdButton.setSelection(getPreferenceStore().getDefaultBoolean(
				StoragePaths.runtimeText3 + keySuffix));		
		// None is recomputed from the three defaults in the same way as in createContents.
		polygonNoneButton.setSelection(
				!polygonFirstButton.getSelection() &&
				!polygonSecondButton.getSelection() &&
				!polygonThirdButton.getSelection());
		
		excludingFirstButton.setSelection(getPreferenceStore().getDefaultBoolean(
				StoragePaths.runtimeText4 + keySuffix));
		excludingSecondButton.setSelection(getPreferenceStore().getDefaultBoolean(
				StoragePaths.runtimeText5 + keySuffix));
		excludingThirdButton.setSelection(getPreferenceStore().getDefaultBoolean(
				StoragePaths.runtimeText6 + keySuffix));		
		excludingNoneButton.setSelection(
				!excludingFirstButton.getSelection() &&
				!excludingSecondButton.getSelection() &&
				!excludingThirdButton.getSelection());
		
		defaultFirstButton.setSelection(getPreferenceStore().getDefaultBoolean(
				StoragePaths.runtimeText7 + keySuffix));
		defaultSecondButton.setSelection(getPreferenceStore().getDefaultBoolean(
				StoragePaths.runtimeText8 + keySuffix));
		defaultThirdButton.setSelection(getPreferenceStore().getDefaultBoolean(
				StoragePaths.runtimeText9 + keySuffix));		
		defaultNoneButton.setSelection(
				!defaultFirstButton.getSelection() &&
				!defaultSecondButton.getSelection() &&
				!defaultThirdButton.getSelection());
		
		// The base call resets the field editors, and this page has none.
		super.performDefaults();
	}
	
	@Override
	protected Control createContents(Composite parent) {
		// Each group gets a fresh GridData, because one layout data object must not be shared by
		// several controls.
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		Group polygonRoiGroup = new Group(parent, SWT.NONE);
		polygonRoiGroup.setLayoutData(gridData);
		polygonRoiGroup.setText(Messages.CommandHandlerCreatePolygonRoi_0);
		polygonRoiGroup.setLayout(new FillLayout(SWT.VERTICAL));

		// Radio buttons with the same parent deselect each other when the user clicks them; the
		// setSelection calls below do not deselect siblings.
		polygonNoneButton = new Button(polygonRoiGroup, SWT.RADIO);
		polygonNoneButton.setText(Messages.PreferencePageCcDefaultWorkflowTools_2);

		polygonFirstButton = new Button(polygonRoiGroup, SWT.RADIO);
		polygonFirstButton.setText(Messages.PreferencePageCcDefaultWorkflowTools_3);
		// getBoolean returns the stored value, or the store's default when no value is set.
		polygonFirstButton.setSelection(getPreferenceStore().getBoolean(
				StoragePaths.runtimeText1 + keySuffix));

		polygonSecondButton = new Button(polygonRoiGroup, SWT.RADIO);
		polygonSecondButton.setText(Messages.PreferencePageCcDefaultWorkflowTools_4);
		polygonSecondButton.setSelection(getPreferenceStore().getBoolean(
				StoragePaths.runtimeText2 + keySuffix));
		
		polygonThirdButton = new Button(polygonRoiGroup, SWT.RADIO);
		polygonThirdButton.setText(Messages.PreferencePageCcDefaultWorkflowTools_5);
		polygonThirdButton.setSelection(getPreferenceStore().getBoolean(
				StoragePaths.runtimeText3 + keySuffix));		
		// For example, stored values false, true, false turn the second button on and None off;
		// all false turns None on.
		polygonNoneButton.setSelection(
				!polygonFirstButton.getSelection() &&
				!polygonSecondButton.getSelection() &&
				!polygonThirdButton.getSelection());
		
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		Group excludingRoiGroup = new Group(parent, SWT.NONE);
		excludingRoiGroup.setLayoutData(gridData);
		excludingRoiGroup.setText(Messages.CommandHandlerCreateRectangleRoiExcluding_0);
		excludingRoiGroup.setLayout(new FillLayout(SWT.VERTICAL));

		excludingNoneButton = new Button(excludingRoiGroup, SWT.RADIO);
		excludingNoneButton.setText(Messages.PreferencePageCcDefaultWorkflowTools_2);
		excludingNoneButton.setSelection(true);

		excludingFirstButton = new Button(excludingRoiGroup, SWT.RADIO);
		excludingFirstButton.setText(Messages.PreferencePageCcDefaultWorkflowTools_8);
		excludingFirstButton.setSelection(getPreferenceStore().getBoolean(
				StoragePaths.runtimeText4 + keySuffix));

		excludingSecondButton = new Button(excludingRoiGroup, SWT.RADIO);
		excludingSecondButton.setText(Messages.PreferencePageCcDefaultWorkflowTools_9);
		excludingSecondButton.setSelection(getPreferenceStore().getBoolean(
				StoragePaths.runtimeText5 + keySuffix));
		
		excludingThirdButton = new Button(excludingRoiGroup, SWT.RADIO);
		excludingThirdButton.setText(Messages.PreferencePageCcDefaultWorkflowTools_10);
		excludingThirdButton.setSelection(getPreferenceStore().getBoolean(
				StoragePaths.runtimeText6 + keySuffix));		
		excludingNoneButton.setSelection(
				!excludingFirstButton.getSelection() &&
				!excludingSecondButton.getSelection() &&
				!excludingThirdButton.getSelection());
		
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		Group defaultRoiGroup = new Group(parent, SWT.NONE);
		defaultRoiGroup.setLayoutData(gridData);
		defaultRoiGroup.setText(Messages.PreferencePageCcDefaultWorkflowTools_11);
		defaultRoiGroup.setLayout(new FillLayout(SWT.VERTICAL));

		defaultNoneButton = new Button(defaultRoiGroup, SWT.RADIO);
		defaultNoneButton.setText(Messages.PreferencePageCcDefaultWorkflowTools_2);
		defaultNoneButton.setSelection(true);

		defaultFirstButton = new Button(defaultRoiGroup, SWT.RADIO);
		defaultFirstButton.setText(Messages.CommandHelper_1); //$NON-NLS-1$
		defaultFirstButton.setSelection(getPreferenceStore().getBoolean(
				StoragePaths.runtimeText7 + keySuffix));

		defaultSecondButton = new Button(defaultRoiGroup, SWT.RADIO);
		defaultSecondButton.setText(Messages.CommandHelper_2); //$NON-NLS-1$
		defaultSecondButton.setSelection(getPreferenceStore().getBoolean(
				StoragePaths.runtimeText8 + keySuffix));
		
		defaultThirdButton = new Button(defaultRoiGroup, SWT.RADIO);
		defaultThirdButton.setText(Messages.PreferencePageCcDefaultWorkflowTools_15);
		defaultThirdButton.setSelection(getPreferenceStore().getBoolean(
				StoragePaths.runtimeText9 + keySuffix));		
		defaultNoneButton.setSelection(
				!defaultFirstButton.getSelection() &&
				!defaultSecondButton.getSelection() &&
				!defaultThirdButton.getSelection());

		// The groups are added to parent first; the base class then adds its own field editor
		// area, which is empty here, and returns its control.
		return super.createContents(parent);
	}
	
	/**
	 * Empty, because the buttons above handle every value.
	 */
	@Override
	protected void createFieldEditors() {
	}

}
