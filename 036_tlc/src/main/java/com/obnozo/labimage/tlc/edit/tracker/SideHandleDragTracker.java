/*
 * Tracks a drag on one numbered handle of a region figure. It sends a DragLocationRequest with the
 * handle index, pointer location and a MOD1 pinned flag to each operation-set part. Steps whose
 * pointer lies left of or above the figure's origin are ignored, and on release the command is
 * rebuilt and executed. Releasing with MOD3 on a handle that matches none of the four corner
 * indices instead retypes the request to requestType; in mode zero this is executed at once,
 * skipping the bounds check.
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
import com.obnozo.labimage.tlc.edit.handles.CornerHandle;
import com.obnozo.labimage.tlc.edit.requests.DragLocationRequest;

public class SideHandleDragTracker extends SimpleDragTracker {

	private GraphicalEditPart sourcePart;
	/**
	 * The handle number passed as the request index, compared against the RoiFigure corner indices
	 * on release.
	 */
	private int handleIndex;
	public static final String commandName;
	public static final String requestType;
	private final CornerHandle hoverHandler;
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
		// Only negative coordinates are rejected. A relative point of (-1, 5) fails, while (0, 0)
		// or (400, 7) passes.
		if(p.x < 0 || p.y < 0)return false;
		return true;
	}

	public SideHandleDragTracker(CornerHandle hoverHandler,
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
		DragLocationRequest request = new DragLocationRequest();
		return request;
	}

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
		// This is called before any check, so the hover handle is notified on every release.
		hoverHandler.mouseExited(null);
		if(getCurrentInput().isModKeyDown(SWT.MOD3)){	
			// A non-corner handle released with MOD3 takes the retyping path, which does not call
			// super.updateSourceRequest or set the pinned flag.
			if(handleIndex!=((RoiFigure)sourcePart.getFigure()).getIndexNorthEast()&&
					handleIndex!=((RoiFigure)sourcePart.getFigure()).getIndexNorthWest()&&
					handleIndex!=((RoiFigure)sourcePart.getFigure()).getIndexSouthEast()&&
					handleIndex!=((RoiFigure)sourcePart.getFigure()).getIndexSouthWest()){
				prepareSourceRequest();
				// In a nonzero mode, the retyped request falls through to the normal bounds check
				// and update below.
				if (TrackerFlags.mode == 0) {
					setCurrentCommand(getCommand());
					executeCurrentCommand();
					return true;
				}
			}
		}
		
		if(!isInsideBounds()){
			return true;
		}
		updateSourceRequest();
		setCurrentCommand(getCommand());
		executeCurrentCommand();
		
		return true;
	}
	
	/**
	 * Unlike updateSourceRequest, this sets the request type and always marks the request active.
	 * It acts on NodeFigure sources only.
	 */
	protected void prepareSourceRequest() {
		if(sourcePart.getFigure() instanceof NodeFigure){
			DragLocationRequest ddr = (DragLocationRequest) getSourceRequest();
			ddr.setIndex(handleIndex);
			ddr.setLocation(getLocation());
			ddr.setType(requestType);
			ddr.setActive(true);
			
		}
	}
	
	@Override
	protected void updateSourceRequest() {
		super.updateSourceRequest();
		if(sourcePart.getFigure() instanceof NodeFigure){
			DragLocationRequest ddr = (DragLocationRequest) getSourceRequest();
			ddr.setIndex(handleIndex);
			ddr.setLocation(getLocation());
			// Holding MOD1 during a step or release pins the request. During a drag in mode zero
			// the request stays inactive; otherwise it ends active.
			ddr.setPinned(getCurrentInput().isModKeyDown(SWT.MOD1));
			if (isInState(STATE_DRAG_IN_PROGRESS)) {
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
		requestType = decode("");
	}

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(String string) {
		// XORs each character with one of five fixed values, picked by its index modulo 5, and
		// interns the result.
		final char element[] = string.toCharArray();

		for (int j = 0; j < element.length; j++) {
			int k = 0;

			switch (j % 5) {
			case 0:
				k = 37;
				break;
			case 1:
				k = 125;
				break;
			case 2:
				k = 57;
				break;
			case 3:
				k = 93;
				break;
			default:
				k = 22;
				break;
			}

			element[j] ^= k;
		}

		return new String(element).intern();
	}
}
