/*
 * Resizes a figure when the user drags one of its handles. createSourceRequest builds a single
 * ResizeBoundsRequest holding the owning edit part and an offset derived from the handle index,
 * and updateSourceRequest refreshes it with handle index, pointer location, size delta and copy
 * modifier. getCommand asks every edit part in the operation set for a command on that request and
 * merges the results. During the drag the command is only stored as the current command;
 * handleButtonUp executes it, after first retyping the request through requestHandleChange when
 * MOD3 is held on a handle that is not a corner.
 */
package com.obnozo.labimage.tlc.edit.tracker;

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

import com.obnozo.labimage.tlc.edit.figures.RoiFigure;
import com.obnozo.labimage.tlc.edit.handles.LaneResizeHandle;
import com.obnozo.labimage.tlc.edit.requests.ResizeBoundsRequest;

/**
 * Tracker for resizing a figure via its handles.
 */
public class HandleDragTracker extends SimpleDragTracker
{

  /**
   * Debug label put on every compound command built by getCommand; like the other constants it is
   * produced by decode when the class is initialised.
   */
  private final static String DEBUG_LABEL = decode("");
  /** The Constant commandName. */
  public static final String commandName = decode("");

  /**
   * Handle that created this tracker; on release it gets mouseExited with a null event so its
   * hover feedback ends.
   */
  private final LaneResizeHandle hoverListener;

  /**
   * Edit part being resized; its figure is the reference for coordinate translation and is cast to
   * RoiFigure on release.
   */
  private GraphicalEditPart editPart;

  /**
   * Index of the dragged handle; it selects the offset in getDirection and is compared with the
   * figure's corner indices in handleButtonUp.
   */
  private int handleIndex;

  /**
   * Type set on the request by requestHandleChange, so edit parts receive it instead of the
   * request's default type.
   */
  public static final String requestType = decode("");

  /**
   * Instantiates a new handle drag tracker.
   * 
   * @param listener
   *          the listener
   * @param owner
   *          the owner
   * @param handleIndex
   *          the handle index
   */
  public HandleDragTracker(LaneResizeHandle listener, GraphicalEditPart owner, int handleIndex)
  {
    super();
    hoverListener = listener;
    this.editPart = owner;
    setHandleIndex(handleIndex);
  }

  /**
   * Handle drag in progress.
   * 
   * @return true, if successful
   * 
   * @see org.eclipse.gef.tools.AbstractTool#handleDragInProgress()
   */
  @Override
  protected boolean handleDragInProgress()
  {
    // A move whose pointer lies left of or above the figure is ignored: the request and current
    // command keep their last values, and true still reports the event as handled.
    if (!isWithinFigure())
    {
      return true;
    }

    updateSourceRequest();

    // Only stores the command for feedback; nothing is executed until handleButtonUp.
    setCurrentCommand(getCommand());

    return true;
  }

  private boolean isWithinFigure()
  {
    // Works on a copy because translateToRelative changes its argument in place.
    Point newLocation = getLocation().getCopy();

    editPart.getFigure().translateToRelative(newLocation);

    // Only the left and top edges are checked, so a point translated to (-3, 40) is rejected while
    // (5000, 40) is accepted.
    if (newLocation.x < 0 || newLocation.y < 0)
    {
      return false;
    }
    return true;
  }

  /**
   * {@inheritDoc}
   * 
   * @see org.eclipse.gef.tools.SimpleDragTracker#getCommandName()
   */
  @Override
  protected String getCommandName()
  {
    return commandName;
  }

  /**
   * {@inheritDoc}
   * 
   * @see org.eclipse.gef.tools.SimpleDragTracker#createSourceRequest()
   */
  @Override
  protected Request createSourceRequest()
  {
    // Built once per drag; the edit part, offset and constrained flag set here stay fixed, while
    // updateSourceRequest rewrites the other fields on each event.
    ResizeBoundsRequest request = new ResizeBoundsRequest();
    request.setEditParts(editPart);
    request.setOffset(getDirection());
    request.setConstrained(true);
    return request;
  }

  /**
   * Maps the handle index to the offset of the resize request.
   */
  private int getDirection()
  {

    // Handles 0 and 3 give offset 0, handles 1 and 2 give 1, and any other index, such as 5, gives
    // -1.
    if (handleIndex == 0 || handleIndex == 3)
    {
      return 0;
    }
    if (handleIndex == 1 || handleIndex == 2)
    {
      return 1;
    }
    return -1;
  }

  @Override
  protected Command getCommand()
  {
    List<?> operationSet = getOperationSet();
    CompoundCommand command = new CompoundCommand();

    command.setDebugLabel(DEBUG_LABEL);

    for (int i = 0; i < operationSet.size(); i++)
    {
      // A part may contribute null, which CompoundCommand.add skips; unwrap then returns the
      // single command when there is only one, or an unexecutable command when there are none.
      Command contributionCommand = ((EditPart) operationSet.get(i)).getCommand(getSourceRequest());
      command.add(contributionCommand);

    }
    return command.unwrap();
  }

  /**
   * {@inheritDoc}
   * 
   * @see org.eclipse.gef.tools.SimpleDragTracker#handleButtonUp(int)
   */
  @Override
  protected boolean handleButtonUp(int button)
  {

    // The base release handling and the hover reset run before any handle-index or bounds test, so
    // they happen even when nothing is executed here.
    super.handleButtonUp(button);
    hoverListener.mouseExited(null);

    // Corner indices come from the figure, so with MOD3 held the figure must be a RoiFigure or the
    // cast fails; corner handles always take the plain resize path.
    if (getCurrentInput().isModKeyDown(SWT.MOD3) &&
        handleIndex != ((RoiFigure) editPart.getFigure()).getIndexNorthEast() &&
        handleIndex != ((RoiFigure) editPart.getFigure()).getIndexNorthWest() &&
        handleIndex != ((RoiFigure) editPart.getFigure()).getIndexSouthEast() &&
        handleIndex != ((RoiFigure) editPart.getFigure()).getIndexSouthWest())
    {
      requestHandleChange();
      // With the shared flag at zero the retyped request is executed and the method returns at
      // once; otherwise control falls through and the retyped request goes through the normal
      // update below.
      if (ValueEditTracker.IS_TRUE == 0)
      {
        setCurrentCommand(getCommand());
        executeCurrentCommand();
        return true;
      }
    }

    // A release left of or above the figure executes nothing.
    if (!isWithinFigure())
    {
      return true;
    }

    updateSourceRequest();

    setCurrentCommand(getCommand());

    executeCurrentCommand();

    return true;
  }

  /**
   * {@inheritDoc}
   * 
   * @see org.eclipse.gef.tools.SimpleDragTracker#updateSourceRequest()
   */
  @Override
  protected void updateSourceRequest()
  {
    super.updateSourceRequest();

    // Only NodeFigure figures get these fields filled; for any other figure the request keeps just
    // what the base update set.
    if (editPart.getFigure() instanceof NodeFigure)
    {
      ResizeBoundsRequest resizeBoundsRequest = (ResizeBoundsRequest) getSourceRequest();

      resizeBoundsRequest.setHandleIndex(getHandleIndex());
      resizeBoundsRequest.setLocation(getLocation());
      resizeBoundsRequest.setSizeDelta(getDragMoveDelta());
      resizeBoundsRequest.setCopying(getCurrentInput().isModKeyDown(SWT.MOD1)); // copy
      resizeBoundsRequest.setSnapping(false);

      // While the drag is in progress the request is marked as not dragging, and with the shared
      // flag at zero it stays so; outside that state, as on release, it is marked dragging.
      if (isInState(STATE_DRAG_IN_PROGRESS))
      {
        resizeBoundsRequest.setDragging(false);
        if (ValueEditTracker.IS_TRUE == 0)
        {
          return;
        }
      }

      resizeBoundsRequest.setDragging(true);

    }
  }

  /**
   * Request handle change.
   */
  protected void requestHandleChange()
  {
    // Unlike updateSourceRequest this leaves the size delta and copy flag as they were and only
    // changes index, location, type and dragging flag.
    if (editPart.getFigure() instanceof NodeFigure)
    {
      ResizeBoundsRequest resizeBoundsRequest = (ResizeBoundsRequest) getSourceRequest();
      resizeBoundsRequest.setHandleIndex(this.handleIndex);
      resizeBoundsRequest.setLocation(getLocation());
      resizeBoundsRequest.setType(requestType);
      resizeBoundsRequest.setDragging(true);
    }
  }

  /**
   * Sets the handle index.
   * 
   * @param handleIndex
   *          the new handle index
   */
  public void setHandleIndex(int handleIndex)
  {
    this.handleIndex = handleIndex;
  }

  /**
   * Gets the handle index.
   * 
   * @return the handle index
   */
  public int getHandleIndex()
  {
    return handleIndex;
  }

  /**
   * Each character is XORed with a key picked by its position modulo 5, so output length equals
   * input length and applying the method twice restores the input; the result is interned.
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
          key = 111;
          break;
        case 1:
          key = 60;
          break;
        case 2:
          key = 109;
          break;
        case 3:
          key = 32;
          break;
        default:
          key = 53;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
