/*
 * Supplies a combo box listing the names of projects open in outline diagram editors, leaving out
 * the project of the editor returned by LIEditorUtil.getLastEditor. The list starts empty and is
 * rebuilt only when selectionChanged reports an OutlineDiagramEditor part. After each rebuild, the
 * selection is restored from an integer kept in the plug-in preference store under the command
 * parameter id. The parameter value reported is the selected index, not the project name, and
 * store writes nothing.
 */
package com.obnozo.labimage.tlc.combo;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValues;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class ComboParameterValues extends LIAbstractComboValues {

	/**
	 * Instantiates a new combo parameter values.
	 */
	public ComboParameterValues() {

		// Starts with no items, so the combo stays empty until the first refresh triggered by an
		// outline editor.
		setComboValues(new String[] {});

	}

	/**
	 * Refresh project list.
	 */
	private void refreshProjectList() {

		final IEditorReference[] editors = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
		        .getActivePage().getEditorReferences();
		final ILIEditor activeEditor = LIEditorUtil.getLastEditor();

		final List<String> projects = new ArrayList<String>();

		for (final IEditorReference editor : editors) {

			// getEditor(false) does not restore editors, so editors that have not been created yet
			// are skipped.
			if (editor.getEditor(false) instanceof OutlineDiagramEditor) {

				// Editors on the same project id as the last editor are skipped. One name is added
				// per remaining editor, so two editors on one project add that name twice.
				if (((OutlineDiagramEditor) editor.getEditor(false)).getProject().getId() != activeEditor
				        .getProject().getId()) {

					projects.add(((OutlineDiagramEditor) editor.getEditor(false)).getProject().getName());
				}
			}
		}

		setComboValues(projects.toArray(new String[] {}));
		// The stored index is applied to the new item list; for example, a stored 2 selects the
		// third name.
		setSelection(readStoredIndex());
	}

	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return null;
	}

	@Override
	protected void comboSelectionChanged(final Combo combo) {

	}

	@Override
	public void store(final String parameterValue) {

	}

	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	protected int getVisibleItemCount() {
		return 4;
	}

	@Override
	public Object getCurrentParameterValue() {
		// Returns the position in the combo rather than the text, matching the integer kept in the
		// preference store.
		return getCurrentSelectionIndex();
	}

	public Integer readStoredIndex() {
		// getInt yields the store's default for the key when nothing was set, which is 0 unless a
		// default was registered.
		return Activator.getDefault().getPreferenceStore().getInt(getCommandParameterId());
	}

	protected Integer readModelIndex(final EObject eObject) {
		return readStoredIndex();
	}

	@Override
	public void selectionChanged(final IWorkbenchPart part, final ISelection selection) {

		// Parts other than outline editors leave the current list and selection unchanged.
		if (part instanceof OutlineDiagramEditor) {
			refreshProjectList();
		}
	}

	@Override
	protected Object getDefaultFromModel(final EObject eObject) {
		return readModelIndex(eObject);
	}

	@Override
	public Object getDefault() {
		return readStoredIndex();
	}
}
