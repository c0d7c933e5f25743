package com.obnozo.labimage.core.workflow.external.parametervalues;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.workflow.debug.WorkflowComboParameterValues;

import java.util.HashMap;
import java.util.HashSet;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Extend this class to update the combo values of a combo widget.
 */
public abstract class LIAbstractComboValues extends WorkflowComboParameterValues {

	/**
	 * @return the model class affected by these parameter values
	 */
	public abstract Class<? extends EObject> getAffectedEObject();

	@Override
	protected void comboFocusGained(Combo comboBox) {
		super.comboFocusGained(comboBox);
	}

	@Override
	protected abstract void comboSelectionChanged(Combo comboBox);
	
	@Override
	public int getCurrentSelectionIndex() {
		return super.getCurrentSelectionIndex();
	}
	
	/**
	 * @param workflowId identifies the workflow
	 * @return the current selected index to store for this workflow
	 */
	@Override
	protected int getCurrentSelectionIndexToStore(String workflowId) {
		return super.getCurrentSelectionIndexToStore(workflowId);
	}
	
	/**
	 * @return the contents of the combo
	 */
	@Override
	public String[] getComboValues() {
		return super.getComboValues();
	}
	
	/**
	 * Gets the combo which is assigned to the workflow.
	 * @return might be null
	 */
	@Override
	public Combo getWorkflowCombo() {
		return super.getWorkflowCombo();
	}

	
	/**
	 * Called when the selection in a workbench part changed.
	 * 
	 * @param workbenchPart is the part in which a selection occurred
	 * @param selection has the current selection
	 */
	public abstract void selectionChanged(IWorkbenchPart workbenchPart, ISelection selection);
	
	@Override
	public void setComboValues(String[] valueArray) {
		super.setComboValues(valueArray);
	}
	
	@Override
	public void setEnabled(boolean isEnabled) {
		super.setEnabled(isEnabled);
	}
	
	@Override
	protected abstract int getVisibleItemCount();

	/**
	 * Call this method to set the current selection.
	 * 
	 * @param selection an {@link Object} with the current selection
	 */
	@Override
	public void setSelection(Object selection) {
		super.setSelection(selection);
	}

	/**
	 * @return whether the selection is applied only to unselected elements
	 */
	@Override
	protected boolean isApplyToSelection() {
		return super.isApplyToSelection();
	}
	
	/**
	 * Call this to store the given object and the workflowId in a persistent model.
	 * 
	 * @param feature
	 *            the feature to store
	 * @param modelElement
	 *            the element class to store with the workflowId
	 * @param workflowId
	 *            identifies the workflow with an id
	 * @param workflowParameter
	 *            the value to store
	 */
	@Override
	protected void store(Class<? extends EObject> modelElement,
			EStructuralFeature feature, String workflowId, Object workflowParameter) {
		super.store(modelElement, feature, workflowId, workflowParameter);
	}

	@Override
	protected void init() {
		super.init();
	}

	/**
	 * @return the container which contains the widgets
	 */
	@Override
	public Composite getComposite() {
		return super.getComposite();
	}

	/**
	 * @return a default object
	 */
	@Override
	public abstract Object getDefault();

	/**
	 * @param eObject the model object
	 * @return the default stored in the model for the given object
	 */
	protected abstract Object getDefaultFromModel(EObject eObject);

	/**
	 * @return the combo objects of all workflows
	 */
	@Override
	public HashMap<EObject, Object> getParameterValues() {
		return super.getParameterValues();
	}

	/**
	 * @param workflowId identifies the workflow
	 */
	public abstract void store(String workflowId);

	@Override
	public void disposeObjects(long debugId) {
		super.disposeObjects(debugId);
	}

	@Override
	public Composite createWidgetComposite(Composite parent, IParameter parameter, long referencedProjectId, HashSet<Image> decoratorImages) {
		return super.createWidgetComposite(parent, parameter, referencedProjectId, decoratorImages);
	}
	
	@Override
	public String[] filterCombo() {
		return super.filterCombo();
	}

	/**
	 * @param eObject the element to check
	 * @return true, if the given object belongs to the current project
	 */
	@Override
	protected boolean belongsToCurrentProject(EObject eObject) {
		return super.belongsToCurrentProject(eObject);
	}
	
	/**
	 * @return null if no object selected
	 */
	@Override
	public Object getCurrentItemFromEObject () {
		return super.getCurrentItemFromEObject();
	}
	
	/**
	 * @return the id of the current project
	 */
	@Override
	public long getCurrentProjectId () {
		return super.getCurrentProjectId();
	}

	/**
	 * @return the project which contains the parameterized item
	 */
	@Override
	protected Project getProject() {
		return super.getProject();
	}

	/**
	 * @return the ID for the {@link Project} of the given object
	 */
	@Override
	protected long getProjectId(EObject eObjImpl) {
		return super.getProjectId(eObjImpl);
	}
}
