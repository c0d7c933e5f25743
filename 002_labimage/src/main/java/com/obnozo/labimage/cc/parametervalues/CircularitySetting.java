package com.obnozo.labimage.cc.parametervalues;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractSpinnerValues;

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

public class CircularitySetting extends LIAbstractSpinnerValues {

	private static CircularitySetting instance;
	
	/**
	 * Constructor
	 */ 
	public CircularitySetting()
	{
		instance = this;
	}
	
	/**
	 * Get instance
	 * @return
	 */
	public static CircularitySetting getInstance() { return instance; }
	
	@Override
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
		setEnabled(ColonySelector.getInstance().getCurrentSelectionIndex() > 3);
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
		String[] encoded = new String[] { "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0: key = 77; break;
					case 1: key = 11; break;
					case 2: key = 110; break;
					case 3: key = 68; break;
					default: key = 1; break;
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
	 * Called by the selection listener
	 */
	@Override
	public Object getCurrentParameterValue() {
		
		// the value might have changed, so we return the current value of the spinner
		return super.getCurrentValue();
	}

	/**
	 * Get the default parameter value
	 */
	public Object getDefault() 
	{
		refreshMaxForSelection();
		
		double value = 0.0;
		
		// We first look up to see if we have stored a default value for the parameter setting in the "model", i.e. in the project object
		// in the current workflow		
		String parameterValueString = CcHelper.getCommandParameterValue((ProjectCc)getProject(), lookupStrings[2], lookupStrings[0]);
		
		if (parameterValueString != null)
		{
			value = Double.parseDouble(parameterValueString);
		}
		else
		{
			// If no default value was attached to the model, we look up in the preference store, then
			switch (ColonySelector.getInstance().getCurrentSelectionIndex()) {
			
			// Sauvola
			case 5:
				setMax(128);
				value = getModuleStore().getDouble(lookupStrings[1]);
				break;

			// all other algorithms
			default:
				setMax(100);
				value = getModuleStore().getDouble(lookupStrings[0]);
				break;
			}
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
	
	public void refreshMaxForSelection()
	{
		//catch here if we have some specific max values for certain algorithms and make also the necessary refresh		
		setEnabled(ColonySelector.getInstance().getCurrentSelectionIndex() > 3);
		
		switch (ColonySelector.getInstance().getCurrentSelectionIndex()) 
		{
			case 5:
				// Sauvola
				setMax(Integer.MAX_VALUE);
				break;
			default:
				setMax(100);
				break;
		}

	}
	

}
