package com.obnozo.labimage.cc.drag;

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

import com.obnozo.labimage.roi.handle.RoiBendHandle;
import com.obnozo.labimage.cc.diagram.requests.IndexedLocationRequest;

public class NodeMoveTracker extends SimpleDragTracker {
	
	public static final String COMMAND_NAME = ""; //$NON-NLS-1$
	public static final String REQUEST_TYPE = ""; //$NON-NLS-1$
	
	private GraphicalEditPart editPart;

	// node index in figure
	private int index;
	
	private final RoiBendHandle mouseListener;

	/**
	 * Constructs a the edit part tracker for ROI handling.
	 * 
	 * @param mouseListener
	 *            the ROI handler
	 * @param owner
	 *            the associated edit part
	 * @param index
	 *            the node index
	 */
	public NodeMoveTracker(RoiBendHandle mouseListener, GraphicalEditPart owner, int index) {
		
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
		
		// check if position is out of parent, if not perform command
		if (!isWithinFigure() || TrackerValidation.isBlocked(editPart)) {
			return true;
		}

		updateSourceRequest();
		setCurrentCommand(getCommand());
		return true;
	}

	
	/**
	 * Checks if new node position is within parent's figure.
	 * @return <code>true</code> for inside, otherwise <code>false</code>.
	 */
	private boolean isWithinFigure() {
		
		Point copy = getLocation().getCopy();
		editPart.getFigure().translateToRelative(copy);
		
		if (copy.x < 0 || copy.y < 0)
			return false;
		
		return true;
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
		
		if (this.getCurrentInput().isModKeyDown(SWT.MOD3)) {
			prepareCopyRequest();
			if (!TrackerValidation.suppressUpdates) {
				setCurrentCommand(getCommand());
				executeCurrentCommand();
				return true;
			}
		}
		
		if (!isWithinFigure()) {
			return true;
		}

		updateSourceRequest();
		setCurrentCommand(getCommand());
		executeCurrentCommand();
		return true;
	}
	
	/**
	 * Prepares a {@link IndexedLocationRequest} for move or copy operation.
	 */
	protected void prepareCopyRequest() {
			
			if (editPart.getFigure() instanceof NodeFigure) {
				IndexedLocationRequest req = (IndexedLocationRequest) getSourceRequest();
				req.setIndex(index);
				req.setLocation(getLocation());
				req.setType(REQUEST_TYPE);
				req.setCopy(true);
			}
		
	}

	/**
	 * Updates the {@link IndexedLocationRequest} for move or copy action.
	 */
	@Override
	protected void updateSourceRequest() {
		
		super.updateSourceRequest();
		
		if (editPart.getFigure() instanceof NodeFigure) {
			IndexedLocationRequest req = (IndexedLocationRequest) getSourceRequest();
			req.setIndex(index);
			req.setLocation(getLocation());
			req.setConstrain(getCurrentInput().isModKeyDown(SWT.MOD1));
			if (isInState(STATE_DRAG_IN_PROGRESS)) {
				req.setCopy(false);
				if (!TrackerValidation.suppressUpdates)
					return;
			}
			req.setCopy(true);
		}
		
	}
	
	/**
	 * Creates and returns a new {@link IndexedLocationRequest}.
	 * @see org.eclipse.gef.tools.SimpleDragTracker#createSourceRequest()
	 * @return the created {@link IndexedLocationRequest}
	 */
	@Override
	protected Request createSourceRequest() {
		return new IndexedLocationRequest();
	}

	/**
	 * Creates the command for moving or duplicating.
	 * @return the command
	 * @see org.eclipse.gef.tools.SimpleDragTracker#getCommand()
	 */
	@Override
	protected Command getCommand() {
		
		List editparts = getOperationSet();

		CompoundCommand command;
		command = new CompoundCommand();
		command.setDebugLabel(DEBUG_LABEL);
		
		int i = 0;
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
	 * Returns the command name.
	 * @see org.eclipse.gef.tools.AbstractTool#getCommandName()
	 * @return the command name
	 */
	@Override
	protected String getCommandName() {
		return COMMAND_NAME;
	}

	private static final String DEBUG_LABEL = ""; //$NON-NLS-1$
}
