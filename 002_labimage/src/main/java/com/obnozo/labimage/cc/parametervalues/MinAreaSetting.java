package com.obnozo.labimage.cc.parametervalues;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractSpinnerValuesInt;

import datamodelCc.ProjectCc;

import java.util.HashSet;

import macro.Command;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

public class MinAreaSetting extends LIAbstractSpinnerValuesInt {

	private static MinAreaSetting instance;
	
	/**
	 * Constructor
	 */ 
	public MinAreaSetting()
	{
		 instance = this;		 
	}
	
	/**
	 * Get instance
	 * @return
	 */
	public static MinAreaSetting getInstance() { return instance; }
	
	protected IPreferenceStore getModuleStore() 
	{
		return Activator.getDefault().getPreferenceStore();
	}	
	

	/**
	 * Creates a widget
	 */
	@Override
	public Composite createWidgetComposite(Composite parent, IParameter parameter, long projectId, HashSet<Image> images)
	{
		Composite composite = super.createWidgetComposite(parent, parameter, projectId, images);
		setMin(0);
		setMax(Integer.MAX_VALUE);
		setIncrement(1);
		return composite;
	}

	/**
	 * Lookup keys for the model and the preference store, decoded on class load
	 */
	private static final String[] lookupStrings = initLookupStrings();
	
	/**
	 * Decode the lookup keys
	 * @return String[]
	 */
	private static String[] initLookupStrings()
	{
		String[] encoded = new String[] { "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0: key = 4; break;
					case 1: key = 23; break;
					case 2: key = 32; break;
					case 3: key = 71; break;
					default: key = 96; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		return decoded;
	}

	@Override
	public Class<? extends EObject> getAffectedEObject()
	{
		return Command.class;
	}
	
	/**
	 * Get the default parameter value
	 */
	public Object getDefault() 
	{
		int value;
		
		// We first look up to see if we have stored a default value for the parameter setting in the "model", i.e. in the project object
		// in the current workflow
		String parameterValueString = CcHelper.getCommandParameterValue((ProjectCc)getProject(), lookupStrings[0], lookupStrings[1]);
						
		if (parameterValueString != null)
		{
			value = Integer.parseInt(parameterValueString);
		}
		else
		{
			// if no default value was attached to the model, we look up in the preference store, then
			value = getModuleStore().getInt(lookupStrings[1]);
		}
		
		// we return the found default value
		return value;
	}
	
	/**
	 * Get the default parameter value from the model
	 */
	protected Object getDefaultFromModel(EObject model)
	{
		return null;		
	}
	
	/**
	 * Nothing is stored in the preference store
	 */
	public void store(String value)
	{
		// do nothing here, because the base class does some calculation, we don't need and do not want to do
	}

	/**
	 * Selection changes are ignored
	 */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) 
	{
	}
	
	/**
	 * Called by the selection listener
	 */
	@Override
	public Object getCurrentParameterValue() {
		
		// the value might have changed, so we return the current value of the spinner
		return super.getCurrentValue();
	}	

}
