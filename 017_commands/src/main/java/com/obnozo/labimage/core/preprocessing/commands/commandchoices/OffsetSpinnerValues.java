/*
 * Configures a numeric spinner for non-negative whole values, from 0 to Integer.MAX_VALUE in steps
 * of 1, with a default of 0.0. The limits are set in createWidgetComposite once the superclass has
 * created the composite. getDefault returns getDefaultNumber. The model default is null and there
 * is no preference store.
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

public class OffsetSpinnerValues extends LIAbstractSpinnerValues
{
	/**
	 * Replaced by every constructor call, so it points at the newest object or is null before the
	 * first.
	 */
	public static OffsetSpinnerValues instance = null;
	
	public OffsetSpinnerValues()
	{
		instance = this;
	}
	
	@Override
	public Composite createWidgetComposite(Composite parent, IParameter parameter, long classLoader, HashSet<Image> images)
	{
		Composite widgetComposite = super.createWidgetComposite(parent, parameter, classLoader, images);
		// A minimum of 0 equals the 0.0 default, so the spinner starts at its lowest allowed
		// value.
		setMin(0);
		setMax(Integer.MAX_VALUE);
		setIncrement(1);
		return widgetComposite;
	}
	
	public Double getDefaultNumber()
	{
		return 0.0;
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection)
	{
	}
	
	protected String getModelDefault(EObject affectedEObject)
	{
		return null;
	}

	@Override
	public void store(String value)
	{
	}
	
	@Override
	public Class<? extends EObject> getAffectedEObject()
	{
		return null;
	}

	@Override
	protected IPreferenceStore getModuleStore()	
	{
		return null;
	}
	
	@Override
	protected Object getDefaultFromModel(EObject affectedEObject)
	{
		// Always null, because getModelDefault returns null.
		return getModelDefault(affectedEObject);
	}
	
	@Override
	public Object getDefault()
	{
		return getDefaultNumber();
	}
}
