/*
 * Check button whose default comes from the plugin preference store instead of the model, and
 * which unchecks the button of MutuallyExclusiveCheckButtonValues for the same project whenever
 * its own workflow button is selected. store and selectionChanged do nothing, so the value lives
 * only in the widget and the preferences.
 */
package com.obnozo.labimage.tlc.combo;

import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractCheckButtonValues;
import com.obnozo.labimage.tlc.Activator;

import java.util.HashSet;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

public class ExclusiveCheckButtonValues extends LIAbstractCheckButtonValues {

	private static ExclusiveCheckButtonValues instance;

	public ExclusiveCheckButtonValues() {
		instance = this;
	}

	public static ExclusiveCheckButtonValues getInstance() {
		return instance;
	}

	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return null;
	}
	
	@Override
	public Composite createWidgetComposite(Composite parent, IParameter parameter, final long projectId, HashSet<Image> imagesToBeDisposed) {
		Composite composite = super.createWidgetComposite(parent, parameter, projectId, imagesToBeDisposed);
		// The listener is added after super builds the widgets, and it fires on each click,
		// whether this button becomes checked or unchecked; if the other class's button for the
		// same project id is checked at that moment, it is cleared.
		getWorkflowButton(projectId).addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (MutuallyExclusiveCheckButtonValues.getInstance().getWorkflowButton(projectId).getSelection())
					MutuallyExclusiveCheckButtonValues.getInstance().getWorkflowButton(projectId).setSelection(false);
			}
		});
		return composite;
	}

	public Boolean getStoredValue() {
		// JFace getBoolean returns false when no preference is stored under the command id.
		return Activator.getDefault().getPreferenceStore().getBoolean(getCommandParameterId());
	}

	protected Boolean getModelValue(EObject affectedEObject) {
		// The affected object is ignored; the model value is always the stored preference.
		return getStoredValue();
	}

	@Override
	public void store(String localAffectedEObjectId) {
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
	}

	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	/**
	 * Returns the widget's current selection, not the stored preference.
	 */
	public Object getCurrentParameterValue() {
		return this.getCurrentSelection();
	}
	
	@Override
	protected Object getDefaultFromModel(EObject affectedEObject) {
		return getModelValue(affectedEObject);
	}

	public Object getDefault() {
		return getStoredValue();
	}
}
