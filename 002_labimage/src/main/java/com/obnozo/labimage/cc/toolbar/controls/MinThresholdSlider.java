/*
 * Supplies the lower detection threshold as an integer spinner value. Its starting value is taken
 * first from the project's detection command parameter and otherwise from the plugin's preference
 * store, scaled when the second image is 16-bit or float; store writes edits back to that
 * preference.
 */
package com.obnozo.labimage.cc.toolbar.controls;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.commands.DetectionDialogs;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractSpinnerButtonValuesInt;

import datamodelCc.ProjectCc;

import ij.process.FloatProcessor;
import ij.process.ShortProcessor;

import macro.Command;
import macro.CommandParameter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The lower threshold of the detection, beside the upper one (MaxThresholdSlider);
 * its button opens the threshold dialog.
 */
public class MinThresholdSlider extends LIAbstractSpinnerButtonValuesInt {

	/** The (hidden) id of this parameter, also its preference key, and of the detection command */
	private static final String KEY = "", COMMAND_ID = "";

	/**
	 * The last slider constructed; getInstance returns null until the constructor has run once,
	 * and each new construction replaces it.
	 */
	private static MinThresholdSlider instance;

	public MinThresholdSlider() {
		instance = this;
		setButtonTooltip(Messages.SpinnerValuesThreshold_0);
	}

	public static MinThresholdSlider getInstance() {
		return instance;
	}

	@Override
	protected void performButtonAction(SelectionEvent e) {
		DetectionDialogs.getInstance().openThresholdDialog(getProject());
	}

	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return Command.class;
	}

	@Override
	public Object getDefault() {
		// A value already set on the project's detection command wins, and it must parse as an
		// integer or parseInt throws NumberFormatException.
		String selectedValue = CcHelper.getCommandParameterValue((ProjectCc) getProject(), COMMAND_ID, KEY);
		if (selectedValue != null)
			return Integer.parseInt(selectedValue);
		// 16 bit and float images use a larger range
		if (CcHelper.getSecondImagePlus(getProject()).getProcessor() instanceof ShortProcessor
				|| CcHelper.getSecondImagePlus(getProject()).getProcessor() instanceof FloatProcessor) {
			// The stored preference is multiplied by 256 here, so a stored 40 gives 10240 for a
			// ShortProcessor or FloatProcessor image and stays 40 otherwise.
			return getModuleStore().getInt(KEY) * 256;
		}
		return getModuleStore().getInt(KEY);
	}

	@Override
	protected Object getDefaultFromModel(EObject eObject) {
		// Scans the command's parameters for the one whose id equals KEY and returns its value as
		// stored; with no match the default is 0.
		for (CommandParameter param : ((Command) eObject).getParameters()) {
			if (param.getId().equals(KEY)) {
				return param.getValue();
			}
		}
		return 0;
	}

	@Override
	public void store(String value) {
		// Throws NumberFormatException when value is not an integer, and then the preference is
		// left unchanged.
		getModuleStore().setValue(KEY, Integer.parseInt(value));
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
	}

	@Override
	public Object getCurrentParameterValue() {
		return super.getCurrentValue();
	}
}
