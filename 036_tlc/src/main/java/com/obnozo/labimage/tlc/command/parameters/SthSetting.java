/*
 * Spinner parameter for the band-search smoothing of lanes, kept in the bandSearchSmooth attribute
 * of AreaTlcRun. The most recently constructed instance is held in a static field for getInstance.
 * Once the widget exists, the spinner takes whole numbers from 0 upward in steps of 1. store
 * writes the entered value as a Double into that attribute of the affected lanes. The default is
 * read either from this plug-in's preference store or from a lane's own value.
 */
package com.obnozo.labimage.tlc.command.parameters;

import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractSpinnerValues;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.external.Messages;

import datamodelTlc.AreaTlcRun;
import datamodelTlc.DatamodelTlcPackage;

import java.util.HashSet;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The smoothing of the automatic band search (rows on each side of the running mean), a lane setting; the band
 * macro sets it for the selected lanes.
 */
public class SthSetting extends LIAbstractSpinnerValues {

	/**
	 * Overwritten by each new construction and null until one exists, so getInstance returns the
	 * latest instance.
	 */
	private static SthSetting instance;

	public SthSetting() {
		instance = this;
	}

	public static SthSetting getInstance() {
		return instance;
	}

	@Override
	public Composite createWidgetComposite(Composite parent, IParameter parameter, long id, HashSet<Image> images) {
		Composite composite = super.createWidgetComposite(parent, parameter, id, images);
		// The bounds are set after the superclass has built the composite.
		setMin(0);
		setMax(Integer.MAX_VALUE);
		setIncrement(1);
		return composite;
	}

	@Override
	public void store(String value) {
		// The value is boxed as a Double for the lane attribute.
		store(getAffectedEObject(), DatamodelTlcPackage.eINSTANCE.getAreaTlcRun_BandSearchSmooth(), Messages.BandDetector_GLP_smoothFactorLabel,
				Double.valueOf(getCurrentValueToStore(value)));
	}

	/** Selection changes are ignored. */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
	}

	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return AreaTlcRun.class;
	}

	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	protected Object getDefaultFromModel(EObject eObject) {
		return ((AreaTlcRun) eObject).getBandSearchSmooth();
	}

	@Override
	public Object getDefault() {
		// Read as a double from the plug-in's preference store, keyed by the command parameter id.
		return getModuleStore().getDouble(getCommandParameterId());
	}
}
