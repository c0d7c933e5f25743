/*
 * Moves a single point of a line figure, chosen by the index passed at construction. The source
 * request is a BendPointLocationRequest filled on every event with that index and the pointer
 * location; getCommand merges whatever commands the operation set's edit parts return for it.
 * isDragAllowed always returns true, so each move refreshes the request and current command. On
 * release, holding MOD3 on an interior point retypes the request through requestPointDeletion
 * before it is executed.
 */
package com.obnozo.labimage.tlc.edit.tracker;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.tools.SimpleDragTracker;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;
import org.eclipse.swt.SWT;

import com.obnozo.labimage.tlc.edit.figures.GrimaceLineFigure;
import com.obnozo.labimage.tlc.edit.handles.LaneBendHandle;
import com.obnozo.labimage.tlc.edit.requests.BendPointLocationRequest;

/**
 * Tracker for moving the points of a line figure.
 */

public class PointDragTracker extends SimpleDragTracker
{

  /**
   * Owning edit part; on release its figure is cast to GrimaceLineFigure to count the polygon
   * points.
   */
  private GraphicalEditPart editPart;
  /**
   * Handle that receives mouseExited with a null event on release.
   */
  private final LaneBendHandle hoverListener;
  /**
   * Position of the dragged point; it is set only here, in the constructor.
   */
  private int pointIndex;
  private static final String DEBUG_LABEL = decode("");
  /**
   * Type set on the request by requestPointDeletion.
   */
  public static final String requestType = decode("");
  public static final String commandName = decode("");

  /**
   * Instantiates a new point drag tracker.
   * 
   * @param newHoverListener
   *          the new hover listener
   * @param owner
   *          the owner
   * @param index
   *          the index
   */
  public PointDragTracker(LaneBendHandle newHoverListener, GraphicalEditPart owner, int index)
  {
    hoverListener = newHoverListener;
    editPart = owner;
    pointIndex = index;
  }

  /**
   * {@inheritDoc}
   * 
   * @see org.eclipse.gef.tools.AbstractTool#handleDragInProgress()
   */
  @Override
  protected boolean handleDragInProgress()
  {

    // isDragAllowed always returns true, so this early return is never taken.
    if (!isDragAllowed())
    {
      return true;
    }

    updateSourceRequest();

    setCurrentCommand(getCommand());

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
    // Starts empty; updateSourceRequest fills position and location, and no edit part is attached
    // here.
    BendPointLocationRequest request = new BendPointLocationRequest();
    return request;
  }

  @Override
  protected Command getCommand()
  {
    List<?> operationSet = getOperationSet();
    CompoundCommand command = new CompoundCommand();

    command.setDebugLabel(DEBUG_LABEL);

    for (int i = 0; i < operationSet.size(); i++)
    {
      // Null contributions are skipped; unwrap yields the lone command or an unexecutable one when
      // none were added.
      Command contributionCommand = ((EditPart) operationSet.get(i)).getCommand(getSourceRequest());
      command.add(contributionCommand);
    }

    return command.unwrap();

  }

  /**
   * returns whether dragging or point creation is allowed.
   * 
   * @return always true
   */
  private boolean isDragAllowed()
  {
    return true;
  }

  /**
   * {@inheritDoc}
   * 
   * @see org.eclipse.gef.tools.SimpleDragTracker#handleButtonUp(int)
   */
  @Override
  protected boolean handleButtonUp(int button)
  {

    super.handleButtonUp(button);
    hoverListener.mouseExited(null);

    // Endpoints are excluded: with five polygon points only indices 1 to 3 qualify, while 0 and 4
    // take the plain move path.
    if (getCurrentInput().isModKeyDown(SWT.MOD3) && (pointIndex != 0) &&
        (pointIndex != ((GrimaceLineFigure) editPart.getFigure()).getPolygonPoints().size() - 1))
    {

      requestPointDeletion();
      // With the shared flag at zero the retyped request is executed and the method returns;
      // otherwise the normal update and execution below run with the retyped request.
      if (ValueEditTracker.IS_TRUE == 0)
      {
        setCurrentCommand(getCommand());
        executeCurrentCommand();
        return true;
      }

    }

    if (!isDragAllowed())
    {
      return true;
    }

    updateSourceRequest();

    setCurrentCommand(getCommand());

    executeCurrentCommand();

    return true;
  }

  /**
   * Prepares the source request for the point at the tracked index.
   */
  protected void requestPointDeletion()
  {
    // If the figure is not a NodeFigure the request is left untouched and keeps its previous type
    // and fields.
    if (editPart.getFigure() instanceof NodeFigure)
    {
      BendPointLocationRequest request = (BendPointLocationRequest) getSourceRequest();
      request.setPosition(pointIndex);
      request.setLocation(getLocation());
      request.setType(requestType);
      request.setLocked(true);
    }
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

    if (editPart.getFigure() instanceof NodeFigure)
    {
      BendPointLocationRequest request = (BendPointLocationRequest) getSourceRequest();

      request.setPosition(this.pointIndex);

      request.setLocation(getLocation());

      // The request is unlocked during the drag and stays so when the shared flag is zero; it is
      // locked outside the drag state, as on release.
      if (isInState(STATE_DRAG_IN_PROGRESS))
      {
        request.setLocked(false);
        if (ValueEditTracker.IS_TRUE == 0)
        {
          return;
        }
      }

      request.setLocked(true);
    }
  }

  /**
   * Position-keyed XOR over a five-value cycle; same length out as in, reversible by a second
   * call, result interned.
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
          key = 54;
          break;
        case 1:
          key = 57;
          break;
        case 2:
          key = 57;
          break;
        case 3:
          key = 53;
          break;
        default:
          key = 20;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
