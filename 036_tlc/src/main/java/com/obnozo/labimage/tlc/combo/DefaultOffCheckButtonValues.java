/*
 * Check button whose value is always false: getDefault and getDefaultFromModel both return
 * Boolean.FALSE, store and selectionChanged do nothing, and getAffectedEObject ties it to no model
 * class. The constructor keeps the last built instance for getInstance.
 */
package com.obnozo.labimage.tlc.combo;

import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractCheckButtonValues;
import com.obnozo.labimage.tlc.Activator;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

public class DefaultOffCheckButtonValues extends LIAbstractCheckButtonValues {

	private static DefaultOffCheckButtonValues instance;

	public DefaultOffCheckButtonValues() {
		instance = this;
	}

	public static DefaultOffCheckButtonValues getInstance() {
		return instance;
	}
	
	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	public Class<? extends EObject> getAffectedEObject() {
		// Null means this value has no model class to read from or write to.
		return null;
	}

	@Override
	public Object getDefault() {
		return Boolean.FALSE;
	}

	@Override
	protected Object getDefaultFromModel(EObject affectedEObject) {
		return getDefault();
	}

	@Override
	public void store(String localAffectedEObjectId) {
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
	}
}
