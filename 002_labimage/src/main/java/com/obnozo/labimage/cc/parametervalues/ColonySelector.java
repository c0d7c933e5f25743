package com.obnozo.labimage.cc.parametervalues;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.commands.DetectionDialogs;

import datamodelCc.ProjectCc;

import java.util.HashSet;

import macro.Command;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

public class ColonySelector  extends ButtonComboValues
{

	/**
	 * The static instance
	 */
	private static ColonySelector instance;


	public ColonySelector() 
	{		 
		 instance = this;	
		 
		 setBundleName(lookupStrings[2]);
		 setImagePath(lookupStrings[3]);
		 setToolTip(Messages.ComboValuesThresholdLocalMethods_0);
		 setComboValues(getComboValues());
	}
	
	/**
	 * Get instance
	 * @return
	 */
	public static ColonySelector getInstance() { return instance; }
	 	
	/**
	 * Creates a widget
	 */
	@Override
	public Composite createWidgetComposite(Composite parent, IParameter parameter, long projectId, HashSet<Image> images)
	{
		return super.createButtonComposite(parent, parameter, projectId, images,SWT.TOGGLE, 3);
	}


	/**
	 * The names of the local threshold methods
	 */
	public String[] getComboValues() 
	{
		return new String[] 
		{
				Messages.ComboValuesThresholdLocalMethods_Bernsen,
				Messages.ComboValuesThresholdLocalMethods_Mean,
				Messages.ComboValuesThresholdLocalMethods_Median,
				Messages.ComboValuesThresholdLocalMethods_MidGrey,
				Messages.ComboValuesThresholdLocalMethods_Niblack,
				Messages.ComboValuesThresholdLocalMethods_Sauvola
		};
	}

	
	/**
	 * Lookup keys and icon location, decoded on class load
	 */
	private static final String[] lookupStrings = initLookupStrings();
	
	/**
	 * Decode the lookup keys
	 * @return String[]
	 */
	private static String[] initLookupStrings()
	{
		String[] encoded = new String[] { "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0: key = 3; break;
					case 1: key = 23; break;
					case 2: key = 127; break;
					case 3: key = 100; break;
					default: key = 71; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		return decoded;
	}

	@Override
	protected void comboSelectionChanged(Combo combo) 
	{
		SizeRatioSetting.getInstance().setSelection(SizeRatioSetting.getInstance().getDefault());
		CircularitySetting.getInstance().setSelection(CircularitySetting.getInstance().getDefault());
	}	
		
	@Override
	protected int getVisibleItemCount() 
	{
		return getComboValues().length;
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
		
		// the selection might have changed, so we return the current selection index of the combo
		return super.getCurrentSelectionIndex();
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
	 * 
	 * @param model
	 * @return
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

	@Override
	protected IPreferenceStore getModuleStore() 
	{
		return Activator.getDefault().getPreferenceStore();
	}
	

	@Override
	protected boolean isSelected() 
	{
		return false;
	}


	@Override
	protected void onButtonSelected(SelectionEvent event) 
	{
		DetectionDialogs.getInstance().openColonyDialog(getProject());
		((Button)event.getSource()).setSelection(false);
	}

}
