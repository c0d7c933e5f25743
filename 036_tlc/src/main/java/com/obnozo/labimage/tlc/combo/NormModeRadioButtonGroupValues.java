/*
 * Backs a two-option radio group, sum volume or mean volume, whose value is written to the
 * NormModeSum feature of AreaTlcRoi. Which options appear depends on a boolean preference per
 * label: getStoredEntries builds the visible list in a fixed order, and filterButtons turns that
 * list into button labels. indexOfEntry maps a fixed option index (0 sum, 1 mean) to its position
 * in that visible list, and init and selectionChanged apply it before calling setSelection. The
 * stored choice is an int preference keyed by the command parameter id. The mean-volume button and
 * the whole group are gated by a license feature check, and the group is also gated by project
 * read-only state.
 */
package com.obnozo.labimage.tlc.combo;

import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractRadioButtonGroupValues;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.preferences.QualifiedName;
import com.obnozo.labimage.tlc.preferences.WorkflowPreferencePage;

import datamodelTlc.AreaTlcRoi;
import datamodelTlc.DatamodelTlcPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class NormModeRadioButtonGroupValues extends LIAbstractRadioButtonGroupValues {

	/**
	 * Each construction overwrites this field, so getInstance returns the most recently built
	 * object, or null before any is built.
	 */
	private static NormModeRadioButtonGroupValues instance;
	/**
	 * These fixed indices identify an option no matter which options are visible, and they are the
	 * values held in the preference and the model.
	 */
	public static final int SUM_VOLUME_INDEX = 0;
	public static final int MEAN_VOLUME_INDEX = 1;
	
	public NormModeRadioButtonGroupValues(){
		
		instance = this;		
		// Labels are set here in fixed order, so getCurrentSelection can turn a selected label
		// back into a fixed index.
		setRadioButtons(createRadioButtonLabels());
		
	}
	/**
	 * Holds three interned entries filled by the static block: entry 0 is passed to store, entry 1
	 * is compared with the active perspective id, and entry 2 is checked against the workflow
	 * selection state.
	 */
	private static final String[] lookupStrings;

	// decodes the XOR-encoded lookup strings
	static {
		String[] sArray = new String[3];
		String[] encoded = { "", "", "" };
		for (int count = 0; count < encoded.length; count++) {
			char[] charArray = encoded[count].toCharArray();
			int position = 0;
			while (position < charArray.length) {
				char ch = charArray[position];
				// Each character is XORed with one of five keys chosen by its position modulo 5,
				// so the key pattern repeats every five characters.
				switch (position % 5) {
				case 0:
					charArray[position] = (char) (ch ^ 29); break;
				case 1:
					charArray[position] = (char) (ch ^ 116); break;
				case 2:
					charArray[position] = (char) (ch ^ 113); break;
				case 3:
					charArray[position] = (char) (ch ^ 3); break;
				default:
					charArray[position] = (char) (ch ^ 60); break;
				}
				position++;
			}
			sArray[count] = new String(charArray).intern();
		}
		lookupStrings = sArray;
	}
	
	public Integer getStoredSelection() {
		// JFace returns 0 for an unset int key, so an unset choice reads as SUM_VOLUME_INDEX.
		return Activator.getDefault().getPreferenceStore().getInt(getCommandParameterId());
	}
	
	public String[] createRadioButtonLabels() {
		return new String[] {
			Messages.NormModeRadioButtonGroupValues_sumVolumeLabel,
			Messages.NormModeRadioButtonGroupValues_meanVolumeLabel };
	}
	
	@Override
	public Composite createWidgetComposite(Composite composite, IParameter parameter, long executorId, HashSet<Image> imageRepository) {
		Composite retval = super.createWidgetComposite(composite, parameter, executorId, imageRepository);
		// This runs after super has built the buttons, so setButtonEnabled has buttons to act on.
		updateButtonStates();
		
		return retval;
	}
	
	/**
	 * Updates the ROI normalization mode radio buttons depending of the currently active license features.
	 */
	private void updateButtonStates() {
		List<QualifiedName> storedEntries = getStoredEntries();

		// ROI norm mode: mean volume
		if (indexOfEntry(MEAN_VOLUME_INDEX, storedEntries) > -1) {
			// The button index is the option's position among the visible options: if only mean
			// volume is shown, it is button 0.
			setButtonEnabled(indexOfEntry(MEAN_VOLUME_INDEX, storedEntries), LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 8));
		}
	}
	
	public List<QualifiedName> getStoredEntries() {
		List<QualifiedName> retval = new ArrayList<QualifiedName>();
		IPreferenceStore iPreferenceStore = Activator.getDefault().getPreferenceStore();
		// An option appears only when its boolean key is true. Unset keys read as false, so the
		// list and filterButtons' array can be empty.
		if(iPreferenceStore.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(getClass().getName(), Messages.NormModeRadioButtonGroupValues_sumVolumeLabel))))
			retval.add(new QualifiedName(getClass().getName(), Messages.NormModeRadioButtonGroupValues_sumVolumeLabel));
		if(iPreferenceStore.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(getClass().getName(), Messages.NormModeRadioButtonGroupValues_meanVolumeLabel))))
			retval.add(new QualifiedName(getClass().getName(), Messages.NormModeRadioButtonGroupValues_meanVolumeLabel));
		return retval;
	}
	
	/**
	 * Returns -1 for an unknown identifier or a hidden option. For example, identifier 1 with
	 * visible list [mean] gives 0, and with [sum] gives -1.
	 */
	private int indexOfEntry(int numericIdentifier, List<QualifiedName> storedEntries) {
		switch (numericIdentifier) {
		case SUM_VOLUME_INDEX:
			return storedEntries.indexOf(new QualifiedName(getClass().getName(), Messages.NormModeRadioButtonGroupValues_sumVolumeLabel));				
		case MEAN_VOLUME_INDEX:
			return storedEntries.indexOf(new QualifiedName(getClass().getName(), Messages.NormModeRadioButtonGroupValues_meanVolumeLabel));
		}
		return -1;
	}
	
	@Override
	public String[] filterButtons() {
		List<QualifiedName> filteredEntries = getStoredEntries();
		String[] buttons = new String[filteredEntries.size()];
		for(int i = 0; i < filteredEntries.size(); i++) {
			buttons[i] = filteredEntries.get(i).getName();
		}
		
		return buttons;
	}
	
	@Override
	protected void init() {
		// Converts the stored fixed index into the visible button position.
		setSelection(indexOfEntry(getStoredSelection(), getStoredEntries()));
	}
	
	@Override
	public int getCurrentSelection() {
		if(getWorkflowRadioGroup(getCurrentProjectId()) != null 
				&& !getWorkflowRadioGroup(getCurrentProjectId()).isDisposed()) {
			// The selected label is looked up in the full label array, so idx is a fixed index.
			// The stored preference is used when the widget is missing or disposed, or the label
			// is not found.
			int idx = Arrays.asList(getRadioButtons()).indexOf(getWorkflowRadioGroup(getCurrentProjectId()).getSelectedButtonLabel());
			if(idx != -1)
				return idx;
		}
		return getStoredSelection();
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// Reacts only in one perspective. When the workflow selection state is activated, it
		// reacts only to structured selections headed by an EditPart; otherwise it reacts only to
		// empty selections from the workflow view.
		if(activePage.getPerspective().getId().equals(lookupStrings[1])) 
		{
			if(LIWorkflowSelectionState.getInstance().isActivated(lookupStrings[2])) 
			{
				if(selection instanceof StructuredSelection && ((StructuredSelection)selection).getFirstElement() instanceof EditPart)
					setSelection(indexOfEntry((Integer) getCurrentItemFromEObject(), getStoredEntries()));
			}
			else if(part instanceof LIWorkflowView && selection.isEmpty()) 
			{
				setSelection(indexOfEntry((Integer) getCurrentItemFromEObject(), getStoredEntries()));
			}
		}
		
	}

	@Override
	protected Object getDefaultFromModel(EObject object) {
		// The object must be an AreaTlcRoi; any other type throws ClassCastException.
		return getNormModeValue(object);
	}
	
	protected Integer getNormModeValue(EObject object) {
		return ((AreaTlcRoi)object).getNormModeSum();
	}

	@Override
	public void store(String value) {
		Class<? extends EObject> eObject = getAffectedEObject();
		EStructuralFeature sf = DatamodelTlcPackage.eINSTANCE.getAreaTlcRoi_NormModeSum();
		// Writes the converted selection into the NormModeSum feature for the AreaTlcRoi class.
		store(eObject,sf, lookupStrings[0],getCurrentSelectionToStore(value));
		
	}

	public static NormModeRadioButtonGroupValues getInstance() {
		return instance;
	}
	public Class<? extends EObject> getAffectedEObject() {
		return AreaTlcRoi.class;
	}
	@Override
	public void setEnabled(boolean enabled) {
		// Whenever the feature is unlicensed or the project is read-only, the group is disabled
		// regardless of the argument.
		if(!LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 8) || LIRightManager.getInstance().isProjectReadOnly()) 
			super.setEnabled(false);
		else
			super.setEnabled(enabled);
	}

	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	public Object getDefault() {
		// The default is the stored preference, so an unset key gives 0.
		return getStoredSelection();
	}
}
