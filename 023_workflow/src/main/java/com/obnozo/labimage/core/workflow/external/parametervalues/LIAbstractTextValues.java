/*
 * Abstract base for a text-field workflow parameter, built on WorkflowTextParameterValues. Five
 * methods are redeclared abstract for subclasses: selection handling, the two defaults, the
 * affected EObject class and the single-argument store. All other members forward unchanged except
 * the four-argument store. After storing, that method may invert the static storeToggle flag of
 * the double spinner base, so text stores change state shared with spinner parameters.
 */
package com.obnozo.labimage.core.workflow.external.parametervalues;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.workflow.debug.SpinnerParameter;
import com.obnozo.labimage.core.workflow.debug.WorkflowTextParameterValues;

import java.util.HashMap;
import java.util.HashSet;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Superclass for parameter values that store their values.<br/>
 * Overrides the inherited workflow methods so that subclasses can use them.
 */
public abstract class LIAbstractTextValues extends WorkflowTextParameterValues
{
  public abstract void selectionChanged(IWorkbenchPart sourcepart, ISelection selection);
  
  @Override
  public abstract Object getDefault();
  
  public abstract Class<? extends EObject> getAffectedEObject();
  
  protected abstract Object getDefaultFromModel(EObject object);
  
  public abstract void store(String value);

  @Override
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
  }

  @Override
  public Text getWorkflowText(long key)
  {
    return super.getWorkflowText(key);
  }

  @Override
  public void setSelection(Object tc)
  {
    super.setSelection(tc);
  }

  @Override
  protected boolean belongsToCurrentProject(EObject obj)
  {
    return super.belongsToCurrentProject(obj);
  }

  @Override
  protected long getProjectId(EObject obj)
  {
    return super.getProjectId(obj);
  }

  @Override
  protected Project getProject()
  {
    return super.getProject();
  }

  @Override
  public HashMap<EObject, Object> getParameterValues()
  {
    return super.getParameterValues();
  }

  @Override
  public void disposeObjects(long key)
  {
    super.disposeObjects(key);
  }

  /**
   * Stores through the superclass, then, when SpinnerParameter.toggleState is true, sets
   * storeToggle to the opposite of its value before the call; for example, false before gives true
   * after. With toggleState false, the flag is left as the superclass store left it.
   */
  @Override
  protected void store(Class<? extends EObject> clazz, EStructuralFeature feature, String value, Object object)
  {
    // Read before super.store, so the flip is based on the pre-call value and overwrites any
    // change made during the store. If super.store throws, the flag is not touched here.
    boolean stStore = LIAbstractSpinnerValues.storeToggle;
    super.store(clazz, feature, value, object);
    // flips the shared flag when the spinner toggle is set
    if (SpinnerParameter.toggleState)
    {
      LIAbstractSpinnerValues.storeToggle = !stStore;
    }
  }

  @Override
  public long getCurrentProjectId()
  {
    return super.getCurrentProjectId();
  }

  @Override
  protected void init()
  {
    super.init();
  }

  @Override
  public Composite createWidgetComposite(Composite parent, IParameter currentParameter, long key, HashSet<Image> images)
  {
    return super.createWidgetComposite(parent, currentParameter, key, images);
  }

  /**
   * Protected, so it is reachable only from subclasses and this package.
   */
  @Override
  protected String getCurrentTextToStore(String newValue)
  {
    return super.getCurrentTextToStore(newValue);
  }

  @Override
  public String getCurrentTextString()
  {
    return super.getCurrentTextString();
  }

  @Override
  public Object getCurrentItemFromEObject()
  {
    return super.getCurrentItemFromEObject();
  }

}
