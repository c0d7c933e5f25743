package com.obnozo.labimage.tlc.preferences;

import com.obnozo.labimage.core.workflow.external.tools.LIWorkflowToolRegistry;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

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
 * The class contains the preference page for the workflow default tools
 */
public class WorkflowDefaultToolPreferences extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/** Error message if a field is not found */
	public static final String fieldNotFoundMessage = Messages.WorkflowDefaultToolPreferences_fieldNotFound;

	/** The "None" radio button for the lane tools group */
	private Button noneLanesButton;

	/** The "Create ROI" radio button for the lane tools group */
	private Button createRoiButton;

	/** The "Add lane" radio button for the lane tools group */
	private Button addLaneButton;

	/** The "Remove ROI and lane" radio button for the lane tools group */
	private Button removeRoiLaneButton;

	/** The "Add grimace" radio button for the lane tools group */
	private Button addGrimaceButton;

	/** The "None" radio button for the band tools group */
	private Button noneBandsButton;

	/** The "Add band" radio button for the band tools group */
	private Button addBandButton;

	/** The "Remove band" radio button for the band tools group */
	private Button removeBandButton;

	/** The "None" radio button for the rf calibration group */
	private Button noneRfButton;

	/** The "Add rf line" radio button for the rf tools group */
	private Button addRfLineButton;

	/** The "Set reference" radio button for the rf tools group */
	private Button setRfReferenceButton;

	/** The "None" radio button for the quantification group */
	private Button noneQuantButton;

	/** The "Add band" radio button for the quantification tools group */
	private Button addQuantBandButton;

	/** The "Add lane" radio button for the quantification tools group */
	private Button addQuantLaneButton;
	
	/** The "Remove" radio button for the quantification tools group */
	private Button removeQuantButton;

	/** The "None" radio button for the normalization group */
	private Button noneNormButton;

	/** The "Add normalization" radio button for the normalization tools group */
	private Button addNormButton;
	
	/** The "Remove normalization" radio button for the normalization tools group */
	private Button removeNormButton;

	/** The suffix appended to the preference key ID */
	private final static String prefKeySuffix = new String("".toCharArray()).intern();

	/**
	 * The constructor
	 */
	public WorkflowDefaultToolPreferences() {
		super(GRID);
		setPreferenceStore(LIWorkflowToolRegistry.getInstance().getPreferenceStore());
		setDescription(Messages.WorkflowDefaultToolPreferences_DefaultsPageName);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#performOk()
	 */
	@Override
	public boolean performOk() {
		// store the lane tools
		getPreferenceStore().setValue(PreferenceConstants.PREF_WORKFLOW_LANES_CREATE_ROI + prefKeySuffix,
				createRoiButton.getSelection());
		getPreferenceStore()
				.setValue(PreferenceConstants.PREF_WORKFLOW_LANES_ADD + prefKeySuffix, addLaneButton.getSelection());
		getPreferenceStore().setValue(PreferenceConstants.PREF_WORKFLOW_LANES_REMOVE + prefKeySuffix,
				removeRoiLaneButton.getSelection());
		getPreferenceStore().setValue(PreferenceConstants.PREF_WORKFLOW_LANES_ADD_GRIMACE + prefKeySuffix,
				addGrimaceButton.getSelection());

		// store the band tools
		getPreferenceStore()
				.setValue(PreferenceConstants.PREF_WORKFLOW_BANDS_ADD + prefKeySuffix, addBandButton.getSelection());
		getPreferenceStore().setValue(PreferenceConstants.PREF_WORKFLOW_BANDS_REMOVE + prefKeySuffix,
				removeBandButton.getSelection());

		// store the rf tools
		getPreferenceStore()
				.setValue(PreferenceConstants.PREF_WORKFLOW_RF_ADD + prefKeySuffix, addRfLineButton.getSelection());
		getPreferenceStore().setValue(PreferenceConstants.PREF_WORKFLOW_RF_REFERENCE + prefKeySuffix,
				setRfReferenceButton.getSelection());

		// store the quantification tools
		getPreferenceStore().setValue(PreferenceConstants.PREF_WORKFLOW_QUANT_BAND_ADD + prefKeySuffix,
				addQuantBandButton.getSelection());
		getPreferenceStore().setValue(PreferenceConstants.PREF_WORKFLOW_QUANT_LANE_ADD + prefKeySuffix,
				addQuantLaneButton.getSelection());
		getPreferenceStore()
				.setValue(PreferenceConstants.PREF_WORKFLOW_QUANT_REMOVE + prefKeySuffix,
						removeQuantButton.getSelection());

		// store the normalization tools
		getPreferenceStore()
				.setValue(PreferenceConstants.PREF_WORKFLOW_NORM_ADD + prefKeySuffix, addNormButton.getSelection());
		getPreferenceStore()
				.setValue(PreferenceConstants.PREF_WORKFLOW_NORM_REMOVE + prefKeySuffix, removeNormButton.getSelection());

		return super.performOk();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
	 */
	@Override
	protected void performDefaults() {
		// set default values to the lane tools group
		createRoiButton.setSelection(getPreferenceStore().getDefaultBoolean(
				PreferenceConstants.PREF_WORKFLOW_LANES_CREATE_ROI + prefKeySuffix));
		addLaneButton.setSelection(getPreferenceStore().getDefaultBoolean(
				PreferenceConstants.PREF_WORKFLOW_LANES_ADD + prefKeySuffix));
		removeRoiLaneButton.setSelection(getPreferenceStore().getDefaultBoolean(
				PreferenceConstants.PREF_WORKFLOW_LANES_REMOVE + prefKeySuffix));
		addGrimaceButton.setSelection(getPreferenceStore().getDefaultBoolean(
				PreferenceConstants.PREF_WORKFLOW_LANES_ADD_GRIMACE + prefKeySuffix));
		noneLanesButton.setSelection(!createRoiButton.getSelection() && !addLaneButton.getSelection()
				&& !removeRoiLaneButton.getSelection() && !addGrimaceButton.getSelection());

		// set default values to the bands tools group
		addBandButton.setSelection(getPreferenceStore().getDefaultBoolean(
				PreferenceConstants.PREF_WORKFLOW_BANDS_ADD + prefKeySuffix));
		removeBandButton.setSelection(getPreferenceStore().getDefaultBoolean(
				PreferenceConstants.PREF_WORKFLOW_BANDS_REMOVE + prefKeySuffix));
		noneBandsButton.setSelection(!addBandButton.getSelection() && !removeBandButton.getSelection());

		// set default values to the rf tools group
		addRfLineButton.setSelection(getPreferenceStore().getDefaultBoolean(
				PreferenceConstants.PREF_WORKFLOW_RF_ADD + prefKeySuffix));
		setRfReferenceButton.setSelection(getPreferenceStore().getDefaultBoolean(
				PreferenceConstants.PREF_WORKFLOW_RF_REFERENCE + prefKeySuffix));
		noneRfButton.setSelection(!addRfLineButton.getSelection() && !setRfReferenceButton.getSelection());

		// set default values to the quantification tools group
		addQuantBandButton.setSelection(getPreferenceStore().getDefaultBoolean(
				PreferenceConstants.PREF_WORKFLOW_QUANT_BAND_ADD + prefKeySuffix));
		addQuantLaneButton.setSelection(getPreferenceStore().getDefaultBoolean(
				PreferenceConstants.PREF_WORKFLOW_QUANT_LANE_ADD + prefKeySuffix));
		removeQuantButton.setSelection(getPreferenceStore().getDefaultBoolean(
				PreferenceConstants.PREF_WORKFLOW_QUANT_REMOVE + prefKeySuffix));
		noneQuantButton.setSelection(!addQuantBandButton.getSelection() && !addQuantLaneButton.getSelection()
				&& !removeQuantButton.getSelection());

		// set default values to the normalization tools group
		addNormButton.setSelection(getPreferenceStore().getDefaultBoolean(
				PreferenceConstants.PREF_WORKFLOW_NORM_ADD + prefKeySuffix));
		removeNormButton.setSelection(getPreferenceStore().getDefaultBoolean(
				PreferenceConstants.PREF_WORKFLOW_NORM_REMOVE + prefKeySuffix));
		noneNormButton.setSelection(!addNormButton.getSelection() && !removeNormButton.getSelection());

		super.performDefaults();
	}

	/**
	 * Creates all the radio buttons on the preference page
	 * 
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createContents(Composite parent) {
		boolean selectionFlag = WorkflowPreferencePage.branchFlag;
		GridData laneData = new GridData(GridData.FILL_HORIZONTAL);
		Group groupLane = new Group(parent, SWT.NONE);
		groupLane.setLayoutData(laneData);
		groupLane.setText(Messages.WorkflowDefaultToolPreferences_EditLanesGroup);
		FillLayout fillLayout = new FillLayout(SWT.VERTICAL);
		groupLane.setLayout(fillLayout);
		// create the "none" button for the lanes group
		noneLanesButton = new Button(groupLane, SWT.RADIO);
		noneLanesButton.setText(Messages.WorkflowDefaultToolPreferences_NoneRadio);
		// create the "create ROI" button for the lanes group
		createRoiButton = new Button(groupLane, SWT.RADIO);
		createRoiButton.setText(Messages.WorkflowDefaultToolPreferences_createRoi);
		createRoiButton.setSelection(getPreferenceStore().getBoolean(
				PreferenceConstants.PREF_WORKFLOW_LANES_CREATE_ROI + prefKeySuffix));
		// create the "add lane" button for the lanes group
		addLaneButton = new Button(groupLane, SWT.RADIO);
		addLaneButton.setText(Messages.WorkflowDefaultToolPreferences_addLane);
		addLaneButton.setSelection(getPreferenceStore().getBoolean(
				PreferenceConstants.PREF_WORKFLOW_LANES_ADD + prefKeySuffix));
		// create the "remove ROI and lane" button for the lanes group
		removeRoiLaneButton = new Button(groupLane, SWT.RADIO);
		removeRoiLaneButton.setText(Messages.WorkflowDefaultToolPreferences_removeRoiLane);
		removeRoiLaneButton.setSelection(getPreferenceStore().getBoolean(
				PreferenceConstants.PREF_WORKFLOW_LANES_REMOVE + prefKeySuffix));
		// create the "add grimace" button for the lanes group
		addGrimaceButton = new Button(groupLane, SWT.RADIO);
		addGrimaceButton.setText(Messages.WorkflowDefaultToolPreferences_addGrimace);
		addGrimaceButton.setSelection(getPreferenceStore().getBoolean(
				PreferenceConstants.PREF_WORKFLOW_LANES_ADD_GRIMACE + prefKeySuffix));

		// set the "none" radio to be selected if none of the values are set to
		// true
		noneLanesButton.setSelection(!createRoiButton.getSelection() && !addLaneButton.getSelection()
				&& !removeRoiLaneButton.getSelection() && !addGrimaceButton.getSelection());

		GridData bandsData = new GridData(GridData.FILL_HORIZONTAL);
		Group groupBand = new Group(parent, SWT.NONE);
		groupBand.setLayoutData(bandsData);
		groupBand.setText(Messages.WorkflowDefaultToolPreferences_EditBandsGroup);
		fillLayout = new FillLayout(SWT.VERTICAL);
		groupBand.setLayout(fillLayout);
		// create the "none" button for the bands group
		noneBandsButton = new Button(groupBand, SWT.RADIO);
		noneBandsButton.setText(Messages.WorkflowDefaultToolPreferences_NoneRadio);
		noneBandsButton.setSelection(true);
		// create the "add" button for the bands group
		addBandButton = new Button(groupBand, SWT.RADIO);
		addBandButton.setText(Messages.WorkflowDefaultToolPreferences_addBand);
		addBandButton.setSelection(getPreferenceStore()
				.getBoolean(PreferenceConstants.PREF_WORKFLOW_BANDS_ADD + prefKeySuffix));
		// create the "remove" button for the bands group
		removeBandButton = new Button(groupBand, SWT.RADIO);
		removeBandButton.setText(Messages.WorkflowDefaultToolPreferences_removeBand);
		removeBandButton.setSelection(getPreferenceStore().getBoolean(
				PreferenceConstants.PREF_WORKFLOW_BANDS_REMOVE + prefKeySuffix));

		// set the "none" radio to be selected if none of the values are set to
		// true
		noneBandsButton.setSelection(!addBandButton.getSelection() && !removeBandButton.getSelection());

		GridData RfData = new GridData(GridData.FILL_HORIZONTAL);
		Group groupRf = new Group(parent, SWT.NONE);
		groupRf.setLayoutData(RfData);
		groupRf.setText(Messages.WorkflowDefaultToolPreferences_RfCalibrationGroup);
		fillLayout = new FillLayout(SWT.VERTICAL);
		groupRf.setLayout(fillLayout);
		// create the None button for the rf group
		noneRfButton = new Button(groupRf, SWT.RADIO);
		noneRfButton.setText(Messages.WorkflowDefaultToolPreferences_NoneRadio);
		noneRfButton.setSelection(true);
		// create the "add rf line" button for the rf group
		addRfLineButton = new Button(groupRf, SWT.RADIO);
		addRfLineButton.setText(Messages.WorkflowDefaultToolPreferences_addRfLine);
		addRfLineButton
				.setSelection(getPreferenceStore().getBoolean(PreferenceConstants.PREF_WORKFLOW_RF_ADD + prefKeySuffix));
		// create the "set reference" button for the rf group
		setRfReferenceButton = new Button(groupRf, SWT.RADIO);
		setRfReferenceButton.setText(Messages.WorkflowDefaultToolPreferences_setRfReference);
		setRfReferenceButton.setSelection(getPreferenceStore().getBoolean(
				PreferenceConstants.PREF_WORKFLOW_RF_REFERENCE + prefKeySuffix));

		// set the "none" radio to be selected if none of the values are set to
		// true
		noneRfButton.setSelection(!addRfLineButton.getSelection() && !setRfReferenceButton.getSelection());

		GridData QuantData = new GridData(GridData.FILL_HORIZONTAL);
		Group groupQuant = new Group(parent, SWT.NONE);
		groupQuant.setLayoutData(QuantData);
		groupQuant.setText(Messages.WorkflowDefaultToolPreferences_QuantificationGroup);
		fillLayout = new FillLayout(SWT.VERTICAL);
		groupQuant.setLayout(fillLayout);
		// create the None button for the quantification group
		noneQuantButton = new Button(groupQuant, SWT.RADIO);
		noneQuantButton.setText(Messages.WorkflowDefaultToolPreferences_NoneRadio);
		noneQuantButton.setSelection(true);
		// create the "add band" button for the quantification group
		addQuantBandButton = new Button(groupQuant, SWT.RADIO);
		addQuantBandButton.setText(Messages.WorkflowDefaultToolPreferences_addQuantBand);
		addQuantBandButton.setSelection(getPreferenceStore().getBoolean(
				PreferenceConstants.PREF_WORKFLOW_QUANT_BAND_ADD + prefKeySuffix));
		// create the "add lane" button for the quant group
		addQuantLaneButton = new Button(groupQuant, SWT.RADIO);
		addQuantLaneButton.setText(Messages.WorkflowDefaultToolPreferences_addQuantLane);
		addQuantLaneButton.setSelection(getPreferenceStore().getBoolean(
				PreferenceConstants.PREF_WORKFLOW_QUANT_LANE_ADD + prefKeySuffix));
		// create the "remove" button for the quant group
		removeQuantButton = new Button(groupQuant, SWT.RADIO);
		removeQuantButton.setText(Messages.WorkflowDefaultToolPreferences_removeQuant);
		removeQuantButton.setSelection(getPreferenceStore().getBoolean(
				PreferenceConstants.PREF_WORKFLOW_QUANT_REMOVE + prefKeySuffix));

		// set the "none" radio to be selected if none of the values are set to
		// true
		noneQuantButton.setSelection(!addQuantBandButton.getSelection() && !addQuantLaneButton.getSelection()
				&& !removeQuantButton.getSelection());

		GridData NormalizeData = new GridData(GridData.FILL_HORIZONTAL);
		Group groupNormalize = new Group(parent, SWT.NONE);
		groupNormalize.setLayoutData(NormalizeData);
		groupNormalize.setText(Messages.WorkflowDefaultToolPreferences_NormalizationGroup);
		fillLayout = new FillLayout(SWT.VERTICAL);
		groupNormalize.setLayout(fillLayout);
		// create the None button for the normalization group
		noneNormButton = new Button(groupNormalize, SWT.RADIO);
		noneNormButton.setText(Messages.WorkflowDefaultToolPreferences_NoneRadio);
		noneNormButton.setSelection(true);
		// create the "add normalization" button for the normalization group
		addNormButton = new Button(groupNormalize, SWT.RADIO);
		addNormButton.setText(Messages.WorkflowDefaultToolPreferences_addNorm);
		addNormButton.setSelection(getPreferenceStore().getBoolean(
				PreferenceConstants.PREF_WORKFLOW_NORM_ADD + prefKeySuffix));
		// create the "remove normalization" button for the normalization group
		removeNormButton = new Button(groupNormalize, SWT.RADIO);
		removeNormButton.setText(Messages.WorkflowDefaultToolPreferences_removeNorm);
		removeNormButton.setSelection(getPreferenceStore().getBoolean(
				PreferenceConstants.PREF_WORKFLOW_NORM_REMOVE + prefKeySuffix));

		// set the "none" radio to be selected if none of the values are set to
		// true
		noneNormButton.setSelection(!addNormButton.getSelection() && !removeNormButton.getSelection());

		Control returnValue = super.createContents(parent);
		if (Activator.loadEnabled) {
			WorkflowPreferencePage.branchFlag = !selectionFlag;
		}
		return returnValue;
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
