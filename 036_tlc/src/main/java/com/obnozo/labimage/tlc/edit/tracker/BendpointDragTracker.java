/*
 * Tracks a drag of a bendpoint handle and turns it into commands. On each move it fills a
 * PointRequest with the handle's side index, offset and location, asks every edit part in the
 * operation set for a command, and runs the result on button release. Updates happen only while
 * one part is selected and the handle's span stays inside the parent figure's bounds. Holding Alt
 * at release skips that check and sends a request that also carries requestType.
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

import com.obnozo.labimage.tlc.edit.handles.BendpointHandle;
import com.obnozo.labimage.tlc.edit.requests.PointRequest;

public class BendpointDragTracker extends SimpleDragTracker {
	private GraphicalEditPart editPart;
	/**
	 * Copied into the request as its anchor. offset below likewise becomes the request's offset.
	 */
	private int sideIndex;
	private int offset;
	private int width; // width of the handle, used to limit the drag tracking to the parent size
	
	public final static String commandName = "";
	public final static String requestType = "";

	private final BendpointHandle delegate;
	private static final String debugLabel = ""; // for debugging

	public BendpointDragTracker(BendpointHandle delegate, GraphicalEditPart editPart, int sideIndex, int offset, int width) {
		this.delegate = delegate;
		this.editPart = editPart;
		this.sideIndex = sideIndex;
		this.offset = offset;
		this.width = width;
	}

	@Override
	protected boolean handleDragInProgress() {
		if (isWithinParentBounds()) {
			updateSourceRequest();
			setCurrentCommand(getCommand());
		} else {
			return true;
		}
		return true;
	}

	private boolean isWithinParentBounds() {
		// With more than one part selected this reports out of bounds, so drag updates and the
		// release command without Alt are skipped.
		if (getCurrentViewer().getSelectedEditParts().size() > 1) {
			return false;
		}
		/* Limit the drag tracking to the parent size. */
		Point relative = getLocation().getCopy();
		editPart.getFigure().translateToRelative(relative);
		// Both ends of the handle's span around the pointer are tested. With width 10 and a
		// relative x of 100, the points x=95 and then x=105 must each lie inside the parent
		// figure's bounds.
		relative.x -= width / 2;
		if (! ((GraphicalEditPart) editPart.getParent()).getFigure().getBounds().contains(relative)) {
			return false;
		}
		relative.x += width;
		if (! ((GraphicalEditPart) editPart.getParent()).getFigure().getBounds().contains(relative)) {
			return false;
		}
		return true;
	}
	
	@Override
	protected String getCommandName() {
		return commandName;
	}
	
	@Override
	protected Request createSourceRequest() {
		return new PointRequest();
	}
	
	@Override
	protected Command getCommand() {
		List operationSet = getOperationSet();
		
		CompoundCommand result = new CompoundCommand();
		result.setDebugLabel(debugLabel);
		for (int i = 0; i < operationSet.size(); i++) {
			result.add(((EditPart)operationSet.get(i)).getCommand(getSourceRequest()));
		}
		// unwrap hands back the lone command when exactly one part contributes, and the compound
		// otherwise.
		return result.unwrap();
	}
	
	@Override
	protected boolean handleButtonUp(int button) {
		super.handleButtonUp(button);
		
		delegate.mouseExited(null);
		
		// Alt skips the bounds check and fills the request through setupRequest, which sets its
		// type and marks it selected.
		if (getCurrentInput().isModKeyDown(SWT.MOD3)) { // alt
			setupRequest();
			setCurrentCommand(getCommand());
			executeCurrentCommand();
			return true;
		}
		if (isWithinParentBounds()) {
			updateSourceRequest();
			setCurrentCommand(getCommand());
			executeCurrentCommand();
		} else {
			return true;
		}
		return true;
	}
	
	protected void setupRequest() {
		// For figures other than NodeFigure the request keeps whatever it already holds.
		if (editPart.getFigure() instanceof NodeFigure) {
			PointRequest request = (PointRequest) getSourceRequest();
			request.setAnchor(sideIndex);
			request.setOffset(offset);
			request.setLocation(getLocation());
			request.setType(requestType);
			request.setSelected(true);
		}
	}
	
	@Override
	protected void updateSourceRequest() {
		super.updateSourceRequest();

		if (editPart.getFigure() instanceof NodeFigure) {
			PointRequest request = (PointRequest) getSourceRequest();
			request.setAnchor(sideIndex);
			request.setOffset(offset);
			request.setLocation(getLocation());
			// During a drag the request is marked unselected. On release the base call has already
			// left that state, so the final request is marked selected.
			if (isInState(STATE_DRAG_IN_PROGRESS)) {
				request.setSelected(false);
			} else {
				request.setSelected(true);
			}
		}
	}
}
