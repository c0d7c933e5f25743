/*
 * Backs the radio-button parameter that picks the lane search mode of an AreaTlcRoi, with codes
 * STRAIGHT (0), SKEWED (1) and BENT (2). Preference keys decide which modes are offered, and
 * indexOfItem turns a code into a position among them. A license check gates each visible button.
 * The selection moves between the live radio group, the preference store and the model object in
 * the same way as in BackgroundMethodRegistry. Syncing from diagram selections pauses while
 * LaneWidthHintOption reports its tool active.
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
import org.eclipse.gef.EditPart;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class LaneModeOption extends LIAbstractRadioButtonGroupValues{
	/** instance */
	private static LaneModeOption instance;

	/** constants */
	public static final int STRAIGHT = 0;
	/**
	 * Codes follow the order of getButtonLabels. UNUSED_MODE (3) has no label and no indexOfItem
	 * case, so it always maps to -1.
	 */
	public static final int SKEWED = 1;
	public static final int BENT = 2;
	public static final int UNUSED_MODE = 3;

	/** encoded string table, decoded once at class load */
	private static final String[] STRINGS = { decode(""), decode(""), decode("") };

	/**
	 * Uses the same position-keyed XOR as BackgroundMethodRegistry but with its own five-key
	 * cycle, and interns the result.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 121;
				break;
			case 1:
				key = 80;
				break;
			case 2:
				key = 37;
				break;
			case 3:
				key = 66;
				break;
			default:
				key = 8;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public LaneModeOption() {		
			// The newest instance replaces the shared one; getInstance returns null until one is
			// built.
			instance = this;
			setRadioButtons(getButtonLabels());
	}

	/**
	 * When no value is saved, returns the store default, which is 0 (STRAIGHT) unless another is
	 * registered.
	 */
	public Integer getStoredSelection() {
		return Activator.getDefault().getPreferenceStore().getInt(getCommandParameterId());
	}

	public String[] getButtonLabels() {


		return new String[] {Messages.LaneModeRadioButtonGroupValues_straightLabel,
				Messages.LaneModeRadioButtonGroupValues_skewedLabel,
				Messages.LaneModeRadioButtonGroupValues_bentLabel,
				};

	}

	@Override
	public Composite createWidgetComposite(Composite parent,
			IParameter parameter, long extraStyles, HashSet<Image> addedImages) {
		Composite c=super.createWidgetComposite(parent, parameter, extraStyles, addedImages);
		// Runs after super so the buttons exist to be addressed by their filtered index.
		updateButtonStates();
		return c;
	}
	
	/**
	 * Applies one license query, whose last argument differs from the background group's, to all
	 * three modes; a mode hidden by preferences gives -1 and is skipped.
	 */
	private void updateButtonStates() {
		List<QualifiedName> items = getAvailableItems();
		
		if(indexOfItem(STRAIGHT, items)>-1){
			setButtonEnabled(indexOfItem(STRAIGHT, items), LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 1));
		}
		
		if(indexOfItem(SKEWED, items)>-1){
			setButtonEnabled(indexOfItem(SKEWED, items), LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 1));
		}
		
		if(indexOfItem(BENT, items)>-1){
			setButtonEnabled(indexOfItem(BENT, items), LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 1));
		}
	}
	
	/**
	 * Keeps the order STRAIGHT, SKEWED, BENT. For example, with only SKEWED and BENT enabled,
	 * SKEWED is at 0 and BENT at 1.
	 */
	public List<QualifiedName> getAvailableItems(){
		List<QualifiedName> items = new ArrayList<>();
		
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(this.getClass().getName(), Messages.LaneModeRadioButtonGroupValues_straightLabel)))){
			items.add(new QualifiedName(this.getClass().getName(), Messages.LaneModeRadioButtonGroupValues_straightLabel));
		}
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(this.getClass().getName(), Messages.LaneModeRadioButtonGroupValues_skewedLabel)))){
			items.add(new QualifiedName(this.getClass().getName(), Messages.LaneModeRadioButtonGroupValues_skewedLabel));
		}
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(this.getClass().getName(), Messages.LaneModeRadioButtonGroupValues_bentLabel)))){
			items.add(new QualifiedName(this.getClass().getName(), Messages.LaneModeRadioButtonGroupValues_bentLabel));
		}
		
		return items;
	}
	
	/**
	 * Any code other than 0-2, or a mode hidden by preferences, gives -1.
	 */
	private int indexOfItem(int item, List<QualifiedName> items){
		switch (item) {
		case 0:
			return items.indexOf(new QualifiedName(this.getClass().getName(), Messages.LaneModeRadioButtonGroupValues_straightLabel));
		case 1:
			return items.indexOf(new QualifiedName(this.getClass().getName(), Messages.LaneModeRadioButtonGroupValues_skewedLabel));
		case 2:
			return items.indexOf(new QualifiedName(this.getClass().getName(), Messages.LaneModeRadioButtonGroupValues_bentLabel));
		}
		return -1;
	}
	
	public String[] filterButtons(){
		
		String[] filtered;
		
		List<QualifiedName> available = getAvailableItems();

		
		filtered = new String[available.size()];
		for (int i = 0; i < available.size(); i++) {
			filtered[i] = available.get(i).getName();
		}
		
		return filtered;
	}
	
	@Override
	protected void init() {

		// A stored code whose mode is hidden gives -1 here.
		setSelection(indexOfItem(getStoredSelection(),getAvailableItems()));

	}
	
	@Override
	public int getCurrentSelection() {
		// Returns the position of the live group's selected label in getRadioButtons. If the group
		// is missing or disposed, or the label is not found, it returns the stored code.
		if(getWorkflowRadioGroup(getCurrentProjectId())!=null&&!(getWorkflowRadioGroup(getCurrentProjectId()).isDisposed())){
			List<String> x = Arrays.asList(getRadioButtons());
			int index=x.indexOf(getWorkflowRadioGroup(getCurrentProjectId()).getSelectedButtonLabel());
			if(index!=-1){
				return index;
				
			}else{
				return getStoredSelection();
			}
		}else{
			return getStoredSelection();
		}
	}
	
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		
		// While the workflow state is active, only diagram edit-part selections resync, and only
		// when LaneWidthHintOption's tool is inactive; the method returns either way.
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId().equals(STRINGS[1])){
			if (LIWorkflowSelectionState.getInstance().isActivated(STRINGS[0])){
				if(selection instanceof StructuredSelection)
				{
					if(((StructuredSelection)selection).getFirstElement() instanceof EditPart)
					{//selection changed in diagramview
						if(!LaneWidthHintOption.getInstance().getToolActive()){
							setSelection(indexOfItem((Integer) getCurrentItemFromEObject(), getAvailableItems()));
						}
					}
				}
				return;
			}
			// When that state is inactive, an empty selection from the workflow view resyncs from
			// the model object.
			if (part instanceof LIWorkflowView && selection.isEmpty()){
				setSelection(indexOfItem((Integer) getCurrentItemFromEObject(), getAvailableItems()));
			}
		}
	}

	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return AreaTlcRoi.class;
	}

	protected Integer getModelSelection(EObject areaTlc) {
		// The caller must pass an AreaTlcRoi, or the cast fails.
		return ((AreaTlcRoi) areaTlc).getLaneSearchMode();
	}
	
	@Override
	public void store(String fullKey){
		// Stores the selection for fullKey into the LaneSearchMode attribute of the affected
		// AreaTlcRoi.
		super.store(getAffectedEObject(), 
		DatamodelTlcPackage.eINSTANCE.getAreaTlcRoi_LaneSearchMode(), 
		STRINGS[2], 
		getCurrentSelectionToStore(fullKey));
	}

	/**
	 * Get the {@link LaneModeOption} - Instance
	 */
	public static LaneModeOption getInstance() {
		return instance;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Read-only projects disable the group whatever value is passed in; otherwise the license
		// states are reapplied afterwards.
		if(!LIRightManager.getInstance().isProjectReadOnly()){
			super.setEnabled(enabled);
			updateButtonStates();
		}else{
			super.setEnabled(false);
		}
	}

	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	protected Object getDefaultFromModel(EObject eObject) {
		// The default taken from a model object is its stored mode; getDefault falls back to the
		// preferences.
		return getModelSelection(eObject);
	}
	
	@Override
	public Object getDefault() {
		return getStoredSelection();
	}
}
