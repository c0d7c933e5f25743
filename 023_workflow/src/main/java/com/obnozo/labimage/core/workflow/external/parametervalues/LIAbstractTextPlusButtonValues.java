/*
 * Abstract base for a workflow parameter made of a text field plus a button, built on
 * WorkflowTextButtonParameterValues. Seven methods are redeclared abstract, including init, so
 * subclasses supply initialisation, selection handling, defaults, the affected EObject class,
 * storing and the button action. Its getDefaultFromModel and store take no arguments, unlike the
 * spinner and text bases. The remaining members only forward to the same superclass method,
 * including the no-argument and keyed getters for the button, label and text.
 */
package com.obnozo.labimage.core.workflow.external.parametervalues;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.workflow.debug.WorkflowTextButtonParameterValues;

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
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Superclass for parameter values that store their values.<br/>
 * Overrides the inherited workflow methods so that subclasses can use them.
 */
public abstract class LIAbstractTextPlusButtonValues extends WorkflowTextButtonParameterValues
{
  /**
   * Unlike in the sibling bases, init is abstract here. A concrete subclass cannot call
   * super.init() to run WorkflowTextButtonParameterValues' version, since the direct superclass
   * method is abstract.
   */
  @Override
  protected abstract void init();

  public abstract void selectionChanged(IWorkbenchPart sourcepart, ISelection selection);
  
  @Override
  public abstract Object getDefault();
  
  public abstract Class<? extends EObject> getAffectedEObject();
  
  /**
   * Takes no EObject, so where the default comes from is left to the subclass.
   */
  protected abstract Object getDefaultFromModel();
  
  /**
   * No-argument store, distinct from the protected four-argument overload that forwards to the
   * superclass.
   */
  public abstract void store();
  
  @Override
  protected abstract void performButtonAction(SelectionEvent event);

  
  @Override
  public Composite getComposite()
  {
    return super.getComposite();
  }

  /**
   * Getters come in pairs, with and without a long key, and both forms return whatever the
   * superclass returns for them.
   */
  @Override
  public Button getWorkflowButton()
  {
    return super.getWorkflowButton();
  }

  @Override
  public Button getWorkflowButton(long key)
  {
    return super.getWorkflowButton(key);
  }

  /**
   * TreeMap keyed by Long, iterated in ascending key order.
   */
  @Override
  public TreeMap<Long, Button> getWorkflowButtons()
  {
    return super.getWorkflowButtons();
  }

  @Override
  public Label getWorkflowLabel()
  {
    return super.getWorkflowLabel();
  }

  @Override
  public Label getWorkflowLabel(long key)
  {
    return super.getWorkflowLabel(key);
  }

  @Override
  public TreeMap<Long, Label> getWorkflowLabels()
  {
    return super.getWorkflowLabels();
  }

  @Override
  public Text getWorkflowText()
  {
    return super.getWorkflowText();
  }

  @Override
  public Text getWorkflowText(long key)
  {
    return super.getWorkflowText(key);
  }

  @Override
  public TreeMap<Long, Text> getWorkflowTexts()
  {
    return super.getWorkflowTexts();
  }

  @Override
  public void setPlugin(String plugin)
  {
    super.setPlugin(plugin);
  }

  @Override
  public void setText(String text)
  {
    super.setText(text);
  }

  @Override
  public void setSelection(Object tc)
  {
    super.setSelection(tc);
  }

  @Override
  public void setButtonText(String buttonText)
  {
    super.setButtonText(buttonText);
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

  /**
   * Unlike init, widget creation is not abstract and stays with the superclass.
   */
  @Override
  public Composite createWidgetComposite(Composite parent, IParameter currentParameter, long key, HashSet<Image> images)
  {
    return super.createWidgetComposite(parent, currentParameter, key, images);
  }

  @Override
  public Object getCurrentItemFromEObject()
  {
    return super.getCurrentItemFromEObject();
  }


}
