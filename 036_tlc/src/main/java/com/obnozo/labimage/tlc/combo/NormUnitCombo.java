/*
 * Backs the workflow combo that picks the normalization unit for an AreaTlcRoi, storing the chosen
 * index in the model's norm unit feature and in the plugin preference store. The combo holds every
 * unit literal, while getEnabledOptions and filterCombo narrow the choices to units whose boolean
 * preference is on. On a workbench selection change in the matching perspective, selectionChanged
 * reads the model's unit value and finds its position in the enabled list through indexOfOption.
 * The combo is enabled only when the licence check passes and the project is writable; a selection
 * change triggers no further widget updates. IDS is filled by the static block at class load,
 * before any instance is built.
 */
package com.obnozo.labimage.tlc.combo;

import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValues;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.preferences.QualifiedName;
import com.obnozo.labimage.tlc.preferences.WorkflowPreferencePage;

import datamodelTlc.AreaTlcRoi;
import datamodelTlc.DatamodelTlcPackage;
import datamodelTlc.UnitType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class NormUnitCombo extends LIAbstractComboValues{
	
	/** The instance. */
	private static NormUnitCombo instance;

	/** Workflow state id, perspective id and store key, decoded at class load. */
	private static final String[] IDS;

	// Decodes the XOR-encoded string constants.
	static {
		// Decodes three strings in turn into slots 0, 1 and 2 of values and assigns IDS only after
		// the last one, so the final field gets its single assignment.
		String[] values = new String[3];
		String[] target = values;
		int index = 0;
		String encoded = "";
		int next = -1;
		// Each pass decodes encoded into one slot; next chooses what follows, stepping from -1 to
		// 0 to 1 before the block ends.
		decode: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int state;
			// A single-character string starts in state 0 and goes straight to the transform step;
			// otherwise state 1 first tests whether pos has reached the end.
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = chars;
					int at = pos;
					while (true) {
						char c = work[at];
						int key;
						// The key repeats every five characters, picked by pos modulo 5; for
						// example position 6 gives 6 % 5 = 1 and uses key 81.
						switch (pos % 5) {
						case 0:
							key = 63;
							break;
						case 1:
							key = 81;
							break;
						case 2:
							key = 93;
							break;
						case 3:
							key = 72;
							break;
						default:
							key = 50;
							break;
						}
						work[at] = (char) (c ^ key);
						pos++;
						// Any non-empty string breaks out after one character, so each visit to
						// state 0 handles exactly one position.
						if (length != 0) {
							break;
						}
						work = chars;
						at = length;
					}
					state = 1;
					continue;
				}
				if (length <= pos) {
					// Interning makes each decoded id share the single pooled String for its text.
					String decoded = new String(chars).intern();
					// Default, hit first with next -1, stores slot 0; case 0 stores slot 1; case 1
					// stores slot 2, publishes IDS and stops.
					switch (current) {
					case 0:
						target[index] = decoded;
						target = values;
						index = 2;
						encoded = "";
						next = 1;
						continue decode;
					case 1:
						target[index] = decoded;
						IDS = values;
						break decode;
					default:
						target[index] = decoded;
						target = values;
						index = 1;
						encoded = "";
						next = 0;
						continue decode;
					}
				}
				state = 0;
			}
		}
	}
	
	/**
	 * Instantiates a new normalization unit combo.
	 */
	public NormUnitCombo() {
		// Set before setComboValues so the singleton is visible even while the values are
		// installed.
		instance = this;
		// The full literal list fills the combo, and getCurrentSelectionIndex searches this full
		// list, not the filtered one.
		setComboValues(literals());
	}
	
	/**
	 * Gets the literals.
	 * 
	 * @return the literals
	 */
	private String[] literals() {
		return UnitType.getAllLiterals();
	}

	/**
	 * Gets the default.
	 *
	 * @return the default
	 */
	@Override
	public Object getDefault() {
		// The preference index, not the model value, is the default when no model object is
		// involved.
		return getStoredIndex();
	}
	
	/**
	 * Gets the stored index.
	 *
	 * @return the stored index
	 */
	public Integer getStoredIndex() {
		// IPreferenceStore.getInt returns 0 for a key that has no value, so an unset preference
		// gives index 0.
		return Activator.getDefault().getPreferenceStore().getInt(getCommandParameterId());
	}

	/**
	 * Gets the model value.
	 *
	 * @param eObject the e object
	 * @return the model value
	 */
	protected Integer getModelValue(EObject eObject) {
		// Casts to AreaTlcRoi, so any other EObject raises ClassCastException; the result is the
		// stored norm unit index.
		return ((AreaTlcRoi)eObject).getNormUnit();
	}
	
	/**
	 * Store.
	 *
	 * @param item the item
	 */
	public void store(String item) {
		// Stores the index for item into the AreaTlcRoi norm unit feature, using IDS[2] as the
		// preference key.
		store(getAffectedEObject(), DatamodelTlcPackage.eINSTANCE.getAreaTlcRoi_NormUnit(), 
				IDS[2],
				getCurrentSelectionIndexToStore(item));
	}

	/**
	 * Selection changed.
	 *
	 * @param part the part
	 * @param selection the selection
	 */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		IPerspectiveDescriptor activePerspective = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective();
		// Only the perspective whose id equals IDS[1] reacts; everywhere else the combo ignores
		// selection changes.
		if (activePerspective.getId().equals(IDS[1]))
		{
			LIWorkflowSelectionState s = LIWorkflowSelectionState.getInstance();
			// While workflow state IDS[0] is active, the combo refreshes only for a structured
			// selection headed by an EditPart.
			if (s.isActivated(IDS[0]))
			{
				if((selection instanceof StructuredSelection) == false)
					return;
				StructuredSelection sel = (StructuredSelection)selection;
				if (sel.getFirstElement() instanceof EditPart == false)
					return;
				// The model value must be an Integer, since it is cast; it is turned into a
				// position among the enabled units, so disabled units are not counted.
				setSelection(indexOfOption(((Integer) getCurrentItemFromEObject()).intValue(), getEnabledOptions()));
				return;
			}		
			// When that state is inactive, only an empty selection from the workflow view triggers
			// the same refresh.
			if (part instanceof LIWorkflowView && selection.isEmpty())
				setSelection(indexOfOption(((Integer) getCurrentItemFromEObject()).intValue(), getEnabledOptions()));
		}
	}	

	/**
	 * Get all enabled options.
	 * 
	 * @return list of enabled options
	 */
	public List<QualifiedName> getEnabledOptions() {
		// Sixteen units are tested in a fixed order; one whose boolean preference was never set is
		// left out, since getBoolean returns false then, so the list can be empty.
		List<QualifiedName> list = new ArrayList<QualifiedName>();
		
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(getClass().getName(), UnitType.PERCENT.getLiteral()))))
			list.add(new QualifiedName(getClass().getName(), UnitType.PERCENT.getLiteral()));
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(getClass().getName(), UnitType.MILLIGRAM.getLiteral()))))
			list.add(new QualifiedName(getClass().getName(), UnitType.MILLIGRAM.getLiteral()));
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(getClass().getName(), UnitType.MICROGRAM.getLiteral()))))
			list.add(new QualifiedName(getClass().getName(), UnitType.MICROGRAM.getLiteral()));
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(getClass().getName(), UnitType.NANOGRAM.getLiteral()))))
			list.add(new QualifiedName(getClass().getName(), UnitType.NANOGRAM.getLiteral()));
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(getClass().getName(), UnitType.PIKOGRAM.getLiteral()))))
			list.add(new QualifiedName(getClass().getName(), UnitType.PIKOGRAM.getLiteral()));
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(getClass().getName(), UnitType.FEMTOGRAM.getLiteral()))))
			list.add(new QualifiedName(getClass().getName(), UnitType.FEMTOGRAM.getLiteral()));
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(getClass().getName(), UnitType.ATTOGRAM.getLiteral()))))
			list.add(new QualifiedName(getClass().getName(), UnitType.ATTOGRAM.getLiteral()));
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(getClass().getName(), UnitType.MILLIGRAMPERLITER.getLiteral()))))
			list.add(new QualifiedName(getClass().getName(), UnitType.MILLIGRAMPERLITER.getLiteral()));
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(getClass().getName(), UnitType.GRAMPERLITER.getLiteral()))))
			list.add(new QualifiedName(getClass().getName(), UnitType.GRAMPERLITER.getLiteral()));
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(getClass().getName(), UnitType.GRAMPERDECILITER.getLiteral()))))
			list.add(new QualifiedName(getClass().getName(), UnitType.GRAMPERDECILITER.getLiteral()));
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(getClass().getName(), UnitType.NANOMOL.getLiteral()))))
			list.add(new QualifiedName(getClass().getName(), UnitType.NANOMOL.getLiteral()));
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(getClass().getName(), UnitType.PIKOMOL.getLiteral()))))
			list.add(new QualifiedName(getClass().getName(), UnitType.PIKOMOL.getLiteral()));
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(getClass().getName(), UnitType.FEMTOMOL.getLiteral()))))
			list.add(new QualifiedName(getClass().getName(), UnitType.FEMTOMOL.getLiteral()));
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(getClass().getName(), UnitType.ATTOMOL.getLiteral()))))
			list.add(new QualifiedName(getClass().getName(), UnitType.ATTOMOL.getLiteral()));
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(getClass().getName(), UnitType.MICROGRAMPERMICROLITER.getLiteral()))))
			list.add(new QualifiedName(getClass().getName(), UnitType.MICROGRAMPERMICROLITER.getLiteral()));
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(getClass().getName(), UnitType.MILLIGRAMPERMILLILITER.getLiteral()))))
			list.add(new QualifiedName(getClass().getName(), UnitType.MILLIGRAMPERMILLILITER.getLiteral()));
		
		return list;
	}
	
	/**
	 * Index of option.
	 * 
	 * @param option the option
	 * @param options the options
	 * 
	 * @return the int
	 */
	private int indexOfOption(int option, List<QualifiedName> options) {
		// Maps a model value 0 to 15 to its position in options; if only MILLIGRAM, NANOGRAM and
		// NANOMOL are enabled, option 10 finds NANOMOL at 2. A new QualifiedName is built for the
		// search, so matching goes through QualifiedName.equals.
		switch (option) {
		case 0:
			return options.indexOf(new QualifiedName(getClass().getName(), UnitType.PERCENT.getLiteral()));
		case 1:
			return options.indexOf(new QualifiedName(getClass().getName(), UnitType.MILLIGRAM.getLiteral()));
		case 2:
			return options.indexOf(new QualifiedName(getClass().getName(), UnitType.MICROGRAM.getLiteral()));
		case 3:
			return options.indexOf(new QualifiedName(getClass().getName(), UnitType.NANOGRAM.getLiteral()));
		case 4:
			return options.indexOf(new QualifiedName(getClass().getName(), UnitType.PIKOGRAM.getLiteral()));
		case 5:
			return options.indexOf(new QualifiedName(getClass().getName(), UnitType.FEMTOGRAM.getLiteral()));
		case 6:
			return options.indexOf(new QualifiedName(getClass().getName(), UnitType.ATTOGRAM.getLiteral()));
		case 7:
			return options.indexOf(new QualifiedName(getClass().getName(), UnitType.MILLIGRAMPERLITER.getLiteral()));
		case 8:
			return options.indexOf(new QualifiedName(getClass().getName(), UnitType.GRAMPERLITER.getLiteral()));
		case 9:
			return options.indexOf(new QualifiedName(getClass().getName(), UnitType.GRAMPERDECILITER.getLiteral()));
		case 10:
			return options.indexOf(new QualifiedName(getClass().getName(), UnitType.NANOMOL.getLiteral()));
		case 11:
			return options.indexOf(new QualifiedName(getClass().getName(), UnitType.PIKOMOL.getLiteral()));
		case 12:
			return options.indexOf(new QualifiedName(getClass().getName(), UnitType.FEMTOMOL.getLiteral()));
		case 13:
			return options.indexOf(new QualifiedName(getClass().getName(), UnitType.ATTOMOL.getLiteral()));
		case 14:
			return options.indexOf(new QualifiedName(getClass().getName(), UnitType.MICROGRAMPERMICROLITER.getLiteral()));
		case 15:
			return options.indexOf(new QualifiedName(getClass().getName(), UnitType.MILLIGRAMPERMILLILITER.getLiteral()));
		}		
		// Any value above 15 or below 0, or a unit not enabled, yields -1.
		return -1;
	}
	
	/**
	 * Filter combo.
	 *
	 * @return the string[]
	 */
	public String[] filterCombo() {
		// Copies the enabled unit names in the order of getEnabledOptions; an empty list gives an
		// empty array.
		List<QualifiedName> filteredOptions = getEnabledOptions();
		String[] filteredItems = null;
		filteredItems = new String[filteredOptions.size()];
		int i = 0;
		for (QualifiedName option : filteredOptions) {						
			filteredItems[i] = option.getName();
			i++;
		}
		return filteredItems;
	}

	/**
	 * Combo selection changed.
	 *
	 * @param combo the combo
	 */
	protected void comboSelectionChanged(Combo combo) {}
	
	/**
	 * Returns the position of the combo text in the full literal list; a missing or disposed
	 * widget, or text not found, falls back to the stored preference index.
	 */
	public int getCurrentSelectionIndex() {
		// Checking isDisposed first avoids calling getText on a disposed SWT widget, which would
		// throw.
		if (getWorkflowCombo() != null && !getWorkflowCombo().isDisposed())
		{
			int selectionIndex = Arrays.asList(getComboValues()).indexOf(getWorkflowCombo().getText());
			if (selectionIndex != -1)
				return selectionIndex;
		}
		return getStoredIndex();
	}	
	
	/**
	 * Gets the single instance of NormUnitCombo.
	 *
	 * @return single instance of NormUnitCombo
	 */
	public static NormUnitCombo getInstance() {
		return instance;
	}
	
	/**
	 * Gets the affected e object.
	 *
	 * @return the affected e object
	 */
	public Class<? extends EObject> getAffectedEObject() {
		return AreaTlcRoi.class;
	}
	
	/**
	 * Gets the visible item count.
	 *
	 * @return the visible item count
	 */
	protected int getVisibleItemCount() {
		// The drop-down shows five rows at a time, fewer than the sixteen units getEnabledOptions
		// can list.
		return 5;
	}
	
	/**
	 * <p>
	 * Extension of {@link LIAbstractComboValues#setEnabled(boolean)}.
	 * </p>
	 * <p>
	 * The combo is only enabled if the feature is licensed and the project is not read-only.
	 * </p>
	 * 
	 * @param value the requested enabled state
	 */
	@Override
	public void setEnabled(final boolean value) {
		
		// The combo follows the requested state only when the feature licence for the fixed
		// arguments is granted and the project is not read-only; failing either check disables it
		// whatever value asks for.
		if (LICMManager.getInstance().isFeatureLicensed(
				100827L,
				440L,
				8)
				&& !LIRightManager.getInstance().isProjectReadOnly())
		{
			super.setEnabled(value);
		}
		else
		{
			super.setEnabled(false);
		}
		
	}
	
	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValues#getModuleStore()
	 */
	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValues#getDefaultFromModel(org.eclipse.emf.ecore.EObject)
	 */
	@Override
	protected Object getDefaultFromModel(EObject eObject) {
		// Model defaults come directly from the AreaTlcRoi norm unit feature through
		// getModelValue.
		return getModelValue(eObject);
	}
}
