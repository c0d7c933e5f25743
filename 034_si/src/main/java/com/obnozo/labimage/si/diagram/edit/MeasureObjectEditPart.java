/*
 * Diagram edit part for a measure object node, reporting visual id 50004. It builds an orange
 * MeasureObjectFigure from the model element's shape type. It installs MeasureObjectDestroyPolicy
 * and an XY layout policy, and removes one inherited policy. A change to the MeasureObjectSi
 * updates the selection handles of the policy under the fourth key, then refreshes label and
 * tooltip. Selection changes recolour the part from the JFace colour registry, and selection
 * requests get a ShapeDragTracker.
 */
package com.obnozo.labimage.si.diagram.edit;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;
import com.obnozo.labimage.si.drag.ShapeDragTracker;
import com.obnozo.labimage.si.roi.editpolicy.RoiShapeEditPolicy;
import com.obnozo.labimage.si.area.MeasureObjectFigure;
import com.obnozo.labimage.si.helper.HelperSi;
import com.obnozo.labimage.si.messages.MessageTexts;

import datamodelSi.MeasureObjectSi;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.LayoutEditPolicy;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableShapeEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.resource.JFaceResources;

public class MeasureObjectEditPart extends LIAbstractAreaNodeEditPart
{
  public final static int VISUAL_ID = 50004;

  public MeasureObjectEditPart()
  {
    super(null);
  }

  public int getVisualId()
  {
    return VISUAL_ID;
  }
  
  protected LIAreaFigure getAreaFigure()
  {
    // The model must be a Node whose element is a MeasureObjectSi; the figure is built with the
    // shape type read at this moment.
    MeasureObjectSi measureObjectSi = (MeasureObjectSi) ((Node)getModel()).getElement();
    MeasureObjectFigure measureObjectFigure = new MeasureObjectFigure(measureObjectSi.getShapeType());
    measureObjectFigure.setForegroundColor(ColorConstants.orange);
    measureObjectFigure.setLayoutManager(new XYLayout());
    return measureObjectFigure;
  }
  
  protected void handleNotificationEvent(Notification notification)
  {
    super.handleNotificationEvent(notification);
    // The base handling runs for every notification, but the handle and visual refresh runs only
    // when the notifier is the measure object itself.
    if(notification.getNotifier() instanceof MeasureObjectSi)
    {
      ((RoiShapeEditPolicy)getEditPolicy(editPolicyKeys[3])).updateSelectionHandles();
      refreshVisuals();
    }
  }
  
  @Override
  public DragTracker getDragTracker(Request request)
  {
    if(request instanceof SelectionRequest)
    {
      return new ShapeDragTracker(this);
    }
    return super.getDragTracker(request);
  }

  @Override
  public void setSelected(int value)
  {
    super.setSelected(value);
    // Recolouring comes after the base call, so getSelected already reports the new selection
    // state.
    refreshForegroundColor();
  }
  
  protected void refreshForegroundColor()
  {
    // Any state other than SELECTED_NONE, primary or secondary, uses the selected colour.
    setForegroundColor(getSelected() == EditPart.SELECTED_NONE 
        ? // not selected
            JFaceResources.getColorRegistry().get(MessageTexts.colorUnselected)
        : // selected
          JFaceResources.getColorRegistry().get(MessageTexts.colorSelected)
        );
  }
  
  protected void refreshVisuals()
  {
    MeasureObjectFigure figure = (MeasureObjectFigure)getFigure();
    MeasureObjectSi measureObjectSi = (MeasureObjectSi) ((Node) getModel()).getElement();
    figure.updateLabel(measureObjectSi);
    // A new tooltip Label is built on every refresh, holding the name HelperSi returns for this
    // part.
    figure.setToolTip(new Label(HelperSi.toMeasureObjectSi((NodeEditPart)this).getName()));
    super.refreshVisuals();
  }

  /**
   * Roles by index: 0 takes the layout policy, 1 is removed, 2 takes the destroy policy, and 3 is
   * read back as a RoiShapeEditPolicy.
   */
  private static final String[] editPolicyKeys;
  static
  {
    editPolicyKeys = new String[4];

    editPolicyKeys[0] = "".intern();         //$NON-NLS-1$
    editPolicyKeys[1] = "".intern();         //$NON-NLS-1$
    editPolicyKeys[2] = "".intern();         //$NON-NLS-1$
    editPolicyKeys[3] = "".intern();         //$NON-NLS-1$
    
  }

  protected void createDefaultEditPolicies()
  {
    // The base policies go in first, so installing under an existing role replaces the inherited
    // policy and the removal finds its target.
    super.createDefaultEditPolicies();
    installEditPolicy(editPolicyKeys[2], new MeasureObjectDestroyPolicy());
    installEditPolicy(editPolicyKeys[0], createLayoutEditPolicy());
    removeEditPolicy(editPolicyKeys[1]);
  }

  protected LayoutEditPolicy createLayoutEditPolicy()
  {
    LayoutEditPolicy lep = new XYLayoutEditPolicy()
    {

      protected EditPolicy createChildEditPolicy(EditPart child)
      {
        EditPolicy result = super.createChildEditPolicy(child);
        // A child whose base policy is null still gets a resizable shape policy, so every child
        // can be moved and resized in the XY layout.
        if(result == null)
        {
          return new ResizableShapeEditPolicy();
        }
        return result;
      }
    };
    return lep;
  }
}
