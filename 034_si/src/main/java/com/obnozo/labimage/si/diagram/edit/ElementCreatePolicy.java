/*
 * Maps element creation requests to commands that create area or measure objects in the project
 * model, and supplies duplication support. getCreateCommand compares the request's element type id
 * with two fixed ids. For a match it fills in a default containment feature on the project when
 * none is set, then wraps the matching create command for GEF; any other type falls back to the
 * base policy. getDuplicateCommand takes the editing domain from the host edit part and wraps a
 * DuplicateCommand built from the request.
 */
package com.obnozo.labimage.si.diagram.edit;

import com.obnozo.labimage.core.diagram.external.core.edit.LILabImageBaseItemSemanticEditPolicy;
import com.obnozo.labimage.si.roi.create.AreaRoiCreateCommand;
import com.obnozo.labimage.si.roi.create.MeasureObjectCreateCommand;

import datamodelSi.DatamodelSiPackage;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.emf.commands.core.commands.DuplicateEObjectsCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DuplicateElementsRequest;

class ElementCreatePolicy extends LILabImageBaseItemSemanticEditPolicy
{
  private static final String areaTypeId = "".intern();              //$NON-NLS-1$
  private static final String measureTypeId = "".intern();           //$NON-NLS-1$

  protected Command getCreateCommand(CreateElementRequest request)
  {
    // The null check on the element type comes first, so a request without a type skips both
    // branches and reaches the base policy.
    if(request.getElementType() != null && request.getElementType().getId().equals(areaTypeId))
    {
      // A containment feature already chosen by the caller is kept; only a missing one is replaced
      // with the project's area feature.
      if(request.getContainmentFeature() == null)
      {
        request.setContainmentFeature(DatamodelSiPackage.eINSTANCE.getProjectSi_AreaRoiSi());
      }
      return getGEFWrapper(new AreaRoiCreateCommand(request));
    }
    else if(request.getElementType() != null && request.getElementType().getId().equals(measureTypeId))
    {
      if(request.getContainmentFeature() == null)
      {
        request.setContainmentFeature(DatamodelSiPackage.eINSTANCE.getProjectSi_MeasureObjectsSi());
      }
      return getGEFWrapper(new MeasureObjectCreateCommand(request));
    }
    return super.getCreateCommand(request);
  }

  protected Command getDuplicateCommand(DuplicateElementsRequest request)
  {
    // The host must be an IGraphicalEditPart, since the editing domain is read through that cast.
    TransactionalEditingDomain editingDomain = ((IGraphicalEditPart)getHost()).getEditingDomain();
    return getGEFWrapper(new DuplicateCommand(editingDomain, request));
  }

  /**
   * Only adapts the request to the DuplicateEObjectsCommand constructor; the duplication logic
   * itself is inherited.
   */
  class DuplicateCommand extends DuplicateEObjectsCommand
  {

    public DuplicateCommand(TransactionalEditingDomain editingDomain, DuplicateElementsRequest request)
    {
      // The original-to-copy map comes from the request, so copies made by this command are
      // recorded in the map the request carries.
      super(editingDomain, request.getLabel(), request.getElementsToBeDuplicated(), request.getAllDuplicatedElementsMap());
    }
  }
}
