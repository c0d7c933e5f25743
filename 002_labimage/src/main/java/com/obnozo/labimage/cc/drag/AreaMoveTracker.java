/*
 * Drag tracker that moves an area figure. On each drag step it checks that the figure, recentred
 * on the pointer, still fits inside its parent and that TrackerValidation does not block the part.
 * It then refreshes a CopyLocationRequest with the pointer location, builds a command from the
 * operation set and repaints ancestors. On button up the request and command are rebuilt and
 * executed if the position still fits. The static TrackerValidation.suppressUpdates flag changes
 * the copy flag, the command loop and the repaint path.
 */
package com.obnozo.labimage.cc.drag;

import com.obnozo.labimage.cc.editpolicy.ImageDiagramEditPart;
import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.model.datamodelProject.Area;

import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.tools.SimpleDragTracker;
import org.eclipse.gmf.runtime.notation.Node;

import com.obnozo.labimage.roi.handle.RoiMoveHandle;
import com.obnozo.labimage.cc.diagram.requests.CopyLocationRequest;

public class AreaMoveTracker extends SimpleDragTracker {

	/**
	 * Its model must be a Node whose element is an Area and its figure an LIAreaFigure, because
	 * isWithinParent casts both.
	 */
	private GraphicalEditPart editPart;

	public static final String COMMAND_NAME=""; //$NON-NLS-1$
	
	private final RoiMoveHandle mouseListener;
	
	private static final String DEBUG_LABEL = "";//$NON-NLS-1$

	public AreaMoveTracker(RoiMoveHandle mouseListener, GraphicalEditPart owner) {
		this.mouseListener = mouseListener;
		this.editPart = owner;
	}

	/**
	 * Checks the position during movement.
	 * 
	 * @return <code>true</code>
	 * @see org.eclipse.gef.tools.SimpleDragTracker#handleDragInProgress()
	 */
	@Override
	protected boolean handleDragInProgress() {
		
		// check if position is out of parent, if not perform command
		if (!isWithinParent() || TrackerValidation.isBlocked(editPart)) {
			// Returning true keeps the drag going without calling setCurrentCommand, so an
			// out-of-bounds or blocked step leaves the previous command in place.
			return true;
		}

		// The request must be refreshed before getCommand, because every part in the operation set
		// receives this same request object.
		updateSourceRequest();
		setCurrentCommand(getCommand());
		
		EditPart parent = editPart.getParent();
		
		// A direct diagram parent is repainted, and unless suppressUpdates is set the method ends
		// here; with the flag set, the walk continues from the grandparent.
		if (editPart.getParent() instanceof ImageDiagramEditPart) {
			((ImageDiagramEditPart)editPart.getParent()).getFigure().repaint();
			if (!TrackerValidation.suppressUpdates) {
				((GraphicalEditPart)parent).getFigure().repaint();
				return true;
			}
			((GraphicalEditPart)parent).getFigure().repaint();
			parent = parent.getParent();
		}
		
		// iterate and repaint the ancestors up to the ImageDiagramEditPart
		while (!(parent instanceof ImageDiagramEditPart) && parent != null) {
			((GraphicalEditPart)parent).getFigure().repaint();
			// One level per pass; the walk stops at the first ImageDiagramEditPart ancestor, which
			// is repainted after the loop.
			parent = parent.getParent();
		}
		
		((GraphicalEditPart)parent).getFigure().repaint();
		return true;
	}
	
	/**
	 * Checks if new ROI position is within parent's figure. The current point
	 * is moved to the center of the roi and the target (parent) figure has to
	 * contain the accordingly translated bounds.
	 * 
	 * @return <code>true</code> for inside, otherwise <code>false</code>.
	 */
	private boolean isWithinParent() {

		// The copy keeps the tracker's own location unchanged by the translation to relative
		// coordinates.
		Point p = getLocation().getCopy();
		editPart.getFigure().translateToRelative(p);
		
		editPart.getFigure().repaint();
		
		LIAreaFigure rf = (LIAreaFigure) editPart.getFigure();
		Object o = editPart.getModel();
		Area a = (Area) ((Node) o).getElement();
		
		// shape types 0 and 1 use the north west and south east points
		if (a.getShapeType() == 0 || a.getShapeType() == 1) {
			
			// The centre is the midpoint of the north-west and south-east points: with (10,10) and
			// (30,50), the difference (20,40) halves to (10,20), giving (20,30).
			Point br = rf.getPolygonPoints().getPoint(rf.getIndexSouthEast());
			Point tl = rf.getPolygonPoints().getPoint(rf.getIndexNorthWest());
			Dimension diff = br.getDifference(tl).getScaled(0.5);
			Point center = tl.getTranslated(diff);

			// A pointer at (25,35) gives an offset of (5,5), so the figure bounds shifted by (5,5)
			// must lie wholly inside the parent's bounds.
			Dimension dim = p.getDifference(center);

			Rectangle r = editPart.getFigure().getBounds().getCopy();
			r.translate(new Point(dim.width, dim.height));
			
			GraphicalEditPart parentPart = (GraphicalEditPart) editPart
					.getParent();

			Rectangle parentBounds = parentPart.getFigure().getBounds();
			
			return parentBounds.contains(r);
		}
		// every other shape uses the bounds of the polygon points
		else {
			
			// Other shape types take the centre of the bounding box of all polygon points instead
			// of two named corners.
			Rectangle bounds = rf.getPolygonPoints().getBounds();
			Point tl = bounds.getTopLeft();
			Point br = bounds.getBottomRight();
			Point center = tl.getTranslated(br.getDifference(tl).getScaled(0.5));

			Dimension dim = p.getDifference(center);

			Rectangle r = editPart.getFigure().getBounds().getCopy();
			r.translate(new Point(dim.width, dim.height));

			GraphicalEditPart parentPart = (GraphicalEditPart) editPart
					.getParent();

			Rectangle parentBounds = parentPart.getFigure().getBounds();

			return parentBounds.contains(r);
		}
	}
	
	@Override
	protected String getCommandName() {
		return COMMAND_NAME;
	}

	@Override
	protected Request createSourceRequest() {
		return new CopyLocationRequest();
	}
	
	@Override
	protected Command getCommand() {
		
		// CompoundCommand.add skips null commands, and unwrap returns the single command when one
		// was added or an unexecutable command when none were.
		List editparts = getOperationSet();
		CompoundCommand command = new CompoundCommand();
		command.setDebugLabel(DEBUG_LABEL);
		int i = 0;
		// With suppressUpdates set, the first part is added before the loop starts at 1, so the
		// set must hold at least one part.
		if (TrackerValidation.suppressUpdates) {
			// the first operation is added without checking the size
			EditPart ep = (EditPart) editparts.get(i);
			command.add(ep.getCommand(getSourceRequest()));
			i++;
		}
		for (; i < editparts.size(); i++) {
			EditPart ep = (EditPart) editparts.get(i);
			command.add(ep.getCommand(getSourceRequest()));
		}
		return command.unwrap();
	}

	@Override
	protected boolean handleButtonUp(int button) {
		
		super.handleButtonUp(button);

		// The handle is told the mouse has left it, with a null event.
		mouseListener.mouseExited(null);
		
		if (!isWithinParent()) {
			return true;
		}
		
		// After the base button-up handling the tracker is not in the drag-in-progress state, so
		// the request is marked as a copy before execution.
		updateSourceRequest();
		setCurrentCommand(getCommand());
		executeCurrentCommand();
		return true;
	}
	
	@Override
	protected void updateSourceRequest() {
		
		super.updateSourceRequest();
		
		if (editPart.getFigure() instanceof LIAreaFigure) {
			CopyLocationRequest req = (CopyLocationRequest) getSourceRequest();
			req.setLocation(getLocation());
			// During the drag the flag is false unless suppressUpdates lets it fall through to
			// true; outside that state it is true.
			if (isInState(STATE_DRAG_IN_PROGRESS)) {
				req.setCopy(false);
				if (!TrackerValidation.suppressUpdates)
					return;
			}
			req.setCopy(true);
		}
		
	}
}
