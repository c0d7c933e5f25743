/*
 * Drives a workflow check button whose default and model value are both the boolean stored in the
 * plugin preference store under the command parameter id. When the button is selected, a listener
 * clears the ExclusiveCheckButtonValues button for the same project id if it is checked. The
 * parameter value reported to the workflow is the button's live selection. No model object is
 * affected, and store and selectionChanged are empty. The constructor records the newest instance
 * for getInstance.
 */
package com.obnozo.labimage.tlc.combo;

import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractCheckButtonValues;
import com.obnozo.labimage.tlc.Activator;

import java.util.HashSet;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The Class MutuallyExclusiveCheckButtonValues.
 */
public class MutuallyExclusiveCheckButtonValues extends LIAbstractCheckButtonValues 
{

  /** The instance. */
  static private MutuallyExclusiveCheckButtonValues instance;

  /**
   * MutuallyExclusiveCheckButtonValues constructor.
   */
  public MutuallyExclusiveCheckButtonValues()
  {
    super();
    // Each construction replaces the shared instance, so getInstance returns null until one
    // exists.
    instance = this;
  }
  
  /**
   * Gets the single instance of this class.
   * 
   * @return the instance
   */
  public static MutuallyExclusiveCheckButtonValues getInstance()
  {
    return instance;
  }

  
  @Override
  public Composite createWidgetComposite(Composite parent, IParameter parameter,final long projectId,HashSet < Image > images)
  {
    Composite res = super.createWidgetComposite(parent, parameter,projectId,images);
    // selecting this button deselects the exclusive counterpart
    getWorkflowButton(projectId).addSelectionListener(new SelectionAdapter(){
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        if(ExclusiveCheckButtonValues.getInstance().getWorkflowButton(projectId).getSelection())
          ExclusiveCheckButtonValues.getInstance().getWorkflowButton(projectId).setSelection(false);
      }
      }
      ); 
    return res;
  }
  
  @Override
  public Class<? extends EObject> getAffectedEObject() 
  {
    // No model class is affected; the value lives only in preferences.
    return null;
  }

  public Boolean getPreferenceValue() 
  {
    // A key with no stored or default value reads as false.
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
    // Reports the button's current state rather than the stored preference.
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
