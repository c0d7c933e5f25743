/*
 * Builds the semantic destroy command for an area node in the diagram. getDestroyElementCommand
 * first collects edge, child and shortcut deletions into one compound command. It then adds the
 * destroy command for the element itself, followed by a command from
 * HelperCommands.createRenameAreasCommand for the destroyed element's container.
 * addChildDestroyCommands adds a destroy command for each child node of visual type 50002, but
 * only when the host view lacks the annotation this class checks. When that annotation is present,
 * the view itself becomes the target of the destroy request.
 */
package com.obnozo.labimage.si.diagram.edit;

import com.obnozo.labimage.core.diagram.external.core.edit.LILabImageBaseItemSemanticEditPolicy;
import com.obnozo.labimage.si.helper.HelperCommands;
import com.obnozo.labimage.si.helper.HelperSi;

import java.util.Iterator;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.emf.type.core.commands.DestroyElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

class AreaDestroyPolicy extends LILabImageBaseItemSemanticEditPolicy
{
  private static final String annotationSource = "".intern();        //$NON-NLS-1$

  /**
   * Creation is passed to the base policy unchanged.
   */
  protected Command getCreateCommand(CreateElementRequest req)
  {
    return super.getCreateCommand(req);
  }

  protected Command getDestroyElementCommand(DestroyElementRequest req)
  {
    boolean toggleDebugFlag = AreaRoiEditPart.toggle;
    
    CompoundCommand cc = getDestroyEdgesCommand();
    addChildDestroyCommands(cc);
    addDestroyShortcutsCommand(cc);
    View view = (View)getHost().getModel();
    // With the annotation present, the request is retargeted at the host view, so the view is
    // destroyed instead of its semantic element; addChildDestroyCommands skips its loop in the
    // same case.
    if(view.getEAnnotation(annotationSource) != null)
    {
      req.setElementToDestroy(view);
    }
    
    cc.add(getGEFWrapper(new DestroyElementCommand(req)));
    // The rename command reads the element to destroy after any retargeting above, so it and the
    // destroy command always refer to the same object.
    cc.add(getGEFWrapper(HelperCommands.getInstance().createRenameAreasCommand(req.getElementToDestroy().eContainer(), req.getElementToDestroy())));
    // At least the destroy and rename commands were added, so unwrap returns the compound itself
    // rather than a single command.
    Command command = cc.unwrap();
    if(toggleDebugFlag)
      HelperSi.debugFlag++;
    return command;
  }

  private void addChildDestroyCommands(CompoundCommand cmd)
  {
    boolean toggleDebugFlag = AreaRoiEditPart.toggle;
    View view = (View)getHost().getModel();
    if(view.getEAnnotation(annotationSource) == null)
    {
      // with the flag set, the first child is taken without a hasNext() check
      for(Iterator it = view.getChildren().iterator(); toggleDebugFlag || it.hasNext(); toggleDebugFlag = false)
      {
        Node node = (Node)it.next();
        // Only children of visual type 50002 get their own destroy command; other child types are
        // passed over.
        switch(new Integer(node.getType()).intValue())
        {
        case 50002:
          cmd.add(getDestroyElementCommand(node));
          break;
        }
      }
    }
  }
}
