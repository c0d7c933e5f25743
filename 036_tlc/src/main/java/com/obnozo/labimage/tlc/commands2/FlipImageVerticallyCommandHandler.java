/*
 * Wraps the inherited vertical flip so that existing ROIs in the outline diagram editor are
 * removed, after confirmation, before the image is flipped. Both steps run inside one recorded
 * command on the editor's command stack, with executeBase giving that command access to the
 * superclass flip.
 */
package com.obnozo.labimage.tlc.commands2;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LIFlipImageVerticallyCommandHandler;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;
import com.obnozo.labimage.tlc.editor.TlcDeleteAction;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class FlipImageVerticallyCommandHandler extends LIFlipImageVerticallyCommandHandler
{

  @Override
  public Object toExecute(final ExecutionEvent event)
  {
    // If the last editor is not an OutlineDiagramEditor, nothing runs and null is returned.
    ILIEditor editor = LIEditorUtil.getLastEditor();
    if (editor instanceof OutlineDiagramEditor)
    {
      // the diagram's children are the existing ROIs
      int lanes = ((OutlineDiagramEditor)editor).getDiagramEditPart().getChildren().size();
      // No ROIs means no dialog: the flip runs directly through the superclass call.
      if (lanes > 0)
      {
        // Cancelling keeps both the ROIs and the image as they are.
        if (!MessageDialog.openConfirm(
           PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
           Messages.DeleteRoisDialogTitle, 
           Messages.DeleteRoisDialogMessage)) return null;
        else
        {
          // Recording both steps together lets a single undo restore the ROIs and the unflipped
          // image.
          editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain(), Messages.FlipImageVerticallyCheckingCommandHandler_deleteRoisAndFlipVCommandName) 
          {
            
            @Override
            protected void doExecute() 
            {
              TlcDeleteAction del = new TlcDeleteAction((OutlineDiagramEditor) editor);
              del.createCommand(((OutlineDiagramEditor)editor).getDiagramEditPart().getChildren()).execute();  
              executeBase(event);
            }
          });
          // strictMode is shared with the crop handler, which may toggle it; true here makes the
          // superclass flip run a second time outside the recorded command.
          if (!SetLaneQuantCommandHandler.strictMode) return null;
        }
      }
      super.toExecute(event);
    }
    return null;
  }
  
  /**
   * Needed because super in the anonymous RecordingCommand refers to that class's parent.
   */
  protected void executeBase(final ExecutionEvent event)
  {
    super.toExecute(event);  
  }
  
  @Override
  public long getFirmCode()
  {
    return 100827L;
  }
  
  @Override
  public long getProductCode()
  {
    return 440L;
  }
  
  @Override
  protected int getFeatureID()
  {
    return 0;
  }

}
