package com.obnozo.labimage.core.workflow.external.parametervalues;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.workflow.debug.WorkflowButtonParameterValues;

import java.util.HashMap;
import java.util.HashSet;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Extend this class to update the values of a check button widget.
 */
public abstract class LIAbstractCheckButtonValues extends WorkflowButtonParameterValues {

	/**
	 * @return the model class affected by these parameter values
	 */
	public abstract Class<? extends EObject> getAffectedEObject();

	@Override
	public Composite createWidgetComposite(Composite parent, IParameter parameter, long referencedProjectId, HashSet<Image> decoratorImages) {
		return super.createWidgetComposite(parent, parameter, referencedProjectId, decoratorImages);
	}

	@Override
	public boolean getCurrentSelection() {
		return super.getCurrentSelection();
	}

	/**
	 * Gets the current selection to store for the given id.
	 * 
	 * @param id identifying the workflow
	 * @return the selection to store
	 */
	@Override
	protected boolean getCurrentSelecetionToStore(String id) {
		return super.getCurrentSelecetionToStore(id);
	}

	/**
	 * Gets the check button which is assigned to the workflow id.
	 * 
	 * @param workflowId identifies the workflow
	 * @return the workflow button
	 */
	@Override
	public Button getWorkflowButton(long workflowId) {
		return super.getWorkflowButton(workflowId);
	}
	
	/**
	 * Sets the text of the check button.
	 * 
	 * @param text which shall be set at the check button
	 */
	@Override
	public void setButtonText(String text) {
		super.setButtonText(text);
	}

	/**
	 * Called when the selection in a workbench part changed.
	 * 
	 * @param comp is the part in which a selection occurred
	 * @param selection has the current selection
	 */
	public abstract void selectionChanged(IWorkbenchPart comp, ISelection selection);

	@Override
	public void setEnabled(boolean isEnabled) {
		super.setEnabled(isEnabled);
	}

	/**
	 * Call this method to set the current selection.
	 * 
	 * @param currentSelection an {@link Object} describing the selection
	 */
	@Override
	public void setSelection(Object currentSelection) {
		super.setSelection(currentSelection);
	}
	

	/**
	 * @return the default stored in the model for the given object
	 */
	protected abstract Object getDefaultFromModel(EObject projEObj);

	/**
	 * @param workflowId identifies the workflow
	 */
	public abstract void store(String workflowId);

	@Override
	public void disposeObjects(long parentId) {
		super.disposeObjects(parentId);
	}

	/**
	 * @return the button objects of all workflows
	 */
	@Override
	public HashMap<EObject, Object> getParameterValues() {
		return super.getParameterValues();
	}

	/**
	 * @return a default object
	 */
	@Override
	public abstract Object getDefault();

	/**
	 * @return the container which contains the widgets
	 */
	@Override
	public Composite getComposite() {
		return super.getComposite();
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

	@Override
	protected boolean belongsToCurrentProject(EObject eObject) {
		return super.belongsToCurrentProject(eObject);
	}
	
	/**
	 * @return null if no object selected
	 */
	@Override
	public Object getCurrentItemFromEObject() {
		return super.getCurrentItemFromEObject();
	}
	
	/**
	 * @return the id of the current project
	 */
	@Override
	public long getCurrentProjectId() {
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
	protected long getProjectId(EObject perT) {
		return super.getProjectId(perT);
	}
}
