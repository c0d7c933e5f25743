/*
 * Offers a fixed combo of three localized 1D export image types, defaulting to index 0 with or
 * without a model object. The constructor saves itself in a static field that getInstance returns,
 * so each new instance replaces the one seen before. Combo changes, workbench selection changes
 * and store do nothing here.
 */
package com.obnozo.labimage.tlc.combo;

import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValues;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.external.Messages;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.IWorkbenchPart;

public class Export1dImageTypeValues extends LIAbstractComboValues {

	private static Export1dImageTypeValues instance;

	public Export1dImageTypeValues() {

		// Assigned before the items are set, so getInstance already returns this object while
		// setComboValues runs.
		Export1dImageTypeValues.instance = this;

		setComboValues(getComboLabels());
	}

	private String[] getComboLabels() {
		return new String[] {Messages.ComboValues1dExportImageType_0,
		        Messages.ComboValues1dExportImageType_1, Messages.ComboValues1dExportImageType_2};
	}

	@Override
	protected void comboSelectionChanged(final Combo combo) {

	}

	@Override
	protected int getVisibleItemCount() {
		// Equals the number of labels built in getComboLabels.
		return 3;
	}

	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return null;
	}

	@Override
	public Object getDefault() {
		return 0;
	}

	@Override
	protected Object getDefaultFromModel(final EObject eObject) {
		return getDefault();
	}

	@Override
	public void store(final String parameterValue) {

	}

	@Override
	public void selectionChanged(final IWorkbenchPart part, final ISelection selection) {

	}

	public static Export1dImageTypeValues getInstance() {
		return instance;
	}

	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}
}
