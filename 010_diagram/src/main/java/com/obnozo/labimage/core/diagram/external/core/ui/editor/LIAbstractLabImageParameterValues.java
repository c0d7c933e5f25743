package com.obnozo.labimage.core.diagram.external.core.ui.editor;

import com.obnozo.labimage.core.diagram.editor.AbstractEObjectParameter;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Parameter base for EMF objects. Subclasses supply the widget, the affected EObject type, the
 * default, the selection and the storing. The remaining methods only forward to
 * AbstractEObjectParameter.
 */
public abstract class LIAbstractLabImageParameterValues extends AbstractEObjectParameter {
	
	public static final int LABEL_SIZE = 100;
	
	/**
	 * Static and mutable, so one value is shared by every parameter. The LIURIEditorInput
	 * constructors read it: creating an input toggles LIEditorUtil.invertedEditorFlag, and
	 * restoring one from a memento flips this field when that flag is set.
	 */
	public static boolean inverted = false;
	
	public LIAbstractLabImageParameterValues() {
		super();
	}

	@Override
	public abstract Composite createWidgetComposite(Composite parent, IParameter parameter, long projectId, HashSet<Image> images);

	@Override
	public abstract Class<? extends EObject> getAffectedEObject();

	@Override
	public abstract Object getDefault();

	@Override
	protected abstract Object getDefaultFromModel(EObject eObject);

	@Override
	public abstract void setSelection(Object selection);

	/**
	 * Public single-argument store, separate from the protected four-argument overload below,
	 * which keeps the base class behaviour.
	 */
	@Override
	public abstract void store(String value);

	/**
	 * This is not an override, unlike its neighbours. Its signature matches a workbench selection
	 * listener, so subclasses decide how a selection changes the parameter.
	 */
	public abstract void selectionChanged(IWorkbenchPart part, ISelection selection);

	@Override
	public abstract void setEnabled(boolean enabled);

	/**
	 * Each override from here on only calls super, so behaviour is exactly that of
	 * AbstractEObjectParameter. Subclasses can change one method without touching the others.
	 */
	@Override
	protected boolean belongsToCurrentProject(EObject eObject) {
		return super.belongsToCurrentProject(eObject);
	}

	@Override
	protected boolean isApplyToSelection() {
		return super.isApplyToSelection();
	}

	/**
	 * Retrieves the current item from the EObject.
	 * @return the current item
	 */
	@Override
	public Object getCurrentItemFromEObject() {
		return super.getCurrentItemFromEObject();
	}

	/**
	 * Returns the id of the current project.
	 * @return id of the current project
	 */
	@Override
	public long getCurrentProjectId() {
		return super.getCurrentProjectId();
		
	}

	@Override
	public HashMap<EObject, Object> getParameterValues() {
		return super.getParameterValues();
	}

	/**
	 * Retrieves the current project
	 * 
	 * @return the current project
	 */
	@Override
	protected Project getProject() {
		return super.getProject();
	}

	/**
	 * Returns a list of eObjects according to their project.
	 * 
	 * @return list of eObjects
	 */
	@Override
	public ArrayList<EObject> getFilteredEObjects() {
		return super.getFilteredEObjects();
	}

	/**
	 * Identifies the project of the given {@link EObject}.
	 * @param eObject an EObject
	 * @return the id of the underlying project
	 */
	@Override
	protected long getProjectId(EObject eObject) {
		return super.getProjectId(eObject);
	}

	/**
	 * Retrieves all affected eObjects.
	 * 
	 * @return a list ({@link ArrayList}) with {@link EObject}s
	 */
	@Override
	public ArrayList<EObject> searchAffectedEObjects() {
		return super.searchAffectedEObjects();
	}
	
	/**
	 * Initializes the current values of the parameter.
	 */
	@Override
	protected void init() {
		super.init();
	}

	/**
	 * eObjectClass and feature are passed unchanged with both the string value and the converted
	 * newValue.
	 */
	@Override
	protected void store(Class<? extends EObject> eObjectClass, EStructuralFeature feature, String value, Object newValue) {
		super.store(eObjectClass, feature, value, newValue);
	}
	
	@Override
	protected boolean equalsDefault(Object value) {
		return super.equalsDefault(value);
	}

	@Override
	public Object getCurrentParameterValue() {
		return super.getCurrentParameterValue();
	}

	@Override
	public String getCommandParameterId() {
		return super.getCommandParameterId();
	}
}
