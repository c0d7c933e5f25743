/*
 * Shows one checkbox per workflow tool setting, sorted into five titled groups: lanes, bands, Rf
 * calibration, quantification and normalization. Each checkbox is a BooleanFieldEditor, so
 * FieldEditorPreferencePage itself loads, stores and restores the values, and the page needs no
 * performOk or performDefaults of its own. The keys are built from the same constants and suffix
 * that WorkflowDefaultToolPreferences uses, and both pages take their store from the same registry
 * call. The settings edited here are therefore the same booleans that the default-tool page shows
 * as radio buttons.
 */
package com.obnozo.labimage.tlc.preferences;

import com.obnozo.labimage.core.workflow.external.tools.LIWorkflowToolRegistry;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The class contains the preference page for workflow behaviour
 */
public class WorkflowToolBehaviorPreferences extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/** Error message if a field is not found */
	public static final String fieldNotFoundMessage = Messages.WorkflowDefaultToolPreferences_fieldNotFound;

	/** The suffix appended to the preference key ID */
	private final static String prefKeySuffix = new String("".toCharArray()).intern();

	/**
	 * The constructor
	 */
	public WorkflowToolBehaviorPreferences() {
		super(GRID);
		// The store must be set here, before createFieldEditors runs, because the page binds each
		// added editor to this store when it initializes the editors.
		setPreferenceStore(LIWorkflowToolRegistry.getInstance().getPreferenceStore());
		setDescription(Messages.WorkflowToolBehaviorPreferences_behaviourPageName);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors
	 * ()
	 */
	@Override
	protected void createFieldEditors() {
		// FILL_HORIZONTAL stretches the group across the field editor parent, and the vertical
		// FillLayout puts one checkbox per row. Each group below repeats this setup.
		GridData laneData = new GridData(GridData.FILL_HORIZONTAL);
		Group groupLane = new Group(getFieldEditorParent(), SWT.NONE);
		groupLane.setLayoutData(laneData);
		groupLane.setText(Messages.WorkflowDefaultToolPreferences_EditLanesGroup);
		FillLayout fillLayout = new FillLayout(SWT.VERTICAL);
		groupLane.setLayout(fillLayout);

		// Passing the group as the parent puts the checkbox inside it. Unlike radio buttons,
		// several checkboxes in a group can be on at once, so more than one key in a group can be
		// stored as true.
		addField(new BooleanFieldEditor(PreferenceConstants.PREF_WORKFLOW_LANES_CREATE_ROI + prefKeySuffix,
				Messages.WorkflowDefaultToolPreferences_createRoi, groupLane));
		addField(new BooleanFieldEditor(PreferenceConstants.PREF_WORKFLOW_LANES_ADD + prefKeySuffix,
				Messages.WorkflowDefaultToolPreferences_addLane, groupLane));
		addField(new BooleanFieldEditor(PreferenceConstants.PREF_WORKFLOW_LANES_REMOVE + prefKeySuffix,
				Messages.WorkflowDefaultToolPreferences_removeRoiLane, groupLane));
		addField(new BooleanFieldEditor(PreferenceConstants.PREF_WORKFLOW_LANES_ADD_GRIMACE + prefKeySuffix,
				Messages.WorkflowDefaultToolPreferences_addGrimace, groupLane));

		// The band group follows the lane group's layout and holds two checkboxes, one for adding
		// and one for removing bands.
		GridData bandsData = new GridData(GridData.FILL_HORIZONTAL);
		Group groupBand = new Group(getFieldEditorParent(), SWT.NONE);
		groupBand.setLayoutData(bandsData);
		groupBand.setText(Messages.WorkflowDefaultToolPreferences_EditBandsGroup);
		fillLayout = new FillLayout(SWT.VERTICAL);
		groupBand.setLayout(fillLayout);

		addField(new BooleanFieldEditor(PreferenceConstants.PREF_WORKFLOW_BANDS_ADD + prefKeySuffix,
				Messages.WorkflowDefaultToolPreferences_addBand, groupBand));
		addField(new BooleanFieldEditor(PreferenceConstants.PREF_WORKFLOW_BANDS_REMOVE + prefKeySuffix,
				Messages.WorkflowDefaultToolPreferences_removeBand, groupBand));

		// The Rf calibration group holds two checkboxes: add Rf line and set reference.
		GridData RfData = new GridData(GridData.FILL_HORIZONTAL);
		Group groupRf = new Group(getFieldEditorParent(), SWT.NONE);
		groupRf.setLayoutData(RfData);
		groupRf.setText(Messages.WorkflowDefaultToolPreferences_RfCalibrationGroup);
		fillLayout = new FillLayout(SWT.VERTICAL);
		groupRf.setLayout(fillLayout);

		addField(new BooleanFieldEditor(PreferenceConstants.PREF_WORKFLOW_RF_ADD + prefKeySuffix,
				Messages.WorkflowDefaultToolPreferences_addRfLine, groupRf));
		addField(new BooleanFieldEditor(PreferenceConstants.PREF_WORKFLOW_RF_REFERENCE + prefKeySuffix,
				Messages.WorkflowDefaultToolPreferences_setRfReference, groupRf));

		// The quantification group holds three checkboxes: add band, add lane and remove.
		GridData QuantData = new GridData(GridData.FILL_HORIZONTAL);
		Group groupQuant = new Group(getFieldEditorParent(), SWT.NONE);
		groupQuant.setLayoutData(QuantData);
		groupQuant.setText(Messages.WorkflowDefaultToolPreferences_QuantificationGroup);
		fillLayout = new FillLayout(SWT.VERTICAL);
		groupQuant.setLayout(fillLayout);

		addField(new BooleanFieldEditor(PreferenceConstants.PREF_WORKFLOW_QUANT_BAND_ADD + prefKeySuffix,
				Messages.WorkflowDefaultToolPreferences_addQuantBand, groupQuant));
		addField(new BooleanFieldEditor(PreferenceConstants.PREF_WORKFLOW_QUANT_LANE_ADD + prefKeySuffix,
				Messages.WorkflowDefaultToolPreferences_addQuantLane, groupQuant));
		addField(new BooleanFieldEditor(PreferenceConstants.PREF_WORKFLOW_QUANT_REMOVE + prefKeySuffix,
				Messages.WorkflowDefaultToolPreferences_removeQuant, groupQuant));

		GridData NormalizeData = new GridData(GridData.FILL_HORIZONTAL);
		Group groupNormalize = new Group(getFieldEditorParent(), SWT.NONE);
		groupNormalize.setLayoutData(NormalizeData);
		groupNormalize.setText(Messages.WorkflowDefaultToolPreferences_NormalizationGroup);
		fillLayout = new FillLayout(SWT.VERTICAL);
		groupNormalize.setLayout(fillLayout);

		// Pressing Restore Defaults resets each checkbox to the store's default for its key, and
		// pressing OK writes every checkbox back to the store.
		addField(new BooleanFieldEditor(PreferenceConstants.PREF_WORKFLOW_NORM_ADD + prefKeySuffix,
				Messages.WorkflowDefaultToolPreferences_addNorm, groupNormalize));
		addField(new BooleanFieldEditor(PreferenceConstants.PREF_WORKFLOW_NORM_REMOVE + prefKeySuffix,
				Messages.WorkflowDefaultToolPreferences_removeNorm, groupNormalize));

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {

	}
}
