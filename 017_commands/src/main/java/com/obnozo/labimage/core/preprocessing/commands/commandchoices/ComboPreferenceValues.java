/*
 * Provides a fixed three-entry combo box whose labels come from comboLabels. Index 0 is both the
 * default and the model default. The preference store is the plug-in Activator's store. store,
 * selectionChanged and comboSelectionChanged do nothing.
 */
package com.obnozo.labimage.core.preprocessing.commands.commandchoices;

import com.obnozo.labimage.core.preprocessing.commands.Activator;
import com.obnozo.labimage.core.preprocessing.commands.handlers.PreprocessingCommandHandler;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValues;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.IWorkbenchPart;

@SuppressWarnings("restriction")
public class ComboPreferenceValues extends LIAbstractComboValues 
{
	private static ComboPreferenceValues instance = null;	
	
	public ComboPreferenceValues()
	{
		instance = this;
		// The entries are in reverse array order, so combo index 0, which getDefault selects,
		// shows comboLabels[2].
		setComboValues(new String[]{comboLabels[2], comboLabels[1],comboLabels[0]});		
		if(PreprocessingCommandHandler.verbose)
			ChoiceSettings.verbose = !ChoiceSettings.verbose;
	}

	public static ComboPreferenceValues getInstance()
	{
		return instance;
	}
	
	@Override
	protected void comboSelectionChanged(Combo combo) {}

	@Override
	protected int getVisibleItemCount() 
	{
		// Must stay equal to the number of entries set in the constructor.
		return 3;	
	}
	
	@Override
	protected Object getDefaultFromModel(EObject affectedEObject) 
	{
		return 0;
	}
	
	@Override
	public Object getDefault() 
	{
		return 0;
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
		
		return Activator.getDefault().getPreferenceStore();
	}
	
	/**
	 * Static, so it is initialised when the class loads, before any constructor reads it.
	 */
	private static final String[] comboLabels = {"".intern(), "".intern(), "".intern()}; //$NON-NLS-1$ //$NON-NLS-2$
}
