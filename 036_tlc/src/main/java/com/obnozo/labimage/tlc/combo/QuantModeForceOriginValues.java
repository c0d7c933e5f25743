/*
 * Backs a check button tied to the quantification force-origin flag of an AreaTlcRoi. The default
 * comes from a preference-store boolean, or from the ROI flag when a model object is given.
 * selectionChanged re-reads the value from the current model object only inside one perspective,
 * and then only on an edit-part selection while a workflow state is active, or on an empty
 * workflow-view selection. store writes the value to the ROI attribute through the inherited store
 * method, and the button stays disabled while the project is read-only.
 */
package com.obnozo.labimage.tlc.combo;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractCheckButtonValues;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.tlc.Activator;

import datamodelTlc.AreaTlcRoi;
import datamodelTlc.DatamodelTlcPackage;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class QuantModeForceOriginValues extends LIAbstractCheckButtonValues {

	private static QuantModeForceOriginValues instance;

	public QuantModeForceOriginValues() {
		QuantModeForceOriginValues.instance = this;
	}

	public Boolean readStoredValue() {
		// getBoolean yields false when nothing was stored and no default was registered.
		return Activator.getDefault().getPreferenceStore().getBoolean(getCommandParameterId());
	}

	protected Boolean readModelValue(final EObject eObject) {
		// The cast matches getAffectedEObject; any other object type throws ClassCastException.
		return ((AreaTlcRoi) eObject).isQuantModeForceOrigin();
	}

	@Override
	public void selectionChanged(final IWorkbenchPart part, final ISelection selection) {

		// Returns early in every other perspective, so the button is not refreshed there.
		if (!PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective()
		        .getId().equals(strings[1])) {
			return;
		}

		// While the workflow state named by strings[0] is active, only a structured selection
		// whose first element is an EditPart refreshes the button. Every other selection is
		// ignored, and the workflow-view branch below is not reached.
		if (LIWorkflowSelectionState.getInstance().isActivated(strings[0])) {
			if (!(selection instanceof StructuredSelection)) {
				return;
			}
			if (!(((StructuredSelection) selection).getFirstElement() instanceof EditPart)) {
				return;
			}
			setSelection((Boolean) getCurrentItemFromEObject());
			return;
		}

		// Outside that state, an empty selection from the workflow view is the only trigger.
		if ((part instanceof LIWorkflowView) && selection.isEmpty()) {
			setSelection((Boolean) getCurrentItemFromEObject());
		}
	}

	@Override
	public void store(final String parameterValue) {

		// Passes the affected type, the EMF attribute, strings[2] and the boolean value to the
		// inherited store.
		store(getAffectedEObject(), DatamodelTlcPackage.eINSTANCE.getAreaTlcRoi_QuantModeForceOrigin(),
		        strings[2], Boolean.valueOf(getCurrentSelecetionToStore(parameterValue)));
	}

	public static QuantModeForceOriginValues getInstance() {
		return instance;
	}

	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return AreaTlcRoi.class;
	}

	@Override
	public void setEnabled(final boolean enabled) {

		// The read-only check takes precedence, so a request with enabled set to true still
		// disables the button in a read-only project.
		if (LIRightManager.getInstance().isProjectReadOnly()) {
			super.setEnabled(false);
			return;
		}
		super.setEnabled(enabled);
	}

	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	protected Object getDefaultFromModel(final EObject eObject) {
		return readModelValue(eObject);
	}

	@Override
	public Object getDefault() {
		return readStoredValue();
	}

	/**
	 * Obfuscated string constants, decoded when the class is loaded.
	 */
	private static final String[] strings;

	static {
		// Built once when the class loads. Index 0 names a workflow state, index 1 is compared
		// with the perspective id, and index 2 is passed to store.
		strings = new String[] {decode(""), decode(""), decode("")};
	}

	/*
	 * XORs each character with a five-value repeating key.
	 */
	private static String decode(final String encoded) {
		// Each character is XORed with the key chosen by its position mod 5, so positions 2, 7 and
		// 12 share one key. Applying the same key twice returns the input. The result is interned
		// so equal strings share one instance.
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0 :
				key = 125;
				break;
			case 1 :
				key = 122;
				break;
			case 2 :
				key = 106;
				break;
			case 3 :
				key = 55;
				break;
			default :
				key = 37;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
