/*
 * Tracks a resize drag from one indexed handle. Each step at non-negative figure-relative
 * coordinates fills a ShapeMoveRequest with the handle index, the pointer location and the drag
 * move delta as size delta, then gathers commands from the operation-set parts. On release the
 * hover handle is notified. If the pointer is still in range, the command is rebuilt and executed.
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

import com.obnozo.labimage.tlc.edit.handles.LaneResizeHandle3;
import com.obnozo.labimage.tlc.edit.requests.ShapeMoveRequest;

public class SizeDragTracker extends SimpleDragTracker {

	private GraphicalEditPart sourcePart;
	private int handleIndex;
	public static final String commandName;
	/**
	 * Told via mouseExited, with a null event, on every release.
	 */
	private final LaneResizeHandle3 hoverHandler;
	private static final String debugLabel;

	@Override
	protected boolean handleDragInProgress() {
		if(!isInsideBounds()){
			return true;
		}
		updateSourceRequest();
		setCurrentCommand(getCommand());
		return true;
	}
	
	private boolean isInsideBounds() {
		Point p = getLocation().getCopy();
		sourcePart.getFigure().translateToRelative(p);
		// The check covers only the figure's left and top edges; a relative point of (-3, 10) is
		// rejected.
		if(p.x < 0 || p.y < 0)return false;
		return true;
	}

	public SizeDragTracker(LaneResizeHandle3 hoverHandler,
			GraphicalEditPart sourcePart, int handleIndex) {
		super();
		this.hoverHandler=hoverHandler;
		this.sourcePart=sourcePart;
		this.handleIndex=handleIndex;
	}

	protected String getCommandName() {
		return commandName;
	}

	protected Request createSourceRequest() {
		ShapeMoveRequest request = new ShapeMoveRequest();
		return request;
	}

	/**
	 * The same request goes to every part. Null results are dropped, and unwrap returns the lone
	 * command when there is exactly one.
	 */
	protected Command getCommand() {
		int mode = TrackerFlags.mode;
		List editparts = getOperationSet();
		CompoundCommand cc = new CompoundCommand();
		cc.setDebugLabel(debugLabel);
		// with the flag set, the first entry is taken without checking the size
		for (int i = 0; (i == 0 && mode != 0) || i < editparts.size(); i++) {
			EditPart ep = (EditPart) editparts.get(i);
			cc.add(ep.getCommand(getSourceRequest()));
		}
		return cc.unwrap();
	}

	/**
	 * If the target request is able to be performed, an executable command is
	 * created and executed.
	 * @param button the button being released
	 * @see org.eclipse.gef.tools.AbstractTool#handleButtonUp(int)
	 */
	@Override
	protected boolean handleButtonUp(int button) {
		super.handleButtonUp(button);
		hoverHandler.mouseExited(null);
		// A release outside the range executes nothing, even if earlier steps set a current
		// command.
		if(!isInsideBounds()){
			return true;
		}
		updateSourceRequest();
		setCurrentCommand(getCommand());
		executeCurrentCommand();
		return true;
	}
	
	@Override
	protected void updateSourceRequest() {
		super.updateSourceRequest();
		if(sourcePart.getFigure() instanceof NodeFigure){
			ShapeMoveRequest ddr = (ShapeMoveRequest) getSourceRequest();
			ddr.setIndex(handleIndex);
			ddr.setLocation(getLocation());
			// The size delta is the whole move since the drag began, not the change since the last
			// step.
			ddr.setSizeDelta(getDragMoveDelta());
			if (isInState(STATE_DRAG_IN_PROGRESS)) {
				// During a drag in mode zero the request stays inactive; in every other case it
				// ends active.
				ddr.setActive(false);
				if (TrackerFlags.mode == 0) {
					return;
				}
			}
			ddr.setActive(true);
		}
	}
	
	static {
		debugLabel = decode("");
		commandName = decode("");
	}

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(String string) {
		// XORs each character with one of five fixed values, picked by its index modulo 5, and
		// interns the result.
		final char element[] = string.toCharArray();

		for (int k1 = 0; k1 < element.length; k1++) {
			int l1 = 0;

			switch (k1 % 5) {
			case 0:
				l1 = 70;
				break;
			case 1:
				l1 = 25;
				break;
			case 2:
				l1 = 13;
				break;
			case 3:
				l1 = 99;
				break;
			default:
				l1 = 93;
				break;
			}

			element[k1] ^= l1;
		}

		return new String(element).intern();
	}
}
