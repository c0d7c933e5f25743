/*
 * Builds the entry list of a calibration-size combo box and picks its default selection from the
 * project returned by getProject(). refreshValues puts a fixed message entry first, then the
 * calibration of the first image in the project's image stack if it has one, then every known
 * calibration-size name not already listed. getDefault looks up that image's calibration name in
 * the list. selectionChanged rebuilds the list when the active part is an ILIEditor and
 * getProject() returns a different project from the one cached at the last rebuild.
 */
package com.obnozo.labimage.core.preprocessing.commands.commandchoices;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibrationSize;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;
import com.obnozo.labimage.core.preprocessing.commands.handlers.PreprocessingCommandHandler;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValues;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.IWorkbenchPart;

public class ComboCalibrationSizeValues extends LIAbstractComboValues
{
	private static ComboCalibrationSizeValues instance = null;
	/**
	 * Project cached at the last rebuild triggered by selectionChanged. It is compared by
	 * reference, so a switch to another Project object triggers a refresh.
	 */
	private Project project = null;
	
	public ComboCalibrationSizeValues()
	{
		instance = this;
		// Fills the values at construction, so getVisibleItemCount and getDefault have an array to
		// read.
		refreshValues();
	}
	
	public static ComboCalibrationSizeValues getInstance()
	{
		return instance;
	}
	
	@Override
	protected void comboSelectionChanged(Combo combo) 
	{
		
	}
	
	@Override
	protected int getVisibleItemCount()
	{
		// Shows every entry without scrolling. This relies on refreshValues having set the values,
		// which the constructor does.
		return getComboValues().length;
	}
	
	@Override
	protected Object getDefaultFromModel(EObject affectedEObject) 
	{
		return null;
	}
	
	@Override
	public Object getDefault()
	{
		// The first image-stack element is cast to ExtendedImage, so it must be one. Example: the
		// list is [message, "A", "B"] and the first image's calibration is named "A", so the loop
		// returns 1. Without a project, images or a match, the result is 0.
		if(getProject() != null && getComboValues() != null && !getProject().getImageStack().isEmpty())
		{
			Calibration calibration = LIHelperCalibrationSize.getCalibrationSizeFromExtendedImage((ExtendedImage) getProject().getImageStack().get(0));
			if(calibration != null)
				for(int i = 0; i < getComboValues().length; i++)
				{
					// Matching uses exact String.equals on the calibration name.
					if(getComboValues()[i].equals(calibration.getName()))
						return i;				
				}
		}
		
		//default selection is the first combo entry
		return 0;
	}
	
	@Override
	public void store(String value) 
	{
		
	}
	
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection)
	{
		if(part instanceof ILIEditor)
			if(project != getProject())
			{
				project = getProject();
				refreshValues();
			}
	}
	
	@Override
	public Class<? extends EObject> getAffectedEObject()
	{
		return Calibration.class;
	}

	@Override
	protected IPreferenceStore getModuleStore()
	{
		return null;
	}
	
	public Object getCurrentParameterValue()
	{
		// Returns the selected index, not the entry text.
		return super.getCurrentSelectionIndex();
	}
	
	public void refreshValues()
	{
		List<String> comboValues = new ArrayList<String>();
		comboValues.add(Messages.ComboValuesCalibrationSizeNames_0);
		// The image's own calibration goes directly after the message entry, ahead of the general
		// names.
		if(getProject() != null && !getProject().getImageStack().isEmpty())
		{
			Calibration calibration = LIHelperCalibrationSize.getCalibrationSizeFromExtendedImage((ExtendedImage) getProject().getImageStack().get(0));
			if(calibration != null)
				comboValues.add(calibration.getName());
		}
	
		String[] calibrationSizeNames;
		calibrationSizeNames = LIHelperCalibrationSize.getCalibrationSizeNames();
		if(ChoiceSettings.verbose)
			PreprocessingCommandHandler.verbose = !PreprocessingCommandHandler.verbose;
		for(String calibrationName : calibrationSizeNames)
			if(!comboValues.contains(calibrationName))
				comboValues.add(calibrationName);
		
		setComboValues(comboValues.toArray(new String[0]));
		
		// Calling setVisibleItemCount on a disposed SWT widget throws, so the call is skipped when
		// the combo is missing or disposed.
		if(getWorkflowCombo() != null && !getWorkflowCombo().isDisposed())
			getWorkflowCombo().setVisibleItemCount(comboValues.size());
		// Each rebuild resets the selection to getDefault, so a previous user choice is not kept.
		setSelection(getDefault());
	}
}
