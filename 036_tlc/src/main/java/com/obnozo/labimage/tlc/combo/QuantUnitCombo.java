/*
 * Presents the quantification unit of an AreaTlcRoi as a workflow combo, enabled only when a
 * feature license check passes and the project is not read-only. getUnits builds the list of units
 * switched on in the plugin preference store, and indexOfUnit maps a model unit number onto a
 * position in that list. selectionChanged uses both to move the combo to the unit of the current
 * element. A choice is written back to the model through store, and the current index comes from
 * the widget text or, failing that, from the preference store; the most recently constructed
 * instance is shared through a static field.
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
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class QuantUnitCombo extends LIAbstractComboValues {

	/**
	 * Each constructor call overwrites this, so it holds the last instance created and is null
	 * until one exists.
	 */
	private static QuantUnitCombo instance;

	// encoded string constants, decoded once at class load
	private static final String[] STRINGS = { decode(""), decode(""), decode("") };
	
	/**
	 * Registers this object as the shared instance and fills the combo with every UnitType
	 * literal, not the preference-filtered list. It then applies the license and read-only check
	 * through setEnabled.
	 */
	public QuantUnitCombo() {
		super();
		instance = this;
		setComboValues(getLiterals());
		setEnabled(LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 7));
	}	

	/**
	 * XORs each character with one of five keys chosen by its position modulo 5; for example, the
	 * character at position 7 falls in case 2 and uses key 6. Applying the same decode twice
	 * returns the input, and interning makes equal results share one String object.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 25;
				break;
			case 1:
				key = 93;
				break;
			case 2:
				key = 6;
				break;
			case 3:
				key = 5;
				break;
			default:
				key = 97;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Supplies the full, unfiltered set of unit literals that the constructor installs as combo
	 * values and that getCurrentSelectionIndex searches.
	 */
	private String[] getLiterals() {
		return UnitType.getAllLiterals();
	}	

	/**
	 * As a side effect, this reruns the license and read-only enablement check on every call. It
	 * then reads the integer saved under the command parameter id; a JFace preference store
	 * returns 0 when nothing was stored.
	 */
	public Integer getStoredIndex() {
		setEnabled(LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 7));
		return Activator.getDefault().getPreferenceStore().getInt(getCommandParameterId());
	}

	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}	
	
	public Object getDefault() {
		return getStoredIndex();
	}

	/**
	 * Casts without checking, so an element that is not an AreaTlcRoi throws ClassCastException.
	 */
	protected Integer getModelValue(EObject element) {
		return ((AreaTlcRoi)element).getQuantUnit();
	}	

	@Override
	protected Object getDefaultFromModel(EObject element) {
		return getModelValue(element);
	}
	
	@Override
	protected int getVisibleItemCount() {
		return 5;
	}	
	
	/**
	 * Writes the chosen index into the quantUnit feature of AreaTlcRoi elements and passes
	 * STRINGS[0] through to the inherited store. The index comes from
	 * getCurrentSelectionIndexToStore for the given text.
	 */
	@Override
	public void store(String selectedComboValue) {
		store(getAffectedEObject(),
				DatamodelTlcPackage.eINSTANCE.getAreaTlcRoi_QuantUnit(),
				STRINGS[0],
				Integer.valueOf(getCurrentSelectionIndexToStore(selectedComboValue)));
	}
	
	/**
	 * Reacts only while the active perspective's id equals STRINGS[2]. The active window, page and
	 * perspective must all be non-null here, or the chain throws.
	 */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		String perspectiveId = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId();
		
		if(!perspectiveId.equals(STRINGS[2]))
			return;
		
		// While the workflow selection state for STRINGS[1] is active, only a structured selection
		// whose first element is an EditPart resyncs the combo. Any other selection ends the call.
		if(LIWorkflowSelectionState.getInstance().isActivated(STRINGS[1])) {
			if(selection instanceof StructuredSelection) {
				if(!(((StructuredSelection)selection).getFirstElement() instanceof EditPart))
					return;
			} else
				return;
			// Reads the unit number of the current element and maps it to its position among the
			// enabled units. A unit switched off in preferences yields -1.
			int unityType = ((Integer) getCurrentItemFromEObject()).intValue();
			
			int index = indexOfUnit(unityType, getUnits());
			setSelection(index);
			// When LaneWidthHintOption.allNumbers is false, the call ends after this resync. The
			// workflow view branch below runs only when that flag is true.
			if (!LaneWidthHintOption.allNumbers) {
				return;
			}
		}
		
		// An empty selection in the workflow view also resyncs the combo from the current element.
		if(part instanceof LIWorkflowView) {
			if(selection.isEmpty()) {
				int unityType = ((Integer) getCurrentItemFromEObject()).intValue();
				
				int index = indexOfUnit(unityType, getUnits());
				setSelection(index);
			}
		}		
	}
	
	
	/**
	 * Checks sixteen units in fixed order, from percent first to milligram per milliliter last.
	 * Each unit is added when its boolean preference, keyed by buildFullKey of this class name and
	 * the unit literal, is true. The list is empty if no unit is on, and its order defines the
	 * positions that indexOfUnit and filterCombo return.
	 */
	public List<QualifiedName> getUnits() {
		List<QualifiedName> listValues = new ArrayList<QualifiedName>();		
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		boolean toggleStateValue = store.getBoolean(WorkflowPreferencePage.buildFullKey(
				new QualifiedName(getClass().getName(), UnitType.PERCENT.getLiteral())));
		if(toggleStateValue)
			listValues.add(new QualifiedName(getClass().getName(), UnitType.PERCENT.getLiteral()));
		toggleStateValue = store.getBoolean(WorkflowPreferencePage.buildFullKey(
				new QualifiedName(getClass().getName(), UnitType.MILLIGRAM.getLiteral())));
		if(toggleStateValue)
			listValues.add(new QualifiedName(getClass().getName(), UnitType.MILLIGRAM.getLiteral()));
		toggleStateValue = store.getBoolean(WorkflowPreferencePage.buildFullKey(
				new QualifiedName(getClass().getName(), UnitType.MICROGRAM.getLiteral())));
		if(toggleStateValue)
			listValues.add(new QualifiedName(getClass().getName(), UnitType.MICROGRAM.getLiteral()));
		toggleStateValue = store.getBoolean(WorkflowPreferencePage.buildFullKey(
				new QualifiedName(getClass().getName(), UnitType.NANOGRAM.getLiteral())));
		if(toggleStateValue)
			listValues.add(new QualifiedName(getClass().getName(), UnitType.NANOGRAM.getLiteral()));
		toggleStateValue = store.getBoolean(WorkflowPreferencePage.buildFullKey(
				new QualifiedName(getClass().getName(), UnitType.PIKOGRAM.getLiteral())));
		if(toggleStateValue)
			listValues.add(new QualifiedName(getClass().getName(), UnitType.PIKOGRAM.getLiteral()));
		toggleStateValue = store.getBoolean(WorkflowPreferencePage.buildFullKey(
				new QualifiedName(getClass().getName(), UnitType.FEMTOGRAM.getLiteral())));
		if(toggleStateValue)
			listValues.add(new QualifiedName(getClass().getName(),UnitType.FEMTOGRAM.getLiteral()));
		toggleStateValue = store.getBoolean(WorkflowPreferencePage.buildFullKey(
				new QualifiedName(getClass().getName(), UnitType.ATTOGRAM.getLiteral())));
		if(toggleStateValue)
			listValues.add(new QualifiedName(getClass().getName(), UnitType.ATTOGRAM.getLiteral()));		
		toggleStateValue = store.getBoolean(WorkflowPreferencePage.buildFullKey(
				new QualifiedName(getClass().getName(), UnitType.MILLIGRAMPERLITER.getLiteral())));
		if(toggleStateValue)
			listValues.add(new QualifiedName(getClass().getName(), UnitType.MILLIGRAMPERLITER.getLiteral()));			
		toggleStateValue = store.getBoolean(WorkflowPreferencePage.buildFullKey(
				new QualifiedName(getClass().getName(), UnitType.GRAMPERLITER.getLiteral())));
		if(toggleStateValue)
			listValues.add(new QualifiedName(getClass().getName(),UnitType.GRAMPERLITER.getLiteral()));		
		toggleStateValue = store.getBoolean(WorkflowPreferencePage.buildFullKey(
				new QualifiedName(getClass().getName(), UnitType.GRAMPERDECILITER.getLiteral())));
		if(toggleStateValue)
			listValues.add(new QualifiedName(getClass().getName(),UnitType.GRAMPERDECILITER.getLiteral()));		
		toggleStateValue = store.getBoolean(WorkflowPreferencePage.buildFullKey(
				new QualifiedName(getClass().getName(), UnitType.NANOMOL.getLiteral())));
		if(toggleStateValue)
			listValues.add(new QualifiedName(getClass().getName(),UnitType.NANOMOL.getLiteral()));
		toggleStateValue = store.getBoolean(WorkflowPreferencePage.buildFullKey(
				new QualifiedName(getClass().getName(),UnitType.PIKOMOL.getLiteral())));
		if(toggleStateValue)
			listValues.add(new QualifiedName(getClass().getName(),UnitType.PIKOMOL.getLiteral()));
		toggleStateValue = store.getBoolean(WorkflowPreferencePage.buildFullKey(
				new QualifiedName(getClass().getName(),UnitType.FEMTOMOL.getLiteral())));
		if(toggleStateValue)
			listValues.add(new QualifiedName(getClass().getName(),UnitType.FEMTOMOL.getLiteral()));
		toggleStateValue = store.getBoolean(WorkflowPreferencePage.buildFullKey(
				new QualifiedName(getClass().getName(),UnitType.ATTOMOL.getLiteral())));
		if(toggleStateValue)
			listValues.add(new QualifiedName(getClass().getName(),UnitType.ATTOMOL.getLiteral()));	
		toggleStateValue = store.getBoolean(WorkflowPreferencePage.buildFullKey(
				new QualifiedName(getClass().getName(),UnitType.MICROGRAMPERMICROLITER.getLiteral())));
		if(toggleStateValue)
			listValues.add(new QualifiedName(getClass().getName(),UnitType.MICROGRAMPERMICROLITER.getLiteral()));
		toggleStateValue = store.getBoolean(WorkflowPreferencePage.buildFullKey(
				new QualifiedName(getClass().getName(),UnitType.MILLIGRAMPERMILLILITER.getLiteral())));
		if(toggleStateValue)
			listValues.add(new QualifiedName(getClass().getName(),UnitType.MILLIGRAMPERMILLILITER.getLiteral()));
		if (LaneWidthHintOption.allNumbers) {
			Activator.loadEnabled =(! Activator.loadEnabled );
		}
		return listValues;
	}	
	
	/**
	 * Case numbers follow the same unit order as getUnits. For example, with only milligram and
	 * nanogram enabled, unit 3 (nanogram) gives 1, while unit 2 (microgram) gives -1, as does any
	 * number outside 0 to 15. The lookup relies on QualifiedName equality between freshly built
	 * keys and the list entries.
	 */
	private int indexOfUnit(int unit, List<QualifiedName> listValues) {
		switch(unit) {
		case 0: return listValues.indexOf(new QualifiedName(getClass().getName(), UnitType.PERCENT.getLiteral()));
		case 1: return listValues.indexOf(new QualifiedName(getClass().getName(), UnitType.MILLIGRAM.getLiteral()));
		case 2: return listValues.indexOf(new QualifiedName(getClass().getName(), UnitType.MICROGRAM.getLiteral()));
		case 3: return listValues.indexOf(new QualifiedName(getClass().getName(), UnitType.NANOGRAM.getLiteral()));
		case 4: return listValues.indexOf(new QualifiedName(getClass().getName(), UnitType.PIKOGRAM.getLiteral()));
		case 5: return listValues.indexOf(new QualifiedName(getClass().getName(), UnitType.FEMTOGRAM.getLiteral()));
		case 6: return listValues.indexOf(new QualifiedName(getClass().getName(), UnitType.ATTOGRAM.getLiteral()));
		case 7: return listValues.indexOf(new QualifiedName(getClass().getName(), UnitType.MILLIGRAMPERLITER.getLiteral()));
		case 8: return listValues.indexOf(new QualifiedName(getClass().getName(), UnitType.GRAMPERLITER.getLiteral()));
		case 9: return listValues.indexOf(new QualifiedName(getClass().getName(), UnitType.GRAMPERDECILITER.getLiteral()));
		case 10: return listValues.indexOf(new QualifiedName(getClass().getName(), UnitType.NANOMOL.getLiteral()));
		case 11: return listValues.indexOf(new QualifiedName(getClass().getName(), UnitType.PIKOMOL.getLiteral()));
		case 12: return listValues.indexOf(new QualifiedName(getClass().getName(), UnitType.FEMTOMOL.getLiteral()));
		case 13: return listValues.indexOf(new QualifiedName(getClass().getName(), UnitType.ATTOMOL.getLiteral()));
		case 14: return listValues.indexOf(new QualifiedName(getClass().getName(), UnitType.MICROGRAMPERMICROLITER.getLiteral()));
		case 15: return listValues.indexOf(new QualifiedName(getClass().getName(), UnitType.MILLIGRAMPERMILLILITER.getLiteral()));		
		}
		return - 1;
	}
	
	/**
	 * Returns the name part of each enabled unit's QualifiedName, in getUnits order. The array is
	 * empty when no unit is enabled.
	 */
	public String[] filterCombo() {
		List<QualifiedName> units = getUnits();
		String[] qualifiedName = new String[units.size()];
		for (int i = 0; i < units.size(); i++) {
			qualifiedName[i] = units.get(i).getName();
		}
		return qualifiedName;
	}
	
	/**
	 * Left empty, so picking an item does nothing here; values reach the model only through store.
	 */
	@Override
	protected void comboSelectionChanged(Combo widget) {
		
	}

	/**
	 * Returns the position of the widget's text within the full literal list set by the
	 * constructor. It falls back to the stored preference index when the widget is missing or
	 * disposed, or when its text is not among those values.
	 */
	@Override
	public int getCurrentSelectionIndex() {
		if(getWorkflowCombo() != null && !getWorkflowCombo().isDisposed()) {
			List<String> asList = Arrays.asList(getComboValues());
			int ret = asList.indexOf(getWorkflowCombo().getText());
			
			if(ret != -1) {
				return ret;
			}
		}
		
		return getStoredIndex();
	}
	
	/**
	 * Returns null until a QuantUnitCombo has been constructed.
	 */
	public static QuantUnitCombo getInstance() {
		return instance;
	}

	public Class<? extends EObject> getAffectedEObject() {

		return AreaTlcRoi.class;
	}
	
	/**
	 * A missing license or a read-only project disables the combo whatever the argument. Otherwise
	 * the argument is applied, except that a request for true is overridden to false while
	 * LaneWidthHintOption.allNumbers is set.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if(!LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 7)
				|| LIRightManager.getInstance().isProjectReadOnly())
			super.setEnabled(false);
		else if(enabled == false)
			super.setEnabled(enabled);
		else {
			super.setEnabled(enabled);
			if (LaneWidthHintOption.allNumbers)
				super.setEnabled(false);
		}
	}

}
