/*
 * Fills a combo with the file types in row 1 of LIExportImagePlus.fileTypes and defaults to index
 * 0 whatever model object is passed. Each new instance replaces the static reference returned by
 * getInstance. Combo changes, workbench selection changes and store do nothing here.
 */
package com.obnozo.labimage.tlc.combo;

import com.obnozo.labimage.core.diagram.external.core.util.LIExportImagePlus;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValues;
import com.obnozo.labimage.tlc.Activator;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.IWorkbenchPart;

public class ExportImagePlusTypeValues extends LIAbstractComboValues {

	private static ExportImagePlusTypeValues instance;

	public ExportImagePlusTypeValues() {

		ExportImagePlusTypeValues.instance = this;
		setComboValues(getFileTypes());
	}

	private String[] getFileTypes() {
		// Uses the second row of the two-dimensional table as the item list.
		return LIExportImagePlus.fileTypes[1];
	}

	@Override
	protected void comboSelectionChanged(final Combo combo) {

	}

	@Override
	protected int getVisibleItemCount() {
		// Fixed at three, independent of how many file types the row holds.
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

	public static ExportImagePlusTypeValues getInstance() {
		return instance;
	}

	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}
}
