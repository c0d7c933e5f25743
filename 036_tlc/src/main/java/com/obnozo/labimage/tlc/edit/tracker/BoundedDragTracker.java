/*
 * Moves a region figure as a whole while keeping it inside its parent figure. On each drag step
 * and on release, the tracker fills a LocationFlagRequest with the pointer location and asks every
 * part in the operation set for a command against it. Any step or release whose shifted bounds
 * would leave the parent's bounds is ignored, so the last accepted command stays current. Commands
 * are set as current while dragging and executed on release; TrackerFlags.mode decides whether the
 * request stays inactive during the drag.
 */
package com.obnozo.labimage.tlc.edit.tracker;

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
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;

import com.obnozo.labimage.tlc.edit.figures.RoiFigure;
import com.obnozo.labimage.tlc.edit.handles.RoiMoveHandle;
import com.obnozo.labimage.tlc.edit.requests.LocationFlagRequest;

public class BoundedDragTracker extends SimpleDragTracker {

	/**
	 * The edit part being dragged. Its figure must be a RoiFigure for the cast in isWithinParent,
	 * and its parent must be a GraphicalEditPart.
	 */
	private GraphicalEditPart sourcePart;
	public static final String commandName;
	private final RoiMoveHandle hoverHandler;
	private static final String debugLabel;

	@Override
	protected boolean handleDragInProgress() {
		// Outside the parent, the step changes neither the request nor the current command.
		if(!isWithinParent()){
			return true;
		}
		updateSourceRequest();
		setCurrentCommand(getCommand());
		return true;
	}
	
	/**
	 * Takes the polygon centre as halfway from the north-west point to the south-east point,
	 * shifts the figure bounds by the pointer's offset from that centre, and tests whether the
	 * parent's bounds contain the result. For example, NW (10,10) and SE (30,50) give centre
	 * (20,30), and a pointer at (25,35) shifts the bounds by (5,5).
	 */
	private boolean isWithinParent() {
		Point p = getLocation().getCopy();
		sourcePart.getFigure().translateToRelative(p);
		RoiFigure roiFigure=(RoiFigure)sourcePart.getFigure();
		Point startPoint=roiFigure.getPolygonPoints().getPoint(roiFigure.getIndexSouthEast());
		Point localeStartPoint=roiFigure.getPolygonPoints().getPoint(roiFigure.getIndexNorthWest());
		Dimension dif=startPoint.getDifference(localeStartPoint);
		dif=dif.getScaled(0.5);
		Point center=localeStartPoint.getTranslated(dif);
		dif=p.getDifference(center);
		Rectangle partBounds=sourcePart.getFigure().getBounds().getCopy();
		partBounds.translate(new Point(dif.width,dif.height));
		if(!((GraphicalEditPart)sourcePart.getParent()).getFigure().getBounds().contains(partBounds)){
			return false;
		}
		return true;
	}

	public BoundedDragTracker(RoiMoveHandle hoverHandler,
			GraphicalEditPart sourcePart) {
		super();
		this.hoverHandler=hoverHandler;
		this.sourcePart=sourcePart;
	}

	protected String getCommandName() {
		return commandName;
	}

	protected Request createSourceRequest() {
		LocationFlagRequest request = new LocationFlagRequest();
		return request;
	}

	/**
	 * Every part is queried with the same source request. CompoundCommand.add drops null results,
	 * and unwrap returns the lone command when exactly one was added.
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
		// This runs before the bounds check, so the hover handle is notified even when the drop is
		// rejected.
		hoverHandler.mouseExited(null);
		if(!isWithinParent()){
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
		// Only NodeFigure sources are filled. During a drag in mode zero the request stays
		// inactive; in every other case it ends active.
		if(sourcePart.getFigure() instanceof NodeFigure){
			LocationFlagRequest ddr = (LocationFlagRequest) getSourceRequest();
			ddr.setLocation(getLocation());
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
	}

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(String string) {
		// XORs each character with one of five fixed values, picked by its index modulo 5, and
		// interns the result.
		final char element[] = string.toCharArray();

		for (int l = 0; l < element.length; l++) {
			int m = 0;

			switch (l % 5) {
			case 0:
				m = 25;
				break;
			case 1:
				m = 105;
				break;
			case 2:
				m = 55;
				break;
			case 3:
				m = 89;
				break;
			default:
				m = 54;
				break;
			}

			element[l] ^= m;
		}

		return new String(element).intern();
	}
}
