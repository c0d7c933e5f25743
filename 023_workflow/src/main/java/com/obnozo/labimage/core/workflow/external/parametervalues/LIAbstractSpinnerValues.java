/*
 * Abstract base for a spinner-only workflow parameter with a double value, built on
 * SpinnerParameter. Five methods are redeclared abstract for subclasses: selection handling, the
 * two defaults, the affected EObject class and the single-argument store. The other members,
 * including the label-width, digits and spinner-event hooks, only call the same superclass method
 * and return its result. It also owns storeToggle, a static flag that the text-parameter base
 * flips in its store when SpinnerParameter.toggleState is set.
 */
package com.obnozo.labimage.core.workflow.external.parametervalues;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.workflow.debug.SpinnerParameter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Superclass for parameter values that store their values.<br/>
 * Overrides the inherited workflow methods so that subclasses can use them.
 */
public abstract class LIAbstractSpinnerValues extends SpinnerParameter
{
  /**
   * Static, so one value is shared by every instance of every subclass. It starts false and is
   * changed in the text-parameter base's store, not in this class.
   */
  public static boolean storeToggle;
  
  public abstract void selectionChanged(IWorkbenchPart sourcepart, ISelection selection);
  
  /**
   * Redeclared abstract, so concrete subclasses must implement it and cannot call
   * super.getDefault().
   */
  @Override
  public abstract Object getDefault();
  
  public abstract Class<? extends EObject> getAffectedEObject();
  
  protected abstract Object getDefaultFromModel(EObject object);
  
  /**
   * Separate from the protected four-argument store, which keeps SpinnerParameter's behaviour.
   */
  public abstract void store(String value);

  
  /**
   * Long-keyed TreeMaps, iterated in ascending key order.
   */
  @Override
  public TreeMap<Long, Label> getWorkflowLabels()
  {
    return super.getWorkflowLabels();
  }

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
  public void setLabelWidth(int labelWidth)
  {
    super.setLabelWidth(labelWidth);
  }

  @Override
  public void setDigits(int digits)
  {
    super.setDigits(digits);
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
   * Spinner selection events reach SpinnerParameter's handler unchanged unless a subclass
   * overrides this again.
   */
  @Override
  protected void fireSpinnerSelectionChanged(SelectionEvent e)
  {
    super.fireSpinnerSelectionChanged(e);
  }

  @Override
  public double getCurrentValue()
  {
    return super.getCurrentValue();
  }

  /**
   * Declared public here, whereas the Int and button variants declare this method protected.
   */
  @Override
  public double getCurrentValueToStore(String newValue)
  {
    return super.getCurrentValueToStore(newValue);
  }

  @Override
  public Object getCurrentItemFromEObject()
  {
    return super.getCurrentItemFromEObject();
  }
}
