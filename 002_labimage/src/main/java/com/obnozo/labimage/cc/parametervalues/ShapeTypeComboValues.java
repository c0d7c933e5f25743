/*
 * Offers the rectangle and ellipse shape types as combo entries, with a shared instance that is
 * created lazily. The default is index 0. The preference store, model lookup, affected object type
 * and selection hooks return null or 0 or do nothing.
 */
package com.obnozo.labimage.cc.parametervalues;

import com.obnozo.labimage.core.model.datamodelProject.ShapeType;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValues;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.IWorkbenchPart;

public class ShapeTypeComboValues extends LIAbstractComboValues {

    static private ShapeTypeComboValues instance;
    
    /**
     * Constructor
     */
    public ShapeTypeComboValues(){
        // Each construction replaces the shared instance, so getInstance returns the newest one.
        instance = this;
        setComboValues(buildComboValues());
    }
    
    static public ShapeTypeComboValues getInstance(){
        if(instance == null)
            instance = new ShapeTypeComboValues();
        return instance;
    }
    
    private String[] buildComboValues(){
        // Index 0 holds RECTANGLE and index 1 holds ELLIPSE, so a selection index maps back to a
        // ShapeType in this order.
        String[] ret = new String[2];
        ret[0] = ShapeType.RECTANGLE.getLiteral();
        ret[1] = ShapeType.ELLIPSE.getLiteral();
        return ret;
    }
    
    @Override
    public Class<? extends EObject> getAffectedEObject() {
        return null;
    }

    @Override
    public Object getDefault() {
        // Index 0 selects the rectangle entry by default.
        return 0;
    }

    @Override
    protected Object getDefaultFromModel(EObject eObject) {
        return null;
    }

    @Override
    public void store(String value) {
    }

    @Override
    protected IPreferenceStore getModuleStore() {
        return null;
    }

    @Override
    protected void comboSelectionChanged(Combo sourceCombo) {
    }

    @Override
    protected int getVisibleItemCount() {
        return 0;
    }

    @Override
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
    }

}
