/*
 * Supplies a check-button parameter whose default is always true: getDefault returns getTrueValue.
 * The model default is always null, no preference store is given, and store and selectionChanged
 * do nothing.
 */
package com.obnozo.labimage.core.preprocessing.commands.commandchoices;

import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractCheckButtonValues;

import org.eclipse.core.commands.IParameterValues;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

public class CheckButtonValues extends LIAbstractCheckButtonValues implements IParameterValues
{
	/**
	 * Each constructor call overwrites this, so it holds the most recently created object; it is
	 * null until the first one is built.
	 */
	public static CheckButtonValues instance = null;
	
	public CheckButtonValues()
	{
		instance = this;
	}
	
	public Boolean getTrueValue()
	{
		return true;
	}
	
	protected Boolean getModelDefault(EObject affectedEObject)
	{
		return null;
	}
	
	@Override
	public void store(String value)
	{
	}
	
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection)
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
		return getModelDefault(affectedEObject);
	}
	
	@Override
	public Object getDefault()
	{
		return getTrueValue();
	}
	
}
