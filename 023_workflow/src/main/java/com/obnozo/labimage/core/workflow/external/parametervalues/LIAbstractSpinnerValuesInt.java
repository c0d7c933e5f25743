/*
 * Abstract base for a spinner-only workflow parameter with an int value, built on
 * IntSpinnerParameter. Five methods are redeclared abstract for subclasses to supply: selection
 * handling, the two defaults, the affected EObject class and the single-argument store. Unlike the
 * double spinner base, it has no label-width, digits or spinner-event overrides, and
 * getCurrentValue and getCurrentValueToStore return int. Every other member only forwards to the
 * same IntSpinnerParameter method.
 */
package com.obnozo.labimage.core.workflow.external.parametervalues;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.workflow.debug.IntSpinnerParameter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Superclass for parameter values that store their values.<br/>
 * Overrides the inherited workflow methods so that subclasses can use them.
 */
public abstract class LIAbstractSpinnerValuesInt extends IntSpinnerParameter
{
  public abstract void selectionChanged(IWorkbenchPart sourcepart, ISelection selection);
  
  /**
   * Abstract over an inherited method, so every concrete subclass implements it, and
   * super.getDefault() from a subclass does not compile.
   */
  @Override
  public abstract Object getDefault();
  
  public abstract Class<? extends EObject> getAffectedEObject();
  
  protected abstract Object getDefaultFromModel(EObject object);
  
  /**
   * An overload separate from the protected four-argument store, which still runs
   * IntSpinnerParameter's code.
   */
  public abstract void store(String value);

  
  @Override
  public TreeMap<Long, Label> getWorkflowLabels()
  {
    return super.getWorkflowLabels();
  }

  /**
   * TreeMap keyed by Long, so entries come back in ascending key order.
   */
  @Override
  public TreeMap<Long, Spinner> getWorkflowSpinners()
  {
    return super.getWorkflowSpinners();
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
  }

  @Override
  public void setSelection(Object tc)
  {
    super.setSelection(tc);
  }
  
  /**
   * Bounds are int, the same type as the value.
   */
  @Override
  public void setMin(int min)
  {
    super.setMin(min);
  }

  @Override
  public void setMax(int max)
  {
    super.setMax(max);
  }

  @Override
  public void setIncrement(int increment)
  {
    super.setIncrement(increment);
  }

  @Override
  public void setLabelText(String labeltext)
  {
    super.setLabelText(labeltext);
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

  @Override
  protected void store(Class<? extends EObject> clazz, EStructuralFeature feature, String value, Object object)
  {
    super.store(clazz, feature, value, object);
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
   * Returns int here, whereas the double spinner base returns double.
   */
  @Override
  public int getCurrentValue()
  {
    return super.getCurrentValue();
  }

  /**
   * Protected, so only subclasses and this package can call it; it gives the int for a text value.
   */
  @Override
  protected int getCurrentValueToStore(String newValue)
  {
    return super.getCurrentValueToStore(newValue);
  }

  @Override
  public Object getCurrentItemFromEObject()
  {
    return super.getCurrentItemFromEObject();
  }


}
