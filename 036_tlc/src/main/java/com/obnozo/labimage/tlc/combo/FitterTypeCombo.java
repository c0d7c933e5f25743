/*
 * Backs the workflow combo that picks the curve fitter for an AreaTlcRoi, keeping the chosen index
 * both in the model's quant fitter type feature and in the plugin preference store. The combo is
 * filled with every fitter literal, while getFitterOptions and filterCombo narrow the choices to
 * those whose boolean preference is switched on. When the workbench selection changes in the
 * matching perspective, selectionChanged reads the model value and maps it through indexOfOption
 * to a position in that filtered list. Choosing the fitter types with values 2 or 3 disables the
 * workflow button held by QuantModeForceOriginValues, any other choice enables it, and a read-only
 * project keeps this combo disabled.
 */
package com.obnozo.labimage.tlc.combo;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValues;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.preferences.QualifiedName;
import com.obnozo.labimage.tlc.preferences.WorkflowPreferencePage;

import datamodelTlc.AreaTlcRoi;
import datamodelTlc.DatamodelTlcPackage;
import datamodelTlc.FitterType;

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

public class FitterTypeCombo extends LIAbstractComboValues {
	

	/** The instance. */
	private static FitterTypeCombo instance;

	/** Workflow state id, perspective id and store key, decoded at class load. */
	private static final String[] IDS;

	// Decodes the XOR-encoded string constants.
	static {
		// Fills the three slots of values in order 0, 1, 2, and only then publishes the array as
		// IDS, so IDS is assigned exactly once as a final field requires.
		String[] values = new String[3];
		String[] target = values;
		int index = 0;
		String encoded = "";
		int next = -1;
		// Each pass turns the current encoded string into one slot; next picks the branch taken
		// after decoding, chaining -1, then 0, then 1.
		decode: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int state;
			// A two-state loop: state 1 checks whether every character has been handled, state 0
			// transforms the character at pos and hands back to state 1.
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
						// The key cycles with the character position modulo 5, e.g. position 7
						// gives 7 % 5 = 2 and uses 72.
						switch (pos % 5) {
						case 0:
							key = 102;
							break;
						case 1:
							key = 35;
							break;
						case 2:
							key = 72;
							break;
						case 3:
							key = 59;
							break;
						default:
							key = 115;
							break;
						}
						work[at] = (char) (c ^ key);
						pos++;
						// For a non-empty string the inner loop leaves after a single character,
						// so pos advances by one per state-0 visit.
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
					String decoded = new String(chars).intern();
					// Starting value -1 falls to default and fills slot 0; case 0 fills slot 1;
					// case 1 fills slot 2 and ends the block.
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
	 * Instantiates a new fitter type combo.
	 */
	public FitterTypeCombo() {
		// The singleton is set before the values, so getInstance already sees this object while
		// setComboValues runs.
		instance = this;
		// The combo holds every fitter literal, so getCurrentSelectionIndex returns a position in
		// this full list, not in the filtered one.
		setComboValues(literals());
	}
	
	/**
	 * Gets the literals.
	 * 
	 * @return the all fitter literals
	 */
	private String[] literals() {
		return FitterType.getAllFitterLiterals();
	}

	/**
	 * Gets the fitter type.
	 * 
	 * @return the fitter type
	 */
	public FitterType getFitterType() {
		// Converts the current index, from the widget text or the stored preference, into a
		// FitterType.
		return FitterType.get(getCurrentSelectionIndex());
	}
		
	/**
	 * Gets the stored index.
	 *
	 * @return the stored index
	 */
	public Integer getStoredIndex() {
		// JFace returns 0 for an int key that was never set, so an unset preference yields index
		// 0.
		return Activator.getDefault().getPreferenceStore().getInt(getCommandParameterId());
	}

	/**
	 * Gets the model value.
	 *
	 * @param eObject the e object
	 * @return the model value
	 */
	protected Integer getModelValue(EObject eObject) {
		// The cast throws ClassCastException for any object that is not an AreaTlcRoi.
		return ((AreaTlcRoi)eObject).getQuantFitterType();
	}
	
	/**
	 * Store.
	 *
	 * @param item the item
	 */
	public void store(String item) {
		// Writes the index for item into the AreaTlcRoi quant fitter type feature, with IDS[2] as
		// the store key.
		store(getAffectedEObject(), DatamodelTlcPackage.eINSTANCE.getAreaTlcRoi_QuantFitterType(), 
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
		// Nothing happens outside the perspective whose id equals IDS[1].
		IPerspectiveDescriptor activePerspective = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective();
		if (activePerspective.getId().equals(IDS[1]))
		{
			LIWorkflowSelectionState s = LIWorkflowSelectionState.getInstance();
			// With the workflow state IDS[0] active, only a structured selection whose first
			// element is an EditPart refreshes the combo.
			if (s.isActivated(IDS[0]))
			{
				if((selection instanceof StructuredSelection) == false)
					return;
				StructuredSelection sel = (StructuredSelection)selection;
				if (sel.getFirstElement() instanceof EditPart == false)
					return;
				
				// The model value is cast to Integer, then located in the enabled options, so the
				// selection index counts only enabled fitters.
				setSelection(indexOfOption(((Integer) getCurrentItemFromEObject()).intValue(), getFitterOptions()));
				return;
			}		
			// Without the active state, only an empty selection coming from the workflow view
			// refreshes the combo.
			if (part instanceof LIWorkflowView && selection.isEmpty())
				setSelection(indexOfOption(((Integer) getCurrentItemFromEObject()).intValue(), getFitterOptions()));
		}
	}	

	/**
	 * Get all checked options.
	 * 
	 * @return list of checked options
	 */
	public List<QualifiedName> getFitterOptions() {
		// The list keeps the fixed fitter order, and a fitter whose boolean preference was never
		// set is left out, because getBoolean returns false for an unset key.
		List<QualifiedName> list = new ArrayList<QualifiedName>();
		
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(getClass().getName(), FitterType.LINEAR.getLiteral()))))
			list.add(new QualifiedName(getClass().getName(), FitterType.LINEAR.getLiteral()));
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(getClass().getName(), FitterType.QUADRATIC.getLiteral()))))
			list.add(new QualifiedName(getClass().getName(), FitterType.QUADRATIC.getLiteral()));
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(getClass().getName(), FitterType.LOGARITHMIC.getLiteral()))))
			list.add(new QualifiedName(getClass().getName(), FitterType.LOGARITHMIC.getLiteral()));
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(getClass().getName(), FitterType.LINEAR_LOGARITHMIC.getLiteral()))))
			list.add(new QualifiedName(getClass().getName(), FitterType.LINEAR_LOGARITHMIC.getLiteral()));
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(getClass().getName(), FitterType.LAGRANGE.getLiteral()))))
			list.add(new QualifiedName(getClass().getName(), FitterType.LAGRANGE.getLiteral()));
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(getClass().getName(), FitterType.CUBIC_SPLINES.getLiteral()))))
			list.add(new QualifiedName(getClass().getName(), FitterType.CUBIC_SPLINES.getLiteral()));
		
		return list;
	}

	/**
	 * Index of option.
	 * 
	 * @param option the option
	 * @param options the options
	 * @return the int
	 */
	private int indexOfOption(int option, List<QualifiedName> options) {
		// Maps a model value 0 to 5 to its position among the enabled options; with only QUADRATIC
		// and LAGRANGE enabled, option 4 finds LAGRANGE at 1. The lookup builds a new
		// QualifiedName, so a match depends on QualifiedName.equals.
		switch (option) {
		case 0:
			return options.indexOf(new QualifiedName(getClass().getName(), FitterType.LINEAR.getLiteral()));
		case 1:
			return options.indexOf(new QualifiedName(getClass().getName(), FitterType.QUADRATIC.getLiteral()));
		case 2:
			return options.indexOf(new QualifiedName(getClass().getName(), FitterType.LOGARITHMIC.getLiteral()));
		case 3:
			return options.indexOf(new QualifiedName(getClass().getName(), FitterType.LINEAR_LOGARITHMIC.getLiteral()));
		case 4:
			return options.indexOf(new QualifiedName(getClass().getName(), FitterType.LAGRANGE.getLiteral()));
		case 5:
			return options.indexOf(new QualifiedName(getClass().getName(), FitterType.CUBIC_SPLINES.getLiteral()));
		}		
		// Values outside 0 to 5, or a fitter not in options, give -1.
		return -1;
	}
	
	/**
	 * Filter combo.
	 *
	 * @return the string[]
	 */
	public String[] filterCombo() {
		// Returns the enabled fitter names in preference order; with none enabled the array is
		// empty.
		List<QualifiedName> filteredOptions = getFitterOptions();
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
	protected void comboSelectionChanged(Combo combo) {
		// Fitter values 3 and 2 disable the QuantModeForceOriginValues button for the current
		// project, any other type enables it.
		if (getFitterType().equals(FitterType.get(3)) || getFitterType().equals(FitterType.get(2)))
		{
			// Skips the update when the button for this project has not been created or is already
			// disposed.
			if (QuantModeForceOriginValues.getInstance().getWorkflowButton(getCurrentProjectId()) == null ||
					QuantModeForceOriginValues.getInstance().getWorkflowButton(getCurrentProjectId()).isDisposed())
				return;
			QuantModeForceOriginValues.getInstance().getWorkflowButton(getCurrentProjectId()).setEnabled(false);
		}
		else
		{
			if (QuantModeForceOriginValues.getInstance().getWorkflowButton(getCurrentProjectId()) == null ||
					QuantModeForceOriginValues.getInstance().getWorkflowButton(getCurrentProjectId()).isDisposed())
				return;
			QuantModeForceOriginValues.getInstance().getWorkflowButton(getCurrentProjectId()).setEnabled(true);
		}
	}
	
	/**
	 * Gets the current selection index.
	 *
	 * @return the current selection index
	 */
	public int getCurrentSelectionIndex() {
		// Looks up the combo text in the full literal list; if the widget is missing, disposed or
		// shows text not in that list, the stored preference index is used.
		if (getWorkflowCombo() != null && !getWorkflowCombo().isDisposed())
		{		
			int selectionIndex = Arrays.asList(getComboValues()).indexOf(getWorkflowCombo().getText());
			if (selectionIndex != -1)
				return selectionIndex;
		}
		return getStoredIndex();
	}

	/**
	 * Gets the single instance of FitterTypeCombo.
	 *
	 * @return single instance of FitterTypeCombo
	 */
	public static FitterTypeCombo getInstance() {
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
		// Six rows, one per fitter type tested in getFitterOptions.
		return 6;
	}
	
	/**
	 * <p>
	 * Extension of {@link LIAbstractComboValues#setEnabled(boolean)}.
	 * </p>
	 * <p>
	 * The combo is only enabled if the project is not read-only.
	 * </p>
	 * 
	 * @param value the requested enabled state
	 */
	@Override
	public void setEnabled(final boolean value) {
		
		// A read-only project overrides the requested state and always disables the combo.
		if (LIRightManager.getInstance().isProjectReadOnly())
		{	
			super.setEnabled(false);
		}		
		else 
		{
			super.setEnabled(value);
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
		// Model defaults come straight from the AreaTlcRoi feature, while getDefault below uses
		// the preference store.
		return getModelValue(eObject);
	}
	
	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValues#getDefault()
	 */
	@Override
	public Object getDefault() {
		return getStoredIndex();
	}
}
