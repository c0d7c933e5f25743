/*
 * Backs a two-option radio group, all lanes or a second quantification mode, whose value is
 * written to the QuantModeAllLanes feature of AreaTlcRoi. The visible options come from one
 * boolean preference per label, listed in fixed order by getStoredEntries. indexOfEntry maps the
 * fixed option index (0 all lanes, 1 second mode) to a visible button position. That mapping is
 * applied to the stored int preference in init and to the model value in selectionChanged. Only
 * the second option is license-gated, per button. The group is disabled for read-only projects,
 * and enabling it reapplies the per-button license check.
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

public class QuantModeRadioButtonGroupValues extends LIAbstractRadioButtonGroupValues{

	/**
	 * Each construction overwrites this field, so getInstance returns the newest object, or null
	 * before any is built.
	 */
	private static QuantModeRadioButtonGroupValues instance;
	/**
	 * These are fixed option indices used in the preference and the model, independent of which
	 * buttons are visible.
	 */
	public static final int ALL_LANES_INDEX = 0;
	public static final int QUANT_MODE_INDEX = 1;
	
	public QuantModeRadioButtonGroupValues() {
		
		instance = this;
		// The full label array keeps fixed order, which getCurrentSelection relies on to turn a
		// label into an index.
		setRadioButtons(createRadioButtonLabels());
		
	}
	
	/**
	 * Entry 0 is the key given to store, entry 1 is matched against the active perspective id, and
	 * entry 2 is checked in the workflow selection state.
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
				// The XOR key depends on the character position modulo 5 and repeats every five
				// characters.
				switch (position % 5) {
				case 4:
					charArray[position] = (char) (ch ^ 73); break;
				case 3:
					charArray[position] = (char) (ch ^ 115); break;
				case 2:
					charArray[position] = (char) (ch ^ 108); break;
				case 1:
					charArray[position] = (char) (ch ^ 77); break;
				default:
					charArray[position] = (char) (ch ^ 36);
				}
				position++;
			}
			sArray[count] = new String(charArray).intern();
		}
		lookupStrings = sArray;
	}

	public Integer getStoredSelection() {
		// An unset key reads as 0, which is ALL_LANES_INDEX.
		return Activator.getDefault().getPreferenceStore().getInt(getCommandParameterId());
	}
	
	public String[] createRadioButtonLabels() {
		return new String[] {
				Messages.AllLanes,
				Messages.QuantModeRadioButtonGroupValues_1};
	}
	public Class<? extends EObject> getAffectedEObject() {
		return AreaTlcRoi.class;
	}

	public static QuantModeRadioButtonGroupValues getInstance() {
		return instance;
	}

	@Override
	public Composite createWidgetComposite(Composite composite, IParameter parameter, long executorId, HashSet<Image> imageRepository) {
		Composite retval = super.createWidgetComposite(composite, parameter, executorId, imageRepository);
		updateButtonStates();
		return retval;
	}
	
	/**
	 * Updates the quantification mode radio buttons depending of the currently active license features.
	 */
	private void updateButtonStates() {
		List<QualifiedName> storedEntries = getStoredEntries();

		if (indexOfEntry(QUANT_MODE_INDEX, storedEntries) > -1) {
			// The index passed is the visible position: with only the second mode shown, it is
			// button 0.
			setButtonEnabled(indexOfEntry(QUANT_MODE_INDEX, storedEntries), LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 7));
		}
	}
	
	public List<QualifiedName> getStoredEntries() {
		List<QualifiedName> retval = new ArrayList<QualifiedName>();
		IPreferenceStore iPreferenceStore = Activator.getDefault().getPreferenceStore();
		// Each option is shown only if its boolean key is true; unset keys hide it.
		if(iPreferenceStore.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(getClass().getName(), Messages.AllLanes))))
			retval.add(new QualifiedName(getClass().getName(), Messages.AllLanes));
		if(iPreferenceStore.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(getClass().getName(), Messages.QuantModeRadioButtonGroupValues_1))))
			retval.add(new QualifiedName(getClass().getName(), Messages.QuantModeRadioButtonGroupValues_1));
		return retval;
	}
	
	/**
	 * Returns -1 when the option is hidden or the identifier is unknown, and setSelection then
	 * receives -1.
	 */
	private int indexOfEntry(int numericIdentifier, List<QualifiedName> storedEntries) {
		switch (numericIdentifier) {
		case ALL_LANES_INDEX:
			return storedEntries.indexOf(new QualifiedName(getClass().getName(), Messages.AllLanes));				
		case QUANT_MODE_INDEX:
			return storedEntries.indexOf(new QualifiedName(getClass().getName(), Messages.QuantModeRadioButtonGroupValues_1));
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
		// Maps the stored fixed index to the button's visible position.
		setSelection(indexOfEntry(getStoredSelection(), getStoredEntries()));
	}
	
	@Override
	public int getCurrentSelection() {
		if(getWorkflowRadioGroup(getCurrentProjectId()) != null 
				&& !getWorkflowRadioGroup(getCurrentProjectId()).isDisposed()) {
			// A label found in the full array gives a fixed index; otherwise, or without a live
			// widget, the stored preference is returned.
			int idx = Arrays.asList(getRadioButtons()).indexOf(getWorkflowRadioGroup(getCurrentProjectId()).getSelectedButtonLabel());
			if(idx != -1)
				return idx;
		}
		return getStoredSelection();
	}
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// The cast to Integer assumes getCurrentItemFromEObject yields the model's integer value.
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
		return getQuantModeValue(object);	
	}
	
	protected Integer getQuantModeValue(EObject object) {
		// Non-AreaTlcRoi objects throw ClassCastException here.
		return ((AreaTlcRoi)object).getQuantModeAllLanes();
	}

	@Override
	public void store(String value) {
		Class<? extends EObject> eObject = getAffectedEObject();
		EStructuralFeature sf = DatamodelTlcPackage.eINSTANCE.getAreaTlcRoi_QuantModeAllLanes();
		// Stores the converted selection into the QuantModeAllLanes feature for the AreaTlcRoi
		// class.
		store(eObject,sf, lookupStrings[0],getCurrentSelectionToStore(value));
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		if(LIRightManager.getInstance().isProjectReadOnly()) 
			super.setEnabled(false);
		else {
			super.setEnabled(enabled);
			// Runs after super.setEnabled, so the per-button license state is reapplied after the
			// whole group is enabled.
			updateButtonStates();
		}
	}
	
	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}
	@Override
	public Object getDefault() {
		// The default follows the stored preference, so an unset key gives 0.
		return getStoredSelection();
	}
	
}
