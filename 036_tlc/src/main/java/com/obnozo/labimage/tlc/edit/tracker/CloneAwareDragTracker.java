/*
 * Extends the GMF drag tracker with a modifier-key clone gesture and duplicate-aware drop
 * commands. Pressing with MOD3 held on the primary-selected part skips normal dragging and at once
 * runs a location command gathered from every operation-set part. On drop, addSourceCommands first
 * adds a duplicate command from the target part when cloning is active. It then adds the operation
 * set's commands under a request type that depends on the primary flag, unless mode is zero in the
 * clone case.
 */
package com.obnozo.labimage.tlc.edit.tracker;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.LocationRequest;
import org.eclipse.gef.tools.ToolUtilities;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.DuplicateRequest;
import org.eclipse.gmf.runtime.diagram.ui.tools.DragEditPartsTrackerEx;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.IMapMode;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;
import org.eclipse.swt.SWT;

public class CloneAwareDragTracker extends DragEditPartsTrackerEx {

	/**
	 * Index 0 labels location commands, 1 and 3 are the request types for non-primary and primary
	 * calls, and 2 is the type the target request is left with.
	 */
	private static final String[] requestTypes;
	public static final String commandName;

	public CloneAwareDragTracker(EditPart sourceEditPart) {
		super(sourceEditPart);
	}

	@Override
	protected boolean handleButtonDown(int button) {
		// Returning true without calling super means this press never reaches the inherited
		// button-down handling.
		if (isCloneGesture(button)) {
			setCurrentCommand(createLocationCommand());
			executeCurrentCommand();
			return true;
		} else {
			return super.handleButtonDown(button);
		}
	}

	private boolean isCloneGesture(int button) {
		// Both conditions are required: MOD3 alone, or a part that is only secondarily selected,
		// falls through to normal dragging.
		boolean shapeSelected = (getSourceEditPart().getSelected() == EditPart.SELECTED_PRIMARY);
		boolean modifierKey = getCurrentInput().isModKeyDown(SWT.MOD3);
		return (modifierKey && shapeSelected) ? true : false;
	}

	protected String getCommandName() {
		return commandName;
	}

	protected Command createLocationCommand() {
		int mode = TrackerFlags.mode;
		List editparts = getOperationSet();
		CompoundCommand cc = new CompoundCommand();
		cc.setDebugLabel(requestTypes[0]);
		// with the flag set, the first entry is taken without checking the size
		for (int i = 0; (i == 0 && mode != 0) || i < editparts.size(); i++) {
			EditPart ep = (EditPart) editparts.get(i);
			// The command name also serves as the request type. Each part receives its own request
			// carrying the current pointer location.
			LocationRequest req = new LocationRequest(getCommandName());
			req.setLocation(getLocation());
			cc.add(ep.getCommand(req));
		}
		return cc.unwrap();
	}

	/**
	 * Every normal return leaves the shared target request typed requestTypes[2]. In mode zero, a
	 * clone drop contributes only the duplicate command.
	 */
	protected void addSourceCommands(boolean primary, CompoundCommand cc) {
		int mode = TrackerFlags.mode;
		Request request = getTargetRequest();

		if (isCloneActive() && getTargetEditPart() != null) {
			List editParts = ToolUtilities
					.getSelectionWithoutDependants(getCurrentViewer());
			// The duplicate covers the selection without dependants rather than the operation set,
			// and it carries the target request's extended data.
			DuplicateRequest duplicate_req = new DuplicateRequest();
			duplicate_req.setEditParts(editParts);
			duplicate_req.setExtendedData(request.getExtendedData());
			if (request instanceof ChangeBoundsRequest) {
				Point moveDelta = ((ChangeBoundsRequest) request)
						.getMoveDelta();
				org.eclipse.draw2d.IFigure fig = ((IGraphicalEditPart) getTargetEditPart())
						.getFigure();
				// DPtoLP converts the move delta from device units to the target figure's logical
				// units before it becomes the duplicate offset.
				IMapMode mm = MapModeUtil.getMapMode(fig);
				mm.DPtoLP(moveDelta);
				duplicate_req.setOffset(moveDelta);
			}
			Command duplicate_cmd = getTargetEditPart().getCommand(
					duplicate_req);
			cc.add(duplicate_cmd);

			if (mode == 0) {
				request.setType(requestTypes[2]);
				return;
			}
		}
		// With two parts in the operation set, both commands are added under the same type, [3]
		// when primary and [1] otherwise.
		request.setType(primary ? requestTypes[3]
				: requestTypes[1]);
		List operationSet = getOperationSet();
		// with the flag set, the first entry is taken without checking hasNext
		boolean checkNext = mode == 0;
		for (Iterator iter = operationSet.iterator(); !checkNext || iter
				.hasNext(); checkNext = true) {
			EditPart editPart = (EditPart) iter.next();
			Command c = editPart.getCommand(request);
			cc.add(c);
		}

		request.setType(requestTypes[2]);
	}

	static {
		commandName = decode("");
		String list[] = new String[4];
		list[0] = decode("");
		list[1] = decode("");
		list[2] = decode("");
		list[3] = decode("");
		requestTypes = list;
	}

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(String string) {
		// XORs each character with one of five fixed values, picked by its index modulo 5, and
		// interns the result.
		final char element[] = string.toCharArray();

		for (int j1 = 0; j1 < element.length; j1++) {
			int k1 = 0;

			switch (j1 % 5) {
			case 0:
				k1 = 23;
				break;
			case 1:
				k1 = 18;
				break;
			case 2:
				k1 = 59;
				break;
			case 3:
				k1 = 97;
				break;
			default:
				k1 = 69;
				break;
			}

			element[j1] ^= k1;
		}

		return new String(element).intern();
	}
}
