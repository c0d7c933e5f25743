package com.obnozo.labimage.tlc.preferences.lane;

import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractSpinnerValues;
import com.obnozo.labimage.tlc.Activator;

import datamodelTlc.AreaTlcRoi;

import java.util.HashSet;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

/**
 * A lane-grid spinner (lane count, lane width): the lane grid reads the spinner's current value, the model holds none.
 */
public abstract class LaneGridSetting extends LIAbstractSpinnerValues {

	@Override
	public Composite createWidgetComposite(Composite parent, IParameter parameter, long id, HashSet<Image> images) {
		Composite composite = super.createWidgetComposite(parent, parameter, id, images);
		setMin(1);
		setMax(Integer.MAX_VALUE);
		setIncrement(1);
		return composite;
	}

	/** Nothing is stored: the model holds no such value. */
	@Override
	public void store(String value) {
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
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	protected Object getDefaultFromModel(EObject eObject) {
		return null;
	}

	@Override
	public Object getDefault() {
		return getModuleStore().getDouble(getCommandParameterId());
	}
}
