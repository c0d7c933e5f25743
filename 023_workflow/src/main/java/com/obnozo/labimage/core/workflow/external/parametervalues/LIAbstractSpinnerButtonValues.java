/*
 * Abstract base for a spinner-plus-button workflow parameter with a double value, built on
 * SpinnerButtonParameter. Six methods are redeclared abstract, so concrete subclasses supply
 * selection handling, the two defaults, the affected EObject class, the single-argument store and
 * the button action. Every other member only calls the same superclass method with the same
 * arguments and returns its result. Widget creation, project lookup, storing and disposal
 * therefore all behave as in SpinnerButtonParameter.
 */
package com.obnozo.labimage.core.workflow.external.parametervalues;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.workflow.debug.SpinnerButtonParameter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Superclass for parameter values that store their values.<br/>
 * Overrides the inherited workflow methods so that subclasses can use them.
 */
public abstract class LIAbstractSpinnerButtonValues extends SpinnerButtonParameter
{
  /**
   * Nothing in this class calls it; a concrete subclass decides how a workbench selection affects
   * the parameter.
   */
  public abstract void selectionChanged(IWorkbenchPart sourcepart, ISelection selection);
  
  /**
   * Redeclared abstract, so every concrete subclass must implement it. Such a subclass cannot
   * reach SpinnerButtonParameter's version through super.getDefault(), since the direct superclass
   * method is abstract.
   */
  @Override
  public abstract Object getDefault();
  
  public abstract Class<? extends EObject> getAffectedEObject();
  
  protected abstract Object getDefaultFromModel(EObject object);
  
  /**
   * This overload is separate from the protected four-argument store below, and implementing it
   * leaves that form unchanged.
   */
  public abstract void store(String value);

  /**
   * Same rule as getDefault: concrete subclasses must supply the reaction to the SWT
   * SelectionEvent and cannot delegate it with super.
   */
  @Override
  protected abstract void performButtonAction(SelectionEvent event);

  
  @Override
  public Composite getComposite()
  {
    return super.getComposite();
  }

  /**
   * TreeMap keyed by Long, so iterating the labels visits them in ascending key order; the spinner
   * and button maps below work the same way.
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
  public void setPlugin(String plugin)
  {
    super.setPlugin(plugin);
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
  public TreeMap<Long, Button> getWorkflowButtons()
  {
    return super.getWorkflowButtons();
  }

  @Override
  public void setButtonText(String buttonText)
  {
    super.setButtonText(buttonText);
  }

  @Override
  public void setButtonTooltip(String buttonTooltip)
  {
    super.setButtonTooltip(buttonTooltip);
  }

  @Override
  public void setButtonImage(String buttonImage)
  {
    super.setButtonImage(buttonImage);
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
   * Returns double; the Int base class declares the same method returning int.
   */
  @Override
  public double getCurrentValue()
  {
    return super.getCurrentValue();
  }

  /**
   * Protected, so only subclasses and this package can call it; it turns a text value into the
   * double to store.
   */
  @Override
  protected double getCurrentValueToStore(String newValue)
  {
    return super.getCurrentValueToStore(newValue);
  }

  @Override
  public Object getCurrentItemFromEObject()
  {
    return super.getCurrentItemFromEObject();
  }


}
