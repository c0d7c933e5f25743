package com.obnozo.labimage.cc.toolbar.controls;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.commands.DetectionDialogs;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractSpinnerButtonValuesInt;

import macro.Command;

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

	private static final String KEY = "com.obnozo.labimage.cc.minThreshold";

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
		return getModuleStore().getInt(KEY);
	}

	@Override
	protected Object getDefaultFromModel(EObject eObject) {
		return null;
	}

	@Override
	public void store(String value) {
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
