/*
 * Offers a two-entry combo of the RECTANGLE and ELLIPSE literals in that order, so index 0 is
 * rectangle and index 1 is ellipse. It is bound to no model class and no preference store, since
 * both getters return null, and its default is index 0.
 */
package com.obnozo.labimage.si.parametervalues;

import com.obnozo.labimage.core.model.datamodelProject.ShapeType;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValues;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Combo values offering the rectangle and ellipse shape types.
 */
public class ShapeComboValues extends LIAbstractComboValues{
	
	private static ShapeComboValues instance;

	public ShapeComboValues() {
		instance = this;
		setComboValues(getShapeNames());
	}

	/**
	 * Creates an instance on first call if none has been constructed. Each constructor call
	 * replaces the shared instance.
	 */
	public static ShapeComboValues getInstance(){
		if(instance == null){
			instance = new ShapeComboValues();
		}
		return instance;
	}
	
	private String[] getShapeNames(){
		return new String[] { 
				ShapeType.RECTANGLE.getLiteral(),
				ShapeType.ELLIPSE.getLiteral(), 
		};
	}
	
	@Override
	protected void comboSelectionChanged(Combo combo) {
		
	}
	
	
	public void store(String value) {
		
	}

	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return null;
	}
	@Override
	protected Object getDefaultFromModel(EObject eObject) {
		return null;
	}

	@Override
	protected IPreferenceStore getModuleStore() {
		return null;
	}

	@Override
	protected int getVisibleItemCount() {
		return 0;
	}
	@Override
	public Object getDefault() {
		// Default index 0 selects the first entry, RECTANGLE.
		return 0;
	}
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		
	}

}
