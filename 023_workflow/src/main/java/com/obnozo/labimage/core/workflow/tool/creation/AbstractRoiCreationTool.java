/*
 * Base for tools that create region-of-interest shapes, keeping a shape type fixed at construction
 * and providing helpers for subclasses. After creation the new objects are selected in the viewer
 * through their notation views. getImageRectangle gives the absolute bounds of the first freeform
 * layer of the last used diagram editor. canCreateMoreRois allows creation only with such an
 * editor open and the subclass's moreRoisAllowed agreeing; when moreRoisAllowed refuses, it tells
 * the user in a dialog.
 */
package com.obnozo.labimage.core.workflow.tool.creation;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.workflow.external.Messages;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowCreationTool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractRoiCreationTool extends LIAbstractWorkflowCreationTool {

  /**
   * Set only by the constructor and returned unchanged by getShapeType.
   */
  private int shapeType; 

  protected static final String defaultMessage;

  /**
   * Built once at class load by XOR-ing each source character with one of five keys chosen by
   * index modulo 5, then interned.
   */
  static
  {
    char[] tmpChars = "".toCharArray();
    char[] key = new char[tmpChars.length];
    char cc = 0;
    for (int ii=0;ii<tmpChars.length;++ii){
      cc = tmpChars[ii];
      switch (ii % 5){
      case 0:cc^='G';
        break;
      case 1:cc^='J';
        break;
      case 2:cc^='p';
        break;
      case 3:cc^='M';
        break;
      default:cc^='H';
        break;
      }
      key[ii] = cc;
    }
    defaultMessage = new String(key).intern();
  }

  /**
   * Checked only after a diagram editor is found; returning false makes canCreateMoreRois show a
   * dialog.
   */
  protected abstract boolean moreRoisAllowed();
  
  public AbstractRoiCreationTool(IElementType elementType, int shape)
  {
    super(elementType);
    this.shapeType=shape;
  }
  
   @Override
  protected void selectAddedObject(EditPartViewer viewer, Collection objects)
  {
        {
     	   // when the flag is set, the first element is taken without a hasNext check
     	   boolean suppress = AbstractElementCreationTool.suppressFinish;
           List<Object> toSelect = new ArrayList<Object>();
           Iterator iterator = objects.iterator();
           while (suppress || iterator.hasNext()) {
               // After the first pass suppress is false, so from then on the loop runs only while
               // elements remain.
               suppress = false;
               Object object = iterator.next();
               if (object instanceof IAdaptable) {
                   // Each adaptable object is mapped to its notation View and then to that view's
                   // edit part; objects without a registered part are skipped.
                   Object obj = viewer.getEditPartRegistry().get(((IAdaptable) object).getAdapter(View.class));
                   if (obj != null) {
                       toSelect.add(obj);
                   }
               }
           }
           // When nothing maps to an edit part, the viewer's current selection stays as it is.
           if (!toSelect.isEmpty()) {
               viewer.setSelection(new StructuredSelection(toSelect));
           }
        }
    }
  

  protected Rectangle getImageRectangle(){
    LIDiagramEditor roiEditor = null;
    
    ILIEditor editor = LIEditorUtil.getLastEditor();
    if (!(editor instanceof LIDiagramEditor)){
      // Null when the last editor is missing or is not a diagram editor.
      return null;
    }

    roiEditor = (LIDiagramEditor)editor;
    DiagramEditPart diagramEditPart = roiEditor.getDiagramEditPart();
    // Takes the diagram figure's first child as a FreeformLayer and uses its freeform extent.
    Rectangle rect = ((FreeformLayer)diagramEditPart.getFigure().getChildren().get(0)).getFreeformExtent();
    // The rectangle is translated in place into absolute coordinates.
    diagramEditPart.getFigure().translateToAbsolute(rect);
    return rect;
  }

  protected IFigure getParentFigure() {
      IFigure parentFigure = null;
      EditPart targetEditPart = getTargetEditPart();
      if (targetEditPart != null) {
          // A target that is not an AbstractGraphicalEditPart fails this cast; with no target the
          // result is null.
          parentFigure = ((AbstractGraphicalEditPart) targetEditPart).getFigure();
      }
      return parentFigure;
  }
  
  protected boolean canCreateMoreRois(){
    ILIEditor editor = LIEditorUtil.getLastEditor();
    // The editor check comes first, so without a diagram editor no dialog is shown.
    if (editor == null || !(editor instanceof LIDiagramEditor)) {
        return false;
    }
    
    if(!moreRoisAllowed()){
      MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
          Messages.AbstractWorkflowToolRoiCreation_0,
          Messages.AbstractWorkflowToolRoiCreation_1);
      return false;
    }
    
    return true;
  }
  
  protected int getShapeType() {
    return shapeType;
  }
}
