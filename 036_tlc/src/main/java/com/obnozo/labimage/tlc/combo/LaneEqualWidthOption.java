/*
 * Binds a check button to the equal lane width flag of an AreaTlcRoi. It takes its default from
 * the plug-in preferences and writes changes to that model feature. It reacts to workbench
 * selection in one perspective, refreshing from the current element unless LaneWidthHintOption's
 * tool is active. The latest constructed instance is published through a static field for
 * getInstance. Enabling depends on the licence check, the project's read-only state and
 * LaneWidthHintOption.keepSelection.
 */
package com.obnozo.labimage.tlc.combo;

import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractCheckButtonValues;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.tlc.Activator;

import datamodelTlc.AreaTlcRoi;
import datamodelTlc.DatamodelTlcPackage;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class LaneEqualWidthOption extends LIAbstractCheckButtonValues {

	private static LaneEqualWidthOption instance = null;

	public LaneEqualWidthOption() {
		instance = this;

	}

	/**
	 * The default is read from preferences under the command parameter id, not from the model.
	 */
	public Boolean getStoredValue() {

		IPreferenceStore res = Activator.getDefault().getPreferenceStore();
		return res.getBoolean(getCommandParameterId());

	}

	/**
	 * The cast requires an AreaTlcRoi; any other EObject throws ClassCastException.
	 */
	protected Boolean getModelValue(EObject er) {
		AreaTlcRoi area = (AreaTlcRoi) er;
		return area.isLaneSearchEqualLaneWidth();
	}

	public void store(String val) {

		final Class targetClass = getAffectedEObject();
		final EStructuralFeature feature = DatamodelTlcPackage.eINSTANCE
				.getAreaTlcRoi_LaneSearchEqualLaneWidth();
		// Stores the selection on the equal lane width feature under keys[2]. This file uses
		// keys[0] as the perspective id and keys[1] as the activation key.
		store(targetClass, feature, keys[2],
				getCurrentSelecetionToStore(val));

	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {

		IWorkbenchPage activePage = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		String activePerspectiveId = activePage.getPerspective().getId();

		// In any other perspective, selection events leave the button untouched.
		if (activePerspectiveId.equals(keys[0])) {

			if (LIWorkflowSelectionState.getInstance()
					.isActivated(keys[1])) {
				
				if (!(selection instanceof StructuredSelection))
					return;
				Object object = ((StructuredSelection) selection)
						.getFirstElement();

				if (!(object instanceof EditPart))
					return;
				// leave the selection unchanged while the tool is active
				if (LaneWidthHintOption.getInstance().getToolActive())
					return;
				
				// Reloads the check from the current element; only when keepSelection is true does
				// control go on to the empty workflow view test.
				setSelection(getCurrentItemFromEObject());
				if (!LaneWidthHintOption.keepSelection)
					return;
			}

			// When the workflow state is not activated, refreshing happens only for an empty
			// selection coming from the workflow view.
			if (part instanceof LIWorkflowView && selection.isEmpty())
				setSelection(getCurrentItemFromEObject());
		}
	}

	/**
	 * @return the instance
	 */
	public static LaneEqualWidthOption getInstance() {
		return instance;
	}

	public Class<? extends EObject> getAffectedEObject() {
		return AreaTlcRoi.class;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Licensed and writable projects honour the requested state unless keepSelection is true.
		// Every other path, including the keepSelection case, reaches the disabling call below.
		if (LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 1)
				&& !LIRightManager.getInstance().isProjectReadOnly()) {
			super.setEnabled(enabled);
			if (!LaneWidthHintOption.keepSelection)
				return;
		}
		// Reached when the feature is unlicensed, the project is read-only, or keepSelection is
		// true.
		super.setEnabled(false);
	}
	
	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	protected Object getDefaultFromModel(EObject er) {
		return getModelValue(er);
	}

	@Override
	public Object getDefault() {
		return getStoredValue();
	}

	private final static String[] keys = new String[3];

	static {
		keys[0] = decode("");
		keys[1] = decode("");
		keys[2] = decode("");
	}

	/**
	 * Reverses the XOR masking of a stored key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// Each char is XORed with a mask cycled by index mod 5; for example, index 4 takes the
		// default branch and mask 98. The result is interned.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 109;
				break;
			case 1:
				mask = 96;
				break;
			case 2:
				mask = 107;
				break;
			case 3:
				mask = 70;
				break;
			default:
				mask = 98;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}
