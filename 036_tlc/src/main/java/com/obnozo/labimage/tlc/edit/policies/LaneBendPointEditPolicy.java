/*
 * Maps mouse gestures on a lane shape to figure edits and undoable model commands. Selection adds
 * a pair handle for each inner point of the lane polygon plus eight compass resize handles to a
 * layer, and only while the lane has no child parts and a workflow state check passes. getCommand
 * compares the request type with entries of a string table built once at class load. Relocate and
 * resize requests reshape the figure at once and return a command only when the request is
 * flagged. Delete and add requests always return a command.
 */
package com.obnozo.labimage.tlc.edit.policies;

import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandAddCoordinate;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandRemoveCoordinate;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandSetCoordinatesFromFigure;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.command.LaneUpdateCommand;
import com.obnozo.labimage.tlc.edit.anchor.MidpointLocator;
import com.obnozo.labimage.tlc.edit.anchor.AnchorLocator;
import com.obnozo.labimage.tlc.edit.figures.LaneFigure;
import com.obnozo.labimage.tlc.edit.figures.RoiFigure;
import com.obnozo.labimage.tlc.edit.handles.BendpointHandle;
import com.obnozo.labimage.tlc.edit.handles.LaneResizeHandle2;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.edit.requests.PointRequest;
import com.obnozo.labimage.tlc.edit.requests.ShapeResizeRequest;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.commands3.LogElementChangeCommand;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Handle;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.LocationRequest;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableShapeEditPolicy;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;

/**
 * Handles built here are kept in the inherited handles list and the layer together, so later
 * removal must update both.
 */
public class LaneBendPointEditPolicy extends ResizableShapeEditPolicy
{
	/**
	 * Lane being edited, set in the constructor and used in place of getHost() for figure and
	 * child access.
	 */
	private Lane1DEditPart editPart;

	/**
	 * Any selection state other than none rebuilds the handles; none removes them all.
	 */
	public void refreshSelectionHandles()
	{
		if(editPart.getSelected() != EditPart.SELECTED_NONE)
		{
			addSelectionHandles();
		}
		else
		{
			removeSelectionHandles();
		}
	}

	public LaneBendPointEditPolicy(Lane1DEditPart editPart)
	{
		this.editPart = editPart;
	}

	protected void addSelectionHandles()
	{
		// Clearing first means repeated calls replace the handles rather than stacking duplicates.
		removeSelectionHandles();
		handles = new ArrayList<Handle>();
		// With child parts present or the workflow state check failing, the new list stays empty
		// and no handles show.
		if (editPart.getChildren().size() == 0 && LIWorkflowSelectionState.getInstance().isActivated(stringTable[8]))
		{
			addBendPointHandles();
			addResizeHandles();
		}
	}

	/**
	 * Pairs polygon point i with its mirror point size-(i+1) and places one handle between each
	 * pair.
	 */
	private void addBendPointHandles()
	{
		int bendPointNumber = 0;
		// A figure without polygon points leaves the count at zero, so the loop below adds
		// nothing.
		if (editPart.getFigure() instanceof NodeFigure && ((LaneFigure)editPart.getFigure()).getPolygonPoints() != null)
		{
			bendPointNumber = ((LaneFigure)editPart.getFigure()).getPolygonPoints().size();
		}
		IFigure connLayer = getLayer(stringTable[3]);

		// Skips the first and last pair. Example: 10 points gives i = 1..3, pairing (1,8), (2,7),
		// (3,6); pairs (0,9) and (4,5) get no handle.
		for (int i = 1; i < bendPointNumber / 2 - 1; i++)
		{
			// Offset is the partner's x minus point i's x, the width of the lane at that pair.
			int offset = ((LaneFigure)editPart.getFigure()).getPolygonPoints().getPoint(bendPointNumber - (i+1)).x - ((LaneFigure)editPart.getFigure()).getPolygonPoints().getPoint(i).x;
			BendpointHandle handle = new BendpointHandle(editPart, new MidpointLocator(editPart.getFigure(), i, bendPointNumber - (i+1), offset), Cursors.SIZEALL);
			handles.add(handle);
			connLayer.add(handle);
		}
	}

	private void addResizeHandles()
	{
		// Eight handles go on at the compass points, anticlockwise from north, all with the
		// horizontal-resize cursor.
		IFigure connLayer = getLayer(stringTable[3]);

		LaneResizeHandle2 resizeHandle2 = new LaneResizeHandle2(editPart, new AnchorLocator(editPart.getFigure(), PositionConstants.NORTH), Cursors.SIZEWE);
		handles.add(resizeHandle2);
		connLayer.add(resizeHandle2);

		resizeHandle2 = new LaneResizeHandle2(editPart, new AnchorLocator(editPart.getFigure(), PositionConstants.NORTH_WEST), Cursors.SIZEWE);
		handles.add(resizeHandle2);
		connLayer.add(resizeHandle2);

		resizeHandle2 = new LaneResizeHandle2(editPart, new AnchorLocator(editPart.getFigure(), PositionConstants.WEST), Cursors.SIZEWE);
		handles.add(resizeHandle2);
		connLayer.add(resizeHandle2);

		resizeHandle2 = new LaneResizeHandle2(editPart, new AnchorLocator(editPart.getFigure(), PositionConstants.SOUTH_WEST), Cursors.SIZEWE);
		handles.add(resizeHandle2);
		connLayer.add(resizeHandle2);

		resizeHandle2 = new LaneResizeHandle2(editPart, new AnchorLocator(editPart.getFigure(), PositionConstants.SOUTH), Cursors.SIZEWE);
		handles.add(resizeHandle2);
		connLayer.add(resizeHandle2);

		resizeHandle2 = new LaneResizeHandle2(editPart, new AnchorLocator(editPart.getFigure(), PositionConstants.SOUTH_EAST), Cursors.SIZEWE);
		handles.add(resizeHandle2);
		connLayer.add(resizeHandle2);

		resizeHandle2 = new LaneResizeHandle2(editPart, new AnchorLocator(editPart.getFigure(), PositionConstants.EAST), Cursors.SIZEWE);
		handles.add(resizeHandle2);
		connLayer.add(resizeHandle2);

		resizeHandle2 = new LaneResizeHandle2(editPart, new AnchorLocator(editPart.getFigure(), PositionConstants.NORTH_EAST), Cursors.SIZEWE);
		handles.add(resizeHandle2);
		connLayer.add(resizeHandle2);
	}

	/**
	 * Each recognised request type returns from its own branch; others fall through to the
	 * superclass.
	 */
	@Override
	public Command getCommand(Request request)
	{
		Command command = null;

		// Moving a bend handle: the figure is changed here, before any command runs, so the drag
		// shows at once.
		if (stringTable[10].equals(request.getType()))
		{
			IFigure figure = editPart.getFigure();
			if (figure instanceof LaneFigure)
			{
				LaneFigure lane = (LaneFigure)figure;
				lane.relocatePointsFromBendHandle(((PointRequest)request).getAnchor(), ((PointRequest)request).getOffset(), ((PointRequest)request).getLocation());
				// Both spline fitters come from the parent, so the parent must be a RoiEditPart
				// whose figure is a RoiFigure or the casts throw.
				lane.adjustLaneToRoi(((RoiFigure)((RoiEditPart)editPart.getParent()).getFigure()).getSplineFitter(8),
										((RoiFigure)((RoiEditPart)editPart.getParent()).getFigure()).getSplineFitter(32));
				// An unflagged request returns no command here and drops into the later type
				// checks and then the superclass.
				if (((PointRequest)request).isSelected())
				{
					// Order in the compound: write the figure's coordinates to the model, update
					// the lane, then log the change.
					LICommandSetCoordinatesFromFigure updateCommand = new LICommandSetCoordinatesFromFigure(((IGraphicalEditPart)getHost()).getEditingDomain(), stringTable[7], editPart);
					LogElementChangeCommand logElementChangeCommand = new LogElementChangeCommand(editPart, 11, 24);
					CompoundCommand compoundCommand = new CompoundCommand(Messages.ResizableShapeEditPolicyLane1D_relocateBendPointCompoundCommandName);
					compoundCommand.add(new ICommandProxy(updateCommand));
					compoundCommand.add(new ICommandProxy(new LaneUpdateCommand(((IGraphicalEditPart)getHost()).getEditingDomain(), editPart)));
					compoundCommand.add(logElementChangeCommand);
					return compoundCommand;
				}
			}
		}

		// Resize follows the same pattern as the bend branch, but moves points by handle index and
		// a pinned flag.
		if (stringTable[11].equals(request.getType()))
		{
			IFigure figure = editPart.getFigure();
			if (figure instanceof LaneFigure)
			{
				LaneFigure lane = (LaneFigure)figure;
				lane.relocatePointsFromResizeHandle(((ShapeResizeRequest)request).getIndex(), ((ShapeResizeRequest)request).getLocation(), ((ShapeResizeRequest)request).isPinned());
				lane.adjustLaneToRoi(((RoiFigure)((RoiEditPart)editPart.getParent()).getFigure()).getSplineFitter(8),
										((RoiFigure)((RoiEditPart)editPart.getParent()).getFigure()).getSplineFitter(32));
				if (((ShapeResizeRequest)request).isActive())
				{
					LICommandSetCoordinatesFromFigure updateCommand = new LICommandSetCoordinatesFromFigure(((IGraphicalEditPart)getHost()).getEditingDomain(), stringTable[6], editPart);
					LogElementChangeCommand logElementChangeCommand = new LogElementChangeCommand(editPart, 11, 22);
					CompoundCommand compoundCommand = new CompoundCommand(Messages.ResizableShapeEditPolicyLane1D_resizeCompoundCommandName);
					compoundCommand.add(new ICommandProxy(updateCommand));
					compoundCommand.add(new ICommandProxy(new LaneUpdateCommand(((IGraphicalEditPart)getHost()).getEditingDomain(), editPart)));
					compoundCommand.add(logElementChangeCommand);
					return compoundCommand;
				}
			}
		}

		// Deleting a bend point runs unconditionally; the figure and handle list change before the
		// command is returned.
		if (stringTable[9].equals(request.getType()))
		{
			((LaneFigure)editPart.getFigure()).removePointsFromBendHandle(((PointRequest)request).getAnchor(), ((PointRequest)request).getOffset());
			IFigure connLayer = getLayer(stringTable[3]);
			// Iterator removal keeps the handles list consistent while it is walked; each matched
			// handle also leaves the layer.
			for (Iterator<Handle> handleIterator = handles.iterator(); handleIterator.hasNext();)
			{
				Object object = handleIterator.next();
				// The instanceof test short-circuits, so resize handles are never cast; a handle
				// matches on its start index or its end index.
				if ((object instanceof BendpointHandle) && (((MidpointLocator)((BendpointHandle)object).getLocator()).getStartIndex() == ((PointRequest)request).getAnchor() ||
				((MidpointLocator)((BendpointHandle)object).getLocator()).getEndIndex() == ((PointRequest)request).getOffset()))
				{
					connLayer.remove((IFigure)object);
					handleIterator.remove();
				}
			}
			LICommandRemoveCoordinate commandXCoor = new LICommandRemoveCoordinate(((IGraphicalEditPart)getHost()).getEditingDomain(), stringTable[5], editPart, ((PointRequest)request).getAnchor());
			LICommandRemoveCoordinate commandYCoor = new LICommandRemoveCoordinate(((IGraphicalEditPart)getHost()).getEditingDomain(), stringTable[4], editPart, ((PointRequest)request).getOffset());
			LogElementChangeCommand logElementChangeCommand = new LogElementChangeCommand(editPart, 11, 30);
			CompoundCommand compoundCommand = new CompoundCommand(Messages.ResizableShapeEditPolicyLane1D_deleteBendPointCompoundCommandName);
			// The removal at the offset index is queued before the one at the anchor index.
			compoundCommand.add(new ICommandProxy(commandYCoor));
			compoundCommand.add(new ICommandProxy(commandXCoor));
			compoundCommand.add(new ICommandProxy(new LaneUpdateCommand(((IGraphicalEditPart)getHost()).getEditingDomain(), editPart)));
			compoundCommand.add(logElementChangeCommand);
			return compoundCommand;
		}

		// Adding a bend point also needs the same workflow state check that gates the handles.
		if (stringTable[2].equals(request.getType()) && LIWorkflowSelectionState.getInstance().isActivated(stringTable[8]))
		{
			LaneFigure laneFigure = (LaneFigure)editPart.getFigure();
			Point p = ((LocationRequest)request).getLocation();
			// Converts the request location in place into the figure's coordinates so it can be
			// compared with polygon points.
			laneFigure.translateToRelative(p);
			PointList polyPoints = laneFigure.getPolygonPoints();

			// Index of the first polygon point lying lower than the click; if no point is lower,
			// it stays -1.
			int logicIndex = -1;
			for (int i = 0; i < polyPoints.size(); i++)
			{
				if (polyPoints.getPoint(i).y > p.y)
				{
					logicIndex = i;
					break;
				}
			}

			// Mirror index for the opposite side. Example: 10 points and a first lower point at 3
			// give 7; with -1 it becomes size + 1.
			int physicIndex = polyPoints.size() - logicIndex;

			Point pX = p.getCopy();
			// Both new points keep the click's y; their x values come from the two spline fitters,
			// rounded to whole pixels.
			pX.x = (int)Math.round(laneFigure.getSplineFitter(true).computeValue(pX.y));

			Point pY = p.getCopy();
			pY.x = (int)Math.round(laneFigure.getSplineFitter(false).computeValue(pY.y));

			LICommandAddCoordinate commandXCoor = new LICommandAddCoordinate(((IGraphicalEditPart)getHost()).getEditingDomain(), stringTable[1], editPart, logicIndex, pX, false);
			LICommandAddCoordinate commandYCoor = new LICommandAddCoordinate(((IGraphicalEditPart)getHost()).getEditingDomain(), stringTable[0], editPart, physicIndex, pY, false);
			LogElementChangeCommand logElementChangeCommand = new LogElementChangeCommand(editPart, 11, 20);
			CompoundCommand compoundCommand = new CompoundCommand(Messages.ResizableShapeEditPolicyLane1D_addBendPointCompoundCommand);
			// Unlike the other branches, no LaneUpdateCommand is queued here.
			compoundCommand.add(new ICommandProxy(commandYCoor));
			compoundCommand.add(new ICommandProxy(commandXCoor));
			compoundCommand.add(logElementChangeCommand);
			return compoundCommand;
		}

		// The counter below is bumped only on this fall-through path, never when a branch above
		// returned.
		command = super.getCommand(request);

		if(Activator.countingEnabled)
		{
			EditPolicyCounter.count++;
		}
		return command;
	}
	/**
	 * Twelve request-type and key strings, indexed directly by getCommand and the handle code.
	 */
	private static final String[] stringTable;
	
	/**
	 * Builds the table by decoding twelve strings in turn, filling slots 0 to 11 in order.
	 */
	static
	{
		String[] strings = new String[12];
		String[] list = strings;
		String str = "";
		int idx = -1;
		block0:
		do
		{
			// Each pass decodes a fresh copy of the current source string.
			char[] chars = str.toCharArray();
			int len = chars.length;
			int nextIndex = 0;
			
			// a one-character string gets decoded before the length check
			boolean flag = len != 1;
			// Alternates between decoding one character and testing for the end, so each character
			// is XORed exactly once.
			while(true)
			{
				if(!flag)
				{
					int key;
					// The key cycles with period five over the character position, so characters 0
					// and 5 share a key.
					switch(nextIndex % 5)
					{
						case 0:
							key = 46;
							break;
						case 1:
							key = 119;
							break;
						case 2:
							key = 53;
							break;
						case 3:
							key = 71;
							break;
						default:
							key = 6;
							break;
					}
					chars[nextIndex] = (char)(chars[nextIndex] ^ key);
					nextIndex++;
					flag = true;
					continue;
				}
				if(len <= nextIndex)
				{
					break;
				}
				flag = false;
			}
			// Interning makes the table entries the canonical instances of these strings.
			String value = new String(chars).intern();
			// idx names the slot just filled; the first pass enters with -1 and takes the default
			// branch into slot 0.
			switch(idx)
			{
				case 0: 
				{
					list[1] = value;
					list = strings;
					idx = 1;
					str = "";
					continue block0;
				}
				case 1: 
				{
					list[2] = value;
					list = strings;
					idx = 2;
					str = "";
					continue block0;
				}
				case 2: 
				{
					list[3] = value;
					list = strings;
					idx = 3;
					str = "";
					continue block0;
				}
				case 3: 
				{
					list[4] = value;
					list = strings;
					idx = 4;
					str = "";
					continue block0;
				}
				case 4: 
				{
					list[5] = value;
					list = strings;
					idx = 5;
					str = "";
					continue block0;
				}
				case 5: 
				{
					list[6] = value;
					list = strings;
					idx = 6;
					str = "";
					continue block0;
				}
				case 6: 
				{
					list[7] = value;
					list = strings;
					idx = 7;
					str = "";
					continue block0;
				}
				case 7: 
				{
					list[8] = value;
					list = strings;
					idx = 8;
					str = "";
					continue block0;
				}
				case 8: 
				{
					list[9] = value;
					list = strings;
					idx = 9;
					str = "";
					continue block0;
				}
				case 9: 
				{
					list[10] = value;
					list = strings;
					idx = 10;
					str = "";
					continue block0;
				}
				case 10: 
				{
					// The last slot ends the switch, and the break after it leaves the outer loop.
					list[11] = value;
					break;
				}
				
				default:			
				{
					list[0] = value;
					list = strings;
					idx = 0;
					str = "";
					continue block0;
				}
			}
			break;
		} while(true);
		
		// Assigned only after every slot is set, so code reading the table sees it complete.
		stringTable = strings;
		
	}
}
