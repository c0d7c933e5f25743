package com.obnozo.labimage.tlc.computation.preference;

import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractTextValues;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.external.Messages;

import datamodelTlc.AreaTlcRoi;
import datamodelTlc.DatamodelTlcPackage;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The value the reference bands of a ROI are normalized to, a ROI setting; the normalization macro sets it
 * for the selected ROIs.
 */
public class NormValuePreference extends LIAbstractTextValues {

	private static NormValuePreference instance;

	public NormValuePreference() {
		instance = this;
	}

	public static NormValuePreference getInstance() {
		return instance;
	}

	@Override
	public void store(String value) {
		store(getAffectedEObject(), DatamodelTlcPackage.eINSTANCE.getAreaTlcRoi_NormValue(), Messages.WorkflowDefaultToolPreferences_NormalizationGroup,
				getCurrentTextToStore(value));
	}

	/** @return the value in the text field */
	public String getValue() {
		return getCurrentTextString();
	}

	/** Selection changes are ignored. */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
	}

	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return AreaTlcRoi.class;
	}

	@Override
	protected Object getDefaultFromModel(EObject eObject) {
		return ((AreaTlcRoi) eObject).getNormValue();
	}

	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	public Object getDefault() {
		return getModuleStore().getString(getCommandParameterId());
	}
}
