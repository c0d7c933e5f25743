/*
 * Drag tracker that resizes a node figure at a fixed index. On each drag step not blocked by
 * TrackerValidation, it fills an IndexedBoundsRequest with the index, the pointer location and the
 * drag delta as size delta, then builds a command from the operation set. On button up it rebuilds
 * the command and executes it, with no containment check.
 */
package com.obnozo.labimage.cc.drag;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.tools.SimpleDragTracker;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;

import com.obnozo.labimage.roi.handle.RoiResizeHandle;
import com.obnozo.labimage.cc.diagram.requests.IndexedBoundsRequest;

public class NodeResizeTracker extends SimpleDragTracker {
	
	private GraphicalEditPart editPart;
	/**
	 * Copied unchanged into every request.
	 */
	private int index;
	
	private final RoiResizeHandle mouseListener;
	
	public static final String COMMAND_NAME = ""; //$NON-NLS-1$
	
	public NodeResizeTracker(RoiResizeHandle mouseListener,
			GraphicalEditPart owner, int index) {
		
		this.mouseListener = mouseListener;
		
		this.editPart = owner;
		this.index = index;
	}

	/**
	 * Checks the position during movement.
	 * 
	 * @return <code>true</code>
	 * @see org.eclipse.gef.tools.SimpleDragTracker#handleDragInProgress()
	 */
	@Override
	protected boolean handleDragInProgress() {
		// perform command unless dragging is blocked
		if (TrackerValidation.isBlocked(editPart)) {
			return true;
		}

		updateSourceRequest();
		setCurrentCommand(getCommand());
		return true;
	}
	
	
	@Override
	protected String getCommandName() {
		return COMMAND_NAME;
	}
	
	@Override
	protected Request createSourceRequest() {
		return new IndexedBoundsRequest();
	}
	
	@Override
	protected Command getCommand() {

		List editparts = getOperationSet();
		CompoundCommand command = new CompoundCommand();
		command.setDebugLabel(DEBUG_LABEL);
		int i = 0;
		// With suppressUpdates set, the first part is added before the loop starts at 1, so the
		// operation set must not be empty.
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
	
	/**
	 * Updates the roi shape on mouse up.
	 * 
	 * @param button
	 *            the button pressed
	 * @return <code>true</code> if handled
	 * @see org.eclipse.gef.tools.SimpleDragTracker#handleButtonUp(int)
	 */
	@Override
	protected boolean handleButtonUp(int button) {
		
		super.handleButtonUp(button);
		
		mouseListener.mouseExited(null);
		
		// No block check runs here, so the rebuilt command executes on every release.
		updateSourceRequest();
		setCurrentCommand(getCommand());
		executeCurrentCommand();
		return true;
	}
	
	@Override
	protected void updateSourceRequest() {
		super.updateSourceRequest();
		
		if (editPart.getFigure() instanceof NodeFigure) {
			IndexedBoundsRequest req = (IndexedBoundsRequest) getSourceRequest();
			req.setIndex(index);
			req.setLocation(getLocation());
			// The delta is the pointer's offset from the drag start: a start at (10,10) and a
			// pointer at (40,25) give (30,15).
			req.setSizeDelta(getDragMoveDelta());
			// Duplicate is false during the drag unless suppressUpdates is set; after release it
			// is true.
			if (isInState(STATE_DRAG_IN_PROGRESS)) {
				req.setDuplicate(false);
				if (!TrackerValidation.suppressUpdates)
					return;
			}
			req.setDuplicate(true);
		}
		
	}
	
	private static final String DEBUG_LABEL = "";//$NON-NLS-1$
}
