/*
 * Turns a drag of a lane resize handle into commands from the lane edit parts in the operation
 * set. Each pointer move refills a ShapeResizeRequest with the anchor side, a pinned flag from the
 * MOD1 key, an active flag and a location. That location is not the pointer position but its
 * horizontal distance from the lane edge on that side, taken from the lane figure's polygon points
 * or side splines. The command is rebuilt on every move and executed once, at button release.
 */
package com.obnozo.labimage.tlc.edit.tracker;

import java.util.List;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.tools.SimpleDragTracker;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;
import org.eclipse.swt.SWT;

import com.obnozo.labimage.tlc.edit.figures.LaneFigure;
import com.obnozo.labimage.tlc.edit.handles.LaneResizeHandle2;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.requests.ShapeResizeRequest;

public class LaneResizeDragTracker extends SimpleDragTracker {
	private GraphicalEditPart editPart;
	/**
	 * A PositionConstants side. It is sent as the request index and selects the edge that
	 * getLocation measures from.
	 */
	private int anchorSide;
	
	public final static String commandName="";

	private final LaneResizeHandle2 delegate;
	private static final String debugLabel="";	//for debugging
	
	public LaneResizeDragTracker(LaneResizeHandle2 delegate, GraphicalEditPart editPart, int anchorSide){
		this.delegate=delegate;
		this.editPart = editPart;
		this.anchorSide = anchorSide;
	}

	@Override
	protected boolean handleDragInProgress() {
		updateSourceRequest();
		setCurrentCommand(getCommand());
		return true;
	}
	
	/**
	 * Left empty so the base class runs nothing at release. The command is run only by
	 * handleButtonUp below, after the request is refreshed.
	 */
	@Override
	protected void	performDrag(){
		// nothing to do here
	}
	
	@Override
	protected String getCommandName() {
		return commandName;
	}
	
	@Override
	protected Request createSourceRequest() {
		return new ShapeResizeRequest();
	}

	@Override
	protected Command getCommand() {
		/* only lane edit parts of the operation set contribute commands */
		List allParts = getOperationSet();
		
		CompoundCommand result=new CompoundCommand();
		result.setDebugLabel(debugLabel);	//for debugging
		for (int i = 0; i < allParts.size(); i++) {
			EditPart part = (EditPart)allParts.get(i);
			if (part instanceof Lane1DEditPart) {
				/* use getSourceRequest() since this holds the values set by updateSourceRequest() */
				result.add(part.getCommand(getSourceRequest()));
			}
		}
		// With one contributing lane, its command is returned directly instead of the compound.
		return result.unwrap();
	}
	@Override
	protected boolean handleButtonUp(int button) {
		super.handleButtonUp(button);

		delegate.mouseExited(null);
		
		// Refreshed after the base call has ended the drag state, so the executed request is
		// marked active.
		updateSourceRequest();
		setCurrentCommand(getCommand());
		executeCurrentCommand();

		return true;
	}
	
	@Override
	protected void updateSourceRequest() {
		super.updateSourceRequest();
		if (editPart.getFigure() instanceof NodeFigure) {
			ShapeResizeRequest request = (ShapeResizeRequest) getSourceRequest();
			request.setIndex(anchorSide);
			request.setLocation(getLocation());
			// MOD1 is Ctrl on Windows and Linux, and Command on macOS.
			request.setPinned(getCurrentInput().isModKeyDown(SWT.MOD1));
			if (isInState(STATE_DRAG_IN_PROGRESS)) {
				request.setActive(false);
			} else {
				request.setActive(true);
			}
		}
	}
	
	/* Horizontal distance of the pointer from the lane edge given by anchorSide; null for other sides. */
	@Override
	protected Point getLocation() {
		Point location=super.getLocation().getCopy();
		Point retval=null;
		// The edit part's figure must be a LaneFigure, or this cast throws ClassCastException.
		LaneFigure figure=(LaneFigure)editPart.getFigure();
		figure.translateToRelative(location);
		switch (anchorSide) {
			case PositionConstants.NORTH: {
				// The edge x is the mean of the first and last polygon points. With x values 20
				// and 80 the edge is at 50, so a pointer at relative x 65 gives (15, 0).
				retval = new Point(location.x - (figure.getPolygonPoints().getPoint(0).x + figure.getPolygonPoints().getPoint(figure.getPolygonPoints().size()-1).x)/2, 0);
				break;
			}
			case PositionConstants.NORTH_WEST: {
				retval = new Point(location.x - figure.getPolygonPoints().getPoint(0).x, 0);
				break;
			}
			case PositionConstants.WEST: {
				// y is the midpoint between the first point and the point at size/2-1. With 8
				// points and y values 10 and 110, y is 60. The x of the spline chosen by true at
				// that height is subtracted, truncated to int.
				int y = (figure.getPolygonPoints().getPoint(figure.getPolygonPoints().size()/2-1).y-figure.getPolygonPoints().getPoint(0).y)/2+figure.getPolygonPoints().getPoint(0).y;
				retval = new Point((int)(location.x - figure.getSplineFitter(true).computeValue(y)), 0);
				break;
			}
			case PositionConstants.SOUTH_WEST: {
				retval = new Point(location.x - figure.getPolygonPoints().getPoint(figure.getPolygonPoints().size()/2-1).x, 0);
				break;
			}
			case PositionConstants.SOUTH: {
				retval = new Point(location.x - (figure.getPolygonPoints().getPoint(figure.getPolygonPoints().size()/2-1).x + figure.getPolygonPoints().getPoint(figure.getPolygonPoints().size()/2).x)/2, 0);
				break;
			}
			case PositionConstants.SOUTH_EAST: {
				retval = new Point(location.x - figure.getPolygonPoints().getPoint(figure.getPolygonPoints().size()/2).x, 0);
				break;
			}
			case PositionConstants.EAST: {
				// Mirrors WEST on the other side, using the points at size/2 and size-1 and the
				// spline chosen by false.
				int y = (figure.getPolygonPoints().getPoint(figure.getPolygonPoints().size()/2).y-figure.getPolygonPoints().getPoint(figure.getPolygonPoints().size()-1).y)/2+figure.getPolygonPoints().getPoint(figure.getPolygonPoints().size()-1).y;
				retval = new Point((int)(location.x - figure.getSplineFitter(false).computeValue(y)), 0);
				break;
			}
			case PositionConstants.NORTH_EAST: {
				retval = new Point(location.x - figure.getPolygonPoints().getPoint(figure.getPolygonPoints().size()-1).x, 0);
				break;
			}
		}
		return retval;
	}
}
