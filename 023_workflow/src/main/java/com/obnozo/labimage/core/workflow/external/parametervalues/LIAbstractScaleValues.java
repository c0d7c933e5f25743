package com.obnozo.labimage.core.workflow.external.parametervalues;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.workflow.debug.SpinnerParameter;
import com.obnozo.labimage.core.workflow.debug.WorkflowScaleParameterValues;

import java.util.HashMap;
import java.util.HashSet;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Extend this class to update the values of a scale widget.
 */
public abstract class LIAbstractScaleValues extends WorkflowScaleParameterValues {

	/**
	 * @return the model class affected by these parameter values
	 */
	public abstract Class<? extends EObject> getAffectedEObject();

	/**
	 * @return the scale
	 */
	@Override
	public Scale getWorkflowScale() {
		return super.getWorkflowScale();
	}

	/**
	 * Called when the selection in a workbench part changed.
	 * 
	 * @param comp is the part in which a selection occurred
	 * @param selection has the current selection
	 */
	public abstract void selectionChanged(IWorkbenchPart comp, ISelection selection);

	@Override
	public Label getWorkflowCounter() {
		return super.getWorkflowCounter();
	}
	/**
	 * Call this method to set the current selection.
	 * 
	 * @param currentSelection an {@link Object} that describes the selection
	 */
	public abstract void setSelection(Object currentSelection);
	
	@Override
	public Composite createWidgetComposite(Composite parent, IParameter parameter, long referencedProjectId, HashSet<Image> decoratorImages) {
		return super.createWidgetComposite(parent, parameter, referencedProjectId, decoratorImages);
	}

	/**
	 * @return a default value
	 */
	@Override
	public abstract Object getDefault();
		
	/**
	 * @return the default stored in the model
	 */
	protected abstract Object getDefaultFromModel();
	
	/**
	 * @return the scale objects of all workflows
	 */
	@Override
	public HashMap<EObject, Object> getParameterValues() {
		return super.getParameterValues();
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
		boolean toggle = LIAbstractSpinnerValues.storeToggle;
		super.store(modelElement, feature, workflowId, workflowParameter);
		if (toggle) {
			SpinnerParameter.toggleState = !SpinnerParameter.toggleState;
		}
	}
	
	/**
	 * Stores the current value.
	 */
	public abstract void store();
	
	@Override
	public void disposeObjects(long debugId) {
		super.disposeObjects(debugId);
	}

	@Override
	protected void init() { 
		super.init();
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
	protected long getProjectId(EObject eoi) {
		return super.getProjectId(eoi);
	}
	
}
