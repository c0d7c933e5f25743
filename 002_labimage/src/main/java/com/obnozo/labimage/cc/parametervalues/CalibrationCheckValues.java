package com.obnozo.labimage.cc.parametervalues;

import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.core.calibration.external.LIHelperCalibrationSize;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractCheckButtonValues;

import datamodelCc.ProjectCc;

import java.util.HashSet;
import java.util.Iterator;

import macro.Command;
import macro.CommandParameter;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

public class CalibrationCheckValues extends LIAbstractCheckButtonValues {

	private static CalibrationCheckValues instance;
	
	/**
	 * Constructor
	 */ 
	public CalibrationCheckValues()
	{
		  instance = this;
	}
	
	/**
	 * Get instance
	 * @return
	 */
	public static CalibrationCheckValues getInstance() { return instance; }

	
	@Override
	protected IPreferenceStore getModuleStore()
	{
		return null;
	}


	/**
	 * Creates a widget
	 */
	@Override
	public Composite createWidgetComposite(Composite parent, IParameter parameter, long projectId, HashSet<Image> images)
	{
		Composite composite = super.createWidgetComposite(parent, parameter, projectId, images);
	
		if( LIHelperCalibrationSize.getCalibrationSizeFromExtendedImage((ExtendedImage) getProject().getImageStack().get(0)) == null)
			setEnabled(false);
		else
			setEnabled(true);
		
		return composite;
	}
	
	/**
	 * Lookup keys, stored encoded and decoded on class load
	 */
	private static final String[] lookupStrings = initLookupStrings();
	
	/**
	 * Decode the lookup keys
	 * @return String[]
	 */
	private static String[] initLookupStrings()
	{
		String[] encoded = new String[] { "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0: key = 126; break;
					case 1: key = 58; break;
					case 2: key = 91; break;
					case 3: key = 71; break;
					default: key = 70; break;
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
		
		// getSelection() might have changed, so we return the new state of the checkButton
		return super.getCurrentSelection();
	}



	/**
	 * Get the default parameter value
	 */
	public Object getDefault()
	{
		boolean value = false;

		// We first look up to see if we have stored a default value for the parameter setting in the "model", i.e. in the project object
		// in the current workflow
		String parameterValueString = CcHelper.getCommandParameterValue((ProjectCc)getProject(), lookupStrings[1], lookupStrings[0]);		

		if (parameterValueString != null)
		{
			value = Boolean.parseBoolean(parameterValueString);
		}

		// we return the found default value
		return value;
	}


	/**
	 * Disables and deselects the widget if the attribute of the indexed
	 * configuration element has one of the excluded values, enables it otherwise
	 */
	public void updateFromAttribute(int configurationElementIndex)
	{
		String assayId = CcHelper.getConfigurationElementByIndex(configurationElementIndex).getAttribute(lookupStrings[3]);

		if ( assayId.equals(lookupStrings[4]) || assayId.equals(lookupStrings[2]) )
		{
			setEnabled(false);
			setSelection(false);
		}
		else
			setEnabled(true);
	}


	/**
	 * Get The default value of the widget from the EObject Model
	 * 
	 * Searches the parameters of the command, falls back to getDefault()
	 */
	protected Object getDefaultFromModel(EObject model)
	{
		Command comand = (Command) model;
		Iterator iterator = comand.getParameters().iterator();

		while (iterator.hasNext())				
		{
			CommandParameter parameter = (CommandParameter) iterator.next();
			if (parameter.getId().equals(lookupStrings[0]))
			{					
				return Boolean.valueOf(parameter.getValue());
			}				
		}
		
		return getDefault();
	}
	
	/**
	 * Nothing is stored in the preference store
	 */
	public void store(String value)
	{
		// do nothing here, because the base class does some calculation, we don't need and do not want to do
	}


	/**
	 * Enables the widget only if the first image of the project is calibrated
	 */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection)
	{		
		if(getProject() instanceof ProjectCc)
		{
			if( LIHelperCalibrationSize.getCalibrationSizeFromExtendedImage((ExtendedImage) getProject().getImageStack().get(0)) != null)
			{
				setEnabled(true);
			}
			else
			{
				setSelection(false);
				setEnabled(false);
			}
		}
	}


}
