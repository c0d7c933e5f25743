/*
 * Supplies check-button values backed solely by the plugin preference store. Both the default and
 * the model value are the boolean stored under the command parameter id, while the reported
 * parameter value is the button's current selection. No model object is affected, and store and
 * selectionChanged do nothing.
 */
package com.obnozo.labimage.tlc.combo;

import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractCheckButtonValues;
import com.obnozo.labimage.tlc.Activator;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The Class PreferenceBooleanCheckButtonValues.
 */
public class PreferenceBooleanCheckButtonValues extends LIAbstractCheckButtonValues 
{




  
  @Override
  public Class<? extends EObject> getAffectedEObject() 
  {
    // Returns null because no model class holds this value.
    return null;
  }

  public Boolean getPreferenceValue() 
  {
    // Reads false when the key has neither a stored nor a default value.
    return Activator.getDefault().getPreferenceStore().getBoolean(getCommandParameterId());
  }


  protected Boolean getModelValue(EObject eObject) 
  {
    return getPreferenceValue();
  }


  @Override
  public void store(String value) {
  }


  @Override
  public void selectionChanged(IWorkbenchPart part, ISelection selection) {
  }


  @Override
  protected IPreferenceStore getModuleStore() {
        return Activator.getDefault().getPreferenceStore();
  }




  @Override
  public Object getCurrentParameterValue()
  {
    // Takes the live button state, not the stored preference.
    return getCurrentSelection();
  }
  
  @Override
  protected Object getDefaultFromModel(EObject eObject)
  {
    return getModelValue(eObject);
  }
  
  @Override
  public Object getDefault() {
    return getPreferenceValue();
  }
}
