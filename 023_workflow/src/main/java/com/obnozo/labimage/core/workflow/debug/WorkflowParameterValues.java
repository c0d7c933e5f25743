/*
 * Gives parameter values that have no widget: createWidgetComposite yields null instead of a
 * composite, and the other overrides do nothing or return null. Subclasses therefore override only
 * the parts they need.
 */
package com.obnozo.labimage.core.workflow.debug;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIAbstractLabImageParameterValues;

import java.util.HashSet;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Parameter values without a widget. Every method does nothing or returns
 * <code>null</code>.
 */
public abstract class WorkflowParameterValues 
		extends LIAbstractLabImageParameterValues {

	/**
	 * No widgets are kept per project, so a project id has nothing to release.
	 */
	protected void disposeObjects(long projectId){
	}
	
	@Override
	public Composite createWidgetComposite(Composite parent, IParameter parameter,  long projectId,
			HashSet<Image> imageToDispose) {
		// Callers get null here, not a composite, so any code that lays out the result must handle
		// a missing widget.
		return null;
	}

	public void setEnabled(boolean enabled){
		
	}

	public void setSelection(Object name) {
	}

	public void store(String selectionValue) {
		
	}

	@Override
	public Object getDefault() {
		return null;
	}

	protected Object getDefaultFromModel(EObject object) {
		return null;
	}

	public Class<? extends EObject> getAffectedEObject() {
		return null;
	}

	protected IPreferenceStore getModuleStore() {
		return null;
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		
	}
}
