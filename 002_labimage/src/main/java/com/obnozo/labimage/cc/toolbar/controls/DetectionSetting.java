/*
 * Backs a decimal spinner of the detection dialogs with the value recorded in the project's macro
 * command, falling back first to this plug-in's preferences and then to a fixed default. Edits are
 * written only to the preferences, never to the model.
 */
package com.obnozo.labimage.cc.toolbar.controls;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractSpinnerValues;

import datamodelCc.ProjectCc;

import macro.Command;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * A decimal parameter of the detection dialogs: it starts from the value the analysis's
 * recorded detection command holds under the given key, else from the preference store
 * of the part under that key.
 */
public abstract class DetectionSetting extends LIAbstractSpinnerValues {

	/**
	 * commandId picks the recorded command, and key names both its parameter and the preference
	 * entry.
	 */
	private final String commandId, key;
	private final double defaultValue;

	protected DetectionSetting(String commandId, String key, double defaultValue) {
		this.commandId = commandId;
		this.key = key;
		this.defaultValue = defaultValue;
	}

	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return Command.class;
	}

	@Override
	public Object getDefault() {
		String recorded = CcHelper.getCommandParameterValue((ProjectCc) getProject(), commandId, key);
		// A recorded value must parse as a double, or parseDouble throws NumberFormatException.
		if (recorded != null)
			return Double.parseDouble(recorded);
		// The contains check guards the fallback: a missing key yields defaultValue, such as 10.0
		// for GainSetting, rather than the store's 0.0.
		return getModuleStore().contains(key) ? getModuleStore().getDouble(key) : defaultValue;
	}

	@Override
	protected Object getDefaultFromModel(EObject model) {
		return null;
	}

	@Override
	public void store(String value) {
		getModuleStore().setValue(key, Double.parseDouble(value));
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
	}

	@Override
	public Object getCurrentParameterValue() {
		return super.getCurrentValue();
	}
}
