package com.obnozo.labimage.core.workflow.external.parametervalues;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.workflow.debug.WorkflowRadioParameterValues;

import java.util.HashMap;
import java.util.HashSet;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Extend this class to update the values of a radio button group.
 */
public abstract class LIAbstractRadioButtonGroupValues extends WorkflowRadioParameterValues {

	/**
	 * @return the model class affected by these parameter values
	 */
	public abstract Class<? extends EObject> getAffectedEObject();

	public abstract void selectionChanged(IWorkbenchPart comp, ISelection selection);
	
	@Override
	public Composite createWidgetComposite(Composite parent, IParameter parameter, long referencedProjectId, HashSet<Image> decoratorImages) {
		return super.createWidgetComposite(parent, parameter, referencedProjectId, decoratorImages);
	}
	/**
	 * 
	 * @return the radio button group of the given id
	 */
	@Override
	public LIRadioButtonGroup getWorkflowRadioGroup(long id) {
		return super.getWorkflowRadioGroup(id);
	}

	@Override
	protected void setButtonEnabled(int index, boolean isEnabled) {
		super.setButtonEnabled(index, isEnabled);
	}
	
	/**
	 * Gets the current selection of the radio group.
	 * @return an index of the selected button
	 */
	@Override
	public int getCurrentSelection() {
		return super.getCurrentSelection();
	}

	/**
	 * Gets the current selection of the radio group to store.
	 * @return an index of the selected button
	 */
	@Override
	public int getCurrentSelectionToStore(String workflowId) {
		return super.getCurrentSelectionToStore(workflowId);
	}
	
	@Override
	public void setEnabled(boolean isEnabled) {
		super.setEnabled(isEnabled);
	}

	/**
	 * Call this method to set the current selection.
	 * 
	 * @param indexesAsObject the current selection
	 */
	@Override
	public void setSelection(Object indexesAsObject) {
		super.setSelection(indexesAsObject);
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
	 * @return a default object
	 */
	@Override
	public abstract Object getDefault();
	
	/**
	 * @return the default stored in the model for the given object
	 */
	protected abstract Object getDefaultFromModel(EObject eo);
	
	/**
	 * @return the radio group objects of all workflows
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
	
	/**
	 * Handles a change of the selected radio button.
	 *
	 * @param event has the event to get the particular button
	 */
	@Override
	protected void fireRadioButtonChanged(SelectionEvent event) {
		super.fireRadioButtonChanged(event);
	}

	@Override
	public String[] getRadioButtons() {
		return super.getRadioButtons();
	}
	
	@Override
	public void setRadioButtons(String[] texts) {
		super.setRadioButtons(texts);
	}

	@Override
	public String[] filterButtons() {
		return super.filterButtons();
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
	protected long getProjectId(EObject eObj) {
		return super.getProjectId(eObj);
	}
	
}
