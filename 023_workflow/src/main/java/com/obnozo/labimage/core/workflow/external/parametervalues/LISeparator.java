/*
 * Concrete separator parameter built on SeparatorParameterValues; it is not abstract, so it can be
 * instantiated directly. Each override only calls the same superclass method with the same
 * arguments and returns its result. Because it calls super for selectionChanged, getDefault,
 * getAffectedEObject, getDefaultFromModel and store(String), those must be concrete in
 * SeparatorParameterValues. This differs from the abstract sibling bases, where subclasses must
 * write these methods.
 */
package com.obnozo.labimage.core.workflow.external.parametervalues;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.workflow.debug.SeparatorParameterValues;

import java.util.HashMap;
import java.util.HashSet;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

public class LISeparator extends SeparatorParameterValues
{
  @Override
  public void selectionChanged(IWorkbenchPart sourcepart, ISelection selection)
  {
   super.selectionChanged(sourcepart, selection);
  }
  
  @Override
  public Object getDefault()
  {
    return super.getDefault();
  }
  
  @Override
  public Class<? extends EObject> getAffectedEObject()
  {
    return super.getAffectedEObject();
  }

  @Override
  protected Object getDefaultFromModel(EObject object)
  {
    return super.getDefaultFromModel(object);
  }
  
  @Override
  public void setSelection(Object object)
  {
    super.setSelection(object);
  }

  
  /**
   * Single-argument store keeps the superclass behaviour; the protected four-argument overload
   * below is forwarded separately.
   */
  @Override
  public void store(String value)
  {
    super.store(value);
  }

  /**
   * HashMap from EObject to value, so iteration order is unspecified.
   */
  @Override
  public HashMap<EObject, Object> getParameterValues()
  {
    return super.getParameterValues();
  }

  @Override
  protected void init()
  {
    super.init();
  }

  /**
   * Project membership, project id and project lookup all come from the superclass unchanged.
   */
  @Override
  protected boolean belongsToCurrentProject(EObject obj)
  {
    return super.belongsToCurrentProject(obj);
  }

  /**
   * The widget composite is built by the superclass with the same parent, parameter, key and
   * images.
   */
  @Override
  public Composite createWidgetComposite(Composite parent, IParameter currentParameter, long key, HashSet<Image> images)
  {
    return super.createWidgetComposite(parent, currentParameter, key, images);
  }

  @Override
  public long getCurrentProjectId()
  {
    return super.getCurrentProjectId();
  }

  @Override
  protected Project getProject()
  {
    return super.getProject();
  }

  @Override
  protected long getProjectId(EObject obj)
  {
    return super.getProjectId(obj);
  }

  @Override
  protected void store(Class<? extends EObject> clazz, EStructuralFeature feature, String value, Object object)
  {
    super.store(clazz, feature, value, object);
  }

  @Override
  public Object getCurrentItemFromEObject()
  {
    return super.getCurrentItemFromEObject();
  }


}
