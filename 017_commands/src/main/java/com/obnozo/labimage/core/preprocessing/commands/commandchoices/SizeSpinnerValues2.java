/*
 * Configures a plain spinner with no button. Once the superclass has built the widget, it accepts
 * values from 10 up to Integer.MAX_VALUE in steps of 1. The constructor only records itself in the
 * public static instance. The default is 10.0, and the model, preference and store hooks are empty
 * or return null.
 */
package com.obnozo.labimage.core.preprocessing.commands.commandchoices;

import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractSpinnerValues;

import java.util.HashSet;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

public class SizeSpinnerValues2 extends LIAbstractSpinnerValues {
	
	/**
	 * Each construction overwrites this, so it points at the most recently created control.
	 */
	public static SizeSpinnerValues2 instance;
	
	public SizeSpinnerValues2() {
		instance = this;
	}

	@Override
	public Composite createWidgetComposite(Composite parent,
			IParameter parameter, long cacheKey, HashSet<Image> commandImages) {
		Composite comp2 = super.createWidgetComposite(parent, parameter, cacheKey, commandImages);
		// A minimum of 10 matches getDefaultNumber, so the default value sits exactly at the lower
		// bound.
		setMin(10);
		setMax(Integer.MAX_VALUE);
		setIncrement(1);
		return comp2;
	}
	
	public Double getDefaultNumber() {
		return (double) 10;
	}

	public void selectionChanged(IWorkbenchPart arg0, ISelection arg1) {		
	}
	
	protected String valueFromModel(EObject obj) {
		return null;
	}

	public void store(String newValue) {		
	}

	public Class<? extends EObject> getAffectedEObject() {
		return null;
	}

	@Override
	protected IPreferenceStore getModuleStore() {
		return null;
	}

	@Override
	protected Object getDefaultFromModel(EObject modelObject) {
		// valueFromModel returns null, so no default is read from the model object.
		return valueFromModel(modelObject);
	}

	public Object getDefault() {
		// Returns 10.0 as a Double, taken from getDefaultNumber.
		return getDefaultNumber();
	}

}
