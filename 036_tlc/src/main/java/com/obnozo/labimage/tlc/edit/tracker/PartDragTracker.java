/*
 * Moves an edit part by dragging it inside its container. The source request is an
 * EditPartLocationRequest for the owning part, refreshed on each event with the pointer location
 * and whether the move is visible, which is false while MOD1 (copy) is held. Moves count only
 * while the pointer lies inside the parent's figure, or with MOD1 inside the part's own figure. On
 * release everything, including the base release handling and the hover reset, happens only when
 * the workflow selection state reports activation for the first entry of strings.
 */
package com.obnozo.labimage.tlc.edit.tracker;

import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.tlc.edit.handles.BandPeakHandle;
import com.obnozo.labimage.tlc.edit.requests.EditPartLocationRequest;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.tools.SimpleDragTracker;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;
import org.eclipse.swt.SWT;

/**
 * Tracker for dragging figures around the Diagram.
 * <p>
 * A straightforward SimpleDragTracker variant for dragging parts.
 */
public class PartDragTracker extends SimpleDragTracker
{
  /**
   * Dragged edit part; its figure supplies coordinate translation and its parent's figure the
   * bounds for a plain move.
   */
  private final GraphicalEditPart editPart;
  /**
   * Handle told mouseExited with a null event on release so hover feedback ends.
   */
  private final BandPeakHandle hoverListener;
  public static final String commandName = decode("");

  public PartDragTracker(BandPeakHandle newHoverListener, GraphicalEditPart owner)
  {
    hoverListener = newHoverListener;
    editPart = owner;
  }

  @Override
  protected boolean handleDragInProgress()
  {

    if (!isPointerInside())
    {
      return true;
    }

    updateSourceRequest();

    setCurrentCommand(getCommand());

    return true;
  }

  private boolean isPointerInside()
  {
    Point pointerLocation = getLocation().getCopy();
    editPart.getFigure().translateToRelative(pointerLocation);

    // Both branches translate the point relative to the part's own figure, even when testing the
    // parent's figure.
    if (getCurrentInput().isModKeyDown(SWT.MOD1))
    { // copy
      if (!editPart.getFigure().containsPoint(pointerLocation))
      {
        return false;
      }
    }
    else
    {
      // A part without a parent always counts as outside, so nothing is moved or executed for it.
      if (editPart.getParent() == null ||
          !((GraphicalEditPart) editPart.getParent()).getFigure().containsPoint(pointerLocation))
      {
        return false;
      }
    }
    return true;
  }

  @Override
  protected String getCommandName()
  {
    return commandName;
  }

  @Override
  protected Request createSourceRequest()
  {
    // Bound to the owning part once; location, move visibility and enabled flag are filled in by
    // updateSourceRequest.
    EditPartLocationRequest request = new EditPartLocationRequest(editPart);
    return request;
  }

  @Override
  protected Command getCommand()
  {

    List<?> operationSet = getOperationSet();
    CompoundCommand command = new CompoundCommand();
    // The second entry of strings is the debug label; the first is the workflow key used in
    // handleButtonUp.
    String DEBUG_LABEL = strings[1];
    command.setDebugLabel(DEBUG_LABEL);
    for (int i = 0; i < operationSet.size(); i++)
    {
      // Null contributions are skipped by CompoundCommand.add, and unwrap returns the lone command
      // or an unexecutable one when empty.
      Command contributionCommand = ((EditPart) operationSet.get(i)).getCommand(getSourceRequest());

      command.add(contributionCommand);
    }

    return command.unwrap();
  }
  
  /**
   * Executes the drag command on button release if the workflow selection state is activated.
   */
  @Override
  protected boolean handleButtonUp(int button) {
    // When the state is not activated the release returns true without calling the base handler,
    // ending hover feedback or executing anything.
    if (LIWorkflowSelectionState.getInstance().isActivated(strings[0])){
      
    
    super.handleButtonUp(button);
    hoverListener.mouseExited(null);

    //if mouse pointer is not inside this figure
    if (!isPointerInside())
    {
      return true;
    }

    updateSourceRequest();

    setCurrentCommand(getCommand());

    executeCurrentCommand();
    } 
    return true;
  }

  @Override
  protected void updateSourceRequest()
  {
    super.updateSourceRequest();

    if (editPart.getFigure() instanceof NodeFigure)
    {
      EditPartLocationRequest editPartLocationRequest = (EditPartLocationRequest) getSourceRequest();

      editPartLocationRequest.setLocation(getLocation());
      editPartLocationRequest.setMoveVisible(!getCurrentInput().isModKeyDown(SWT.MOD1)); // move

      // The enabled flag follows the same pattern as the other trackers: false during the drag,
      // kept false when the shared flag is zero, true otherwise.
      if (isInState(STATE_DRAG_IN_PROGRESS))
      {
        editPartLocationRequest.setEnabled(false);
        if (ValueEditTracker.IS_TRUE == 0){
          return;
        }
      }

      editPartLocationRequest.setEnabled(true);

    }
  }

  /**
   * Initialised after commandName in textual order; both use decode, which reads no static state.
   */
  private static final String[] strings = { decode(""), decode("") };

  /**
   * XORs each character with a key chosen by position modulo 5, keeping the length and interning
   * the result.
   */
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 1;
          break;
        case 1:
          key = 29;
          break;
        case 2:
          key = 75;
          break;
        case 3:
          key = 39;
          break;
        default:
          key = 3;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
