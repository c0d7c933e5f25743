/*
 * Supplies the selection handles and the edit commands for a ROI shape whose outline is a polygon
 * with indexed north-west, north-east, south-west and south-east corners. On selection it places
 * handles on a shared handle layer: point handles only when one of two workflow states is active,
 * plus eight side handles and a centre move handle only while the ROI's model area has no
 * children. getCommand dispatches on the request type. Drag requests first reshape the RoiFigure
 * directly for live feedback, and only when the request reports active do they build a
 * CompoundCommand that writes the figure's coordinates back into the model, updates child lanes
 * and logs the change. The inner ResetRfCommand rebuilds the Rf lines whose value is exactly 0.0
 * or 1.0 from the current polygon.
 */
package com.obnozo.labimage.tlc.edit.policies;

import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandRemoveCoordinate;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandSetCoordinatesFromFigure;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterCubicSplineInterpolation;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.tlc.edit.anchor.CenterAnchor;
import com.obnozo.labimage.tlc.edit.anchor.IndexedAnchor;
import com.obnozo.labimage.tlc.edit.anchor.SideAnchor;
import com.obnozo.labimage.tlc.edit.figures.LaneFigure;
import com.obnozo.labimage.tlc.edit.figures.RoiFigure;
import com.obnozo.labimage.tlc.edit.handles.CornerHandle;
import com.obnozo.labimage.tlc.edit.handles.LaneResizeHandle3;
import com.obnozo.labimage.tlc.edit.handles.RoiMoveHandle;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.RfLineEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.edit.requests.DragLocationRequest;
import com.obnozo.labimage.tlc.edit.requests.LocationFlagRequest;
import com.obnozo.labimage.tlc.edit.requests.ShapeMoveRequest;
import com.obnozo.labimage.tlc.commands3.LogElementChangeCommand;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandAddCoordinate;
import com.obnozo.labimage.tlc.external.Messages;

import datamodelTlc.AreaTlcRfLine;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.LocationRequest;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableShapeEditPolicy;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;
import org.eclipse.gmf.runtime.notation.Node;

/**
 * All figure and model access goes through the RoiEditPart given to the constructor, while
 * getHost() only supplies the transactional editing domain for the commands.
 */
public class ResizableRoi1DEditPolicy extends ResizableShapeEditPolicy {
	
	/**
	 * Its figure is cast to RoiFigure in every command branch, and its notation Node must wrap an
	 * Area for the child checks.
	 */
	private RoiEditPart editPart;
	/**
	 * Holds the request-type keys, the handle-layer key and the workflow-state ids that the
	 * methods index by position; it is filled once by the static block below.
	 */
	private static final String[] STRINGS;

	static {
		// Nine slots are filled one per pass of the outer loop: the first pass (next is -1) takes
		// the default case and stores slot 0, each later case stores its slot and advances slot
		// and next by one, and case 7 stores slot 8.
		String[] decoded = new String[9];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int next = -1;
		outer: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int remaining = length;
			char[] buffer = chars;
			int state;
			// state 0 transforms the characters and state 1 checks whether the whole buffer has
			// been processed.
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int index = pos;
					while (true) {
						char ch = work[index];
						int key;
						// The XOR key cycles through five values, chosen by the character position
						// modulo 5.
						switch (pos % 5) {
							case 0:
								key = 32;
								break;
							case 1:
								key = 61;
								break;
							case 2:
								key = 27;
								break;
							case 3:
								key = 118;
								break;
							default:
								key = 59;
								break;
						}
						work[index] = (char) (ch ^ key);
						pos++;
						if ((remaining = remaining) != 0) {
							break;
						}
						work = buffer;
						index = remaining;
					}
					state = 1;
					continue;
				}
				// Once pos reaches the buffer length, the buffer becomes an interned string and is
				// stored in the current slot.
				if ((remaining = remaining) <= pos) {
					String value = new String(buffer).intern();
					switch (current) {
						case 0:
							target[slot] = value;
							target = decoded;
							slot = 2;
							encoded = "";
							next = 1;
							continue outer;
						case 1:
							target[slot] = value;
							target = decoded;
							slot = 3;
							encoded = "";
							next = 2;
							continue outer;
						case 2:
							target[slot] = value;
							target = decoded;
							slot = 4;
							encoded = "";
							next = 3;
							continue outer;
						case 3:
							target[slot] = value;
							target = decoded;
							slot = 5;
							encoded = "";
							next = 4;
							continue outer;
						case 4:
							target[slot] = value;
							target = decoded;
							slot = 6;
							encoded = "";
							next = 5;
							continue outer;
						case 5:
							target[slot] = value;
							target = decoded;
							slot = 7;
							encoded = "";
							next = 6;
							continue outer;
						case 6:
							target[slot] = value;
							target = decoded;
							slot = 8;
							encoded = "";
							next = 7;
							continue outer;
						case 7:
							target[slot] = value;
							// The array is assigned to the final field only after its last slot is
							// written, so STRINGS is assigned exactly once.
							STRINGS = decoded;
							break outer;
						default:
							target[slot] = value;
							target = decoded;
							slot = 1;
							encoded = "";
							next = 0;
							continue outer;
					}
				}
				state = 0;
			}
		}
	}
	
	public ResizableRoi1DEditPolicy(RoiEditPart editpart) {
		this.editPart = editpart;
	}
	
	/**
	 * Shows or hides the selection handles depending on the selection state of the edit part.
	 */
	public void refreshSelection() {
		// Any selection state other than none, primary or secondary, shows the handles.
		if (editPart.getSelected()!=EditPart.SELECTED_NONE) {
			addSelectionHandles();
		 } else {
			removeSelectionHandles();  
		 }			
	}
	
	/**
	 * Draws the selection handles for the edit part.
	 */
	@Override
	protected void addSelectionHandles() {
		// Existing handles are cleared first, so repeated refreshes do not stack duplicate handles
		// on the layer.
		removeSelectionHandles();
		
		// The inherited handles list is what removeSelectionHandles later walks to take every
		// handle off the layer again.
		handles = new ArrayList<>();

		// Point handles need either workflow state, while the resize and move handles are
		// attempted regardless; handles added later lie above earlier ones in the layer.
		if(LIWorkflowSelectionState.getInstance().isActivated(STRINGS[0]) ||
				LIWorkflowSelectionState.getInstance().isActivated(STRINGS[1])){
			addPointHandles();
		}
		addResizeHandles();
		addMoveHandle();
	}
	
	/**
	 * Adds a handle at the center of the figure to move the complete RoiFigure.
	 */
	private void addMoveHandle() {

		// The move handle exists only for a ROI whose Area has no children.
		if (getChildCount() == 0) {
			IFigure handleLayer = getLayer(STRINGS[2]);
			RoiMoveHandle moveHandle = new RoiMoveHandle(
					editPart, 
					new CenterAnchor(editPart.getFigure()), 
					Cursors.SIZEALL);
			handles.add(moveHandle);
			handleLayer.add(moveHandle);		
		}
		
	}
	
	/**
	 * Creates the adjusting polygon points for a ROI
	 */
	private void addPointHandles() {		
		int polygonPointsSize = 0;
		
		if (editPart.getFigure() instanceof NodeFigure &&
				((RoiFigure) editPart.getFigure()).getPolygonPoints() != null) {
			// With no polygon points the count stays 0, and no point handles are created.
			polygonPointsSize = ((RoiFigure) editPart.getFigure()).getPolygonPoints().size();
		}
		
		IFigure handleLayer = getLayer(STRINGS[2]);
		// Point handles appear only when no child area has children of its own and either the
		// polygon has more than four points or the ROI has children. For example, a childless
		// four-point ROI gets none, while a childless six-point ROI gets six.
		if (!hasNestedChildren()  && (polygonPointsSize > 4 || getChildCount() > 0)) {
			for(int i = 0; i < polygonPointsSize; i++){
				// Each handle is anchored by its polygon index, so it tracks that vertex when the
				// figure changes.
				CornerHandle startHandle = new CornerHandle(
						editPart, 
						new IndexedAnchor(editPart.getFigure(), i), 
						Cursors.SIZEALL);
				handles.add(startHandle);
				handleLayer.add(startHandle);
			}
		}	
	}
	
	private void addResizeHandles(){
		IFigure handleLayer = getLayer(STRINGS[2]);
		
		// Like the move handle, the eight side handles exist only for a childless ROI. Corners use
		// SIZEALL, north and south use SIZENS, and west and east use SIZEWE.
		if (getChildCount() == 0) {
			LaneResizeHandle3 handle = new LaneResizeHandle3(editPart, 
					new SideAnchor(editPart.getFigure(), PositionConstants.NORTH_WEST), 
					Cursors.SIZEALL);
			handles.add(handle);
			handleLayer.add(handle);
			
			handle = new LaneResizeHandle3(editPart, 
					new SideAnchor(editPart.getFigure(), PositionConstants.SOUTH_WEST), 
					Cursors.SIZEALL);
			handles.add(handle);
			handleLayer.add(handle);
			
			handle = new LaneResizeHandle3(editPart, 
					new SideAnchor(editPart.getFigure(), PositionConstants.SOUTH), 
					Cursors.SIZENS);
			handles.add(handle);
			handleLayer.add(handle);
			
			handle = new LaneResizeHandle3(editPart, 
					new SideAnchor(editPart.getFigure(), PositionConstants.SOUTH_EAST), 
					Cursors.SIZEALL);
			handles.add(handle);
			handleLayer.add(handle);
			
			handle = new LaneResizeHandle3(editPart, 
					new SideAnchor(editPart.getFigure(), PositionConstants.NORTH_EAST), 
					Cursors.SIZEALL);
			handles.add(handle);
			handleLayer.add(handle);
			
			handle = new LaneResizeHandle3(editPart, 
					new SideAnchor(editPart.getFigure(), PositionConstants.NORTH), 
					Cursors.SIZENS);
			handles.add(handle);
			handleLayer.add(handle);
			
			handle = new LaneResizeHandle3(editPart, 
					new SideAnchor(editPart.getFigure(), PositionConstants.WEST), 
					Cursors.SIZEWE);
			handles.add(handle);
			handleLayer.add(handle);
			
			handle = new LaneResizeHandle3(editPart, 
					new SideAnchor(editPart.getFigure(), PositionConstants.EAST), 
					Cursors.SIZEWE);
			handles.add(handle);
			handleLayer.add(handle);
		}
	}
	
	
	
	/**
	 * Creates the commands for editing the ROI from the user's requests
	 */
	@Override
	public Command getCommand(Request request) {
		
		// Every branch below works on this figure, and the drag branches change it before any
		// model command exists.
		RoiFigure figure = (RoiFigure) editPart.getFigure();
		
		// A corner drag moves the indexed corner on the figure at each step, honouring the
		// request's pinned flag.
		if (STRINGS[6].equals(request.getType())) {
			//adjust the x,y of the polygon point by the amount the corners moved in user-mouse movement
			figure.moveCorner(
					((DragLocationRequest) request).getIndex(), 
					((DragLocationRequest) request).getLocation(),
					((DragLocationRequest) request).isPinned());
			
			//On release of mouse
			if (((DragLocationRequest) request).isActive()) {
				// On release the compound runs in order: the ROI's coordinates, the coordinates of
				// each filtered lane, the Rf reset, the change log, and then addLaneCommands.
				CompoundCommand compoundCommand = new CompoundCommand(
						Messages.ResizableShapeEditPolicyRoi1D_adjustingRoiAndLaneCoordinatesCompoundCommandName);
				
					LICommandSetCoordinatesFromFigure command = new LICommandSetCoordinatesFromFigure(
							((IGraphicalEditPart) getHost()).getEditingDomain(), 
							Messages.ResizableShapeEditPolicyRoi1D_relocateRoiBendPointCommandName,
							(RoiEditPart)editPart);			
					compoundCommand.add(new ICommandProxy(command));
				
				
				//If multiple lanes exists in a roi....change the shape of each
				for (Iterator iter = (editPart).getFilteredChildrenForLanes().iterator(); iter.hasNext();) {
					// Each lane inside the ROI gets its own command, which copies that lane
					// figure's current shape into its model.
					Lane1DEditPart laneEditPart = (Lane1DEditPart) iter.next();
					
					LICommandSetCoordinatesFromFigure laneCommand = new LICommandSetCoordinatesFromFigure(
							((IGraphicalEditPart) getHost()).getEditingDomain(), 
							Messages.ResizableShapeEditPolicyRoi1D_relocateLaneFromRoiBendPointCommandName,
							laneEditPart);
					compoundCommand.add(new ICommandProxy(laneCommand));
				}
				
				//Set again rf-values on resizing
				compoundCommand.add(new ICommandProxy(new ResetRfCommand(
						((IGraphicalEditPart) getHost()).getEditingDomain(), 
						Messages.ResizableShapeEditPolicyRoi1D_resetRfCommand)));		
				
				// The log entry is appended after the Rf reset, so it runs once all coordinate
				// updates have been queued.
				compoundCommand.add(new LogElementChangeCommand(
						this.editPart, 
						10, 
						24));
				
				// Appends another coordinate command for each direct child that is a
				// Lane1DEditPart.
				addLaneCommands(compoundCommand);
				return compoundCommand;
			}
		} else if (STRINGS[3].equals(request.getType())) {
			// A bend-point move updates only the ROI figure at each drag step.
			figure.moveBendPoint(((ShapeMoveRequest) request).getIndex(),  ((ShapeMoveRequest) request).getLocation());
			
			// On release only the ROI's coordinates are written and logged; unlike a corner drag,
			// no lane or Rf commands are added.
			if (((ShapeMoveRequest) request).isActive()) {
				LICommandSetCoordinatesFromFigure coordCommand = new LICommandSetCoordinatesFromFigure(
						((IGraphicalEditPart) getHost()).getEditingDomain(), 
						Messages.ResizableShapeEditPolicyRoi1D_resizeRoiCommandName,
						(RoiEditPart)editPart);	
				
				CompoundCommand compoundCommand = new CompoundCommand(Messages.Command_resizeCompound);
				LogElementChangeCommand logChange = new LogElementChangeCommand(
						this.editPart, 
						10, 
						22);
				compoundCommand.add(new ICommandProxy(coordCommand));
				compoundCommand.add(logChange);
				return compoundCommand;
				
			}
		} else if (STRINGS[7].equals(request.getType())) {
			/*
			 * Remove old coordinate
			 */
			CompoundCommand compoundCommand = new CompoundCommand(
					Messages.ResizableShapeEditPolicyRoi1D_removeBendPointCompoundCommandName);
			// The removal runs only when the compound executes, so the figure's polygon still
			// holds the removed point while the fits below are built.
			LICommandRemoveCoordinate removeOldCoordinateCommand = new LICommandRemoveCoordinate(
					((IGraphicalEditPart) getHost()).getEditingDomain(), 
					Messages.ResizableShapeEditPolicyRoi1D_removeBendPointCommandName,
					(RoiEditPart)editPart,
					((DragLocationRequest) request).getIndex());
			compoundCommand.add(new ICommandProxy(removeOldCoordinateCommand));
			
			/*
			 * Prepare mainfit
			 */
			ArrayList list = new ArrayList();
			// Because the polygon still contains the removed point, every loop skips the request's
			// index by hand.
			PointList points = figure.getPolygonPoints();
			
			/*
			 * First part of main-fit: points from north-east on, followed by north-west
			 */
			for (int i = figure.getIndexNorthEast(); i < points.size(); i++) {
				/*
				 * The removed point is not saved to the list
				 */
				if(i != ((DragLocationRequest) request).getIndex()){
					// The north fit takes the indices from north-east to the end of the polygon,
					// then north-west last. For example, with 8 points, north-east at 4,
					// north-west at 0 and index 5 removed, the list holds points 4, 6, 7 and 0.
					list.add(new LIDoublePrecisionPoint(
							points.getPoint(i).x, 
							points.getPoint(i).y));
				}
			}
			// North-west is appended unless it is itself the point being removed.
			if(((DragLocationRequest) request).getIndex() != figure.getIndexNorthWest()){
				list.add(new LIDoublePrecisionPoint(
						points.getPoint(figure.getIndexNorthWest()).x, 
						points.getPoint(figure.getIndexNorthWest()).y));
			}
			/*
			 * Mainfit
			 */
			LIFitterCubicSplineInterpolation mainFitFirstPart = 
				new LIFitterCubicSplineInterpolation(list, false);
			// The same list is then reused for the south points.
			list.clear();
			/*
			 * Second part: south points without the removed point
			 */
			for (int i = figure.getIndexSouthWest(); i <= figure.getIndexSouthEast(); i++) {
				// The south fit covers south-west through south-east inclusive, minus the removed
				// index.
				if(i != ((DragLocationRequest) request).getIndex()){
					list.add(new LIDoublePrecisionPoint(
							points.getPoint(i).x, 
							points.getPoint(i).y));
				}
			}
			/*
			 * Mainfit
			 */
			LIFitterCubicSplineInterpolation mainFitSecondPart = 
				new LIFitterCubicSplineInterpolation(list, false);
			
			
			/*
			 * Now update LaneChildren
			 */
			for (Iterator iter = (editPart).getFilteredChildrenForLanes().iterator(); iter.hasNext();) {
				// Each lane figure is reshaped against both fits right away, and the queued
				// command then copies that shape into the lane's model.
				Lane1DEditPart laneEditPart = (Lane1DEditPart) iter.next();
				
				((LaneFigure)laneEditPart.getFigure()).adjustLaneToRoi(
						mainFitFirstPart,
						mainFitSecondPart);						
			
				/*
				 * Replace coordinates of models
				 */
				LICommandSetCoordinatesFromFigure laneCommand = new LICommandSetCoordinatesFromFigure(
						((IGraphicalEditPart) getHost()).getEditingDomain(), 
						Messages.ResizableShapeEditPolicyRoi1D_relocateLaneFromRoiBendPointCommandName,
						laneEditPart);
				compoundCommand.add(new ICommandProxy(laneCommand));
			}
			
			// This branch returns a compound at once, without waiting for an active flag, because
			// removal is a single action rather than a drag.
			compoundCommand.add(new LogElementChangeCommand(
					this.editPart, 
					10, 
					30));
			return compoundCommand;
			
		} else if (STRINGS[8].equals(request.getType()) && 
				LIWorkflowSelectionState.getInstance().isActivated(STRINGS[1])){

			//Get relative position of click
			Point relativePoint = ((LocationRequest) request).getLocation();
			// The click location is converted into the figure's relative coordinates before it is
			// used as a polygon point.
			figure.translateToRelative(relativePoint);
			
			// The extended data must carry this key as a Boolean. It selects the north side (true)
			// or the south side (false) and also picks the spline fitter.
			boolean addPolyLine = ((Boolean) request.getExtendedData().get(STRINGS[5])).booleanValue();
			
			//Compute the y-position on the spline of the affected side
			relativePoint.y = (int)Math.round(figure.getSplineFitter(addPolyLine ? 8 : 32).computeValue(relativePoint.x));
			
			
			/*
			 * Compute Insert Position
			 */
			PointList polygonPoints = figure.getPolygonPoints();
			
			// At this point the y value has already been replaced by the spline at the click's x,
			// so the new point lies on the existing outline.
			int insertPosition = -1; // stays -1 if no position is found
			if(addPolyLine){
				/*
				 * First point from north-east on whose x-value is smaller than the clicked one,
				 * that's where the Point has to be inserted
				 */
				boolean found = false;
				// North points from the north-east index run toward smaller x. For example, with x
				// = 100, 80 and 60 at indices 4, 5 and 6 and a click at x = 70, index 6 is the
				// first with smaller x, so the point goes between 80 and 60.
				for (int i = figure.getIndexNorthEast(); i < polygonPoints.size(); i++) {
					if (polygonPoints.getPoint(i).x >= relativePoint.x){
						continue;
					} else {
						insertPosition = i;
						found = true;
						break;
					}
				} 
				if(!found){
					// If no north point has a smaller x, the new point is appended after the last
					// polygon point.
					insertPosition = polygonPoints.size();
				}
			} else {
				/*
				 * At which position in the array is the x-value bigger than southwest
				 */
				for (int i = figure.getIndexSouthWest(); i <= figure.getIndexSouthEast(); i++) {
					// On the south side the first point with a larger x marks the slot. For
					// example, with south-west..south-east at indices 1..3 and x = 10, 50 and 90,
					// a click at x = 30 gives position 2; if none is larger, the position stays
					// -1.
					if(polygonPoints.getPoint(i).x > relativePoint.x){
						insertPosition = i;
						break;
					}
				}
			}
			/*
			 * Execute command with compound to update lanes
			 */
			CompoundCommand compoundCommand = new CompoundCommand(Messages.ResizableShapeEditPolicyRoi1D_addBendPointCompoundCommandName);
			// The insert position and the spline-snapped point are passed to the add command, and
			// no lane commands are added in this branch.
			LICommandAddCoordinate addCoordinateCommand = 
				new LICommandAddCoordinate(
					((IGraphicalEditPart) getHost()).getEditingDomain(), 
					Messages.ResizableShapeEditPolicyRoi1D_addPolygonPointCommandName,
					editPart,
					insertPosition,
					relativePoint,
					false);
			LogElementChangeCommand logChangeCommand = new LogElementChangeCommand(
					this.editPart, 
					10, 
					20);
			compoundCommand.add(new ICommandProxy(addCoordinateCommand));
			compoundCommand.add(logChangeCommand);
			return compoundCommand;
		
		} else if (STRINGS[4].equals(request.getType())) {
			// A whole-ROI move shifts the figure at each drag step.
			figure.moveRoi(((LocationFlagRequest) request).getLocation());
			
			// As with the other drags, the model is written and the change logged only when the
			// request is active.
			if (((LocationFlagRequest) request).isActive()) {
				CompoundCommand compoundCommand = new CompoundCommand(
						Messages.ResizableShapeEditPolicyRoi1D_moveRoiCompoundCommandName);
				
				LICommandSetCoordinatesFromFigure coordinateCommand = new LICommandSetCoordinatesFromFigure(
						((IGraphicalEditPart) getHost()).getEditingDomain(), 
						Messages.ResizableShapeEditPolicyRoi1D_resizeRoiCommandName,
						(RoiEditPart)editPart);	
				LogElementChangeCommand logChange = new LogElementChangeCommand(
						this.editPart, 
						10, 
						21);
				compoundCommand.add(new ICommandProxy(coordinateCommand));
				compoundCommand.add(logChange);
				return compoundCommand;
			}
		}
		
		// Unmatched request types, and drag steps that are not yet active, fall through to the
		// superclass.
		return super.getCommand(request);
	}

	
	private void addLaneCommands(CompoundCommand compoundCommand) {
		// Walks all children and keeps those that are Lane1DEditPart, rather than using
		// getFilteredChildrenForLanes.
		for (int i = 0; i < editPart.getChildren().size(); i++) {
			if(editPart.getChildren().get(i) instanceof Lane1DEditPart){
				Lane1DEditPart laneEditPart = (Lane1DEditPart) editPart.getChildren().get(i);
				
				LICommandSetCoordinatesFromFigure laneCommand = new LICommandSetCoordinatesFromFigure(
						((IGraphicalEditPart) getHost()).getEditingDomain(), 
						Messages.ResizableShapeEditPolicyRoi1D_relocateLaneFromRoiBendPointCommandName,
						laneEditPart);
				compoundCommand.add(new ICommandProxy(laneCommand));
			}
		}
		
		
	}
	
	/**
	 * A non-static inner class, so it reads the enclosing policy's editPart when it executes, not
	 * when it is created.
	 */
	class ResetRfCommand extends AbstractTransactionalCommand  {
		
		public ResetRfCommand(	TransactionalEditingDomain transactionedEditingDomain,
				String label) {
			// Passes null as the list of affected files.
			super(transactionedEditingDomain, label, null);
		}
		
		/**
		 * Recalculate RfLine-Coordinates
		 */
		protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
			
			//for all rflines
			for (Iterator iter = editPart.getRfLineChildren().iterator(); iter.hasNext();) {
				// The figure is read at execution time, after the coordinate commands queued
				// before it in the compound have run.
				RoiFigure figure = (RoiFigure) editPart.getFigure();
				RfLineEditPart rfLineEditPart = (RfLineEditPart) iter.next();
				AreaTlcRfLine areaTlcRfLine = ((AreaTlcRfLine)((Node)rfLineEditPart.getModel()).getElement());
				
				/*
				 * If Rf == 0.0
				 */
				if (areaTlcRfLine.getRfValue() == 0.0) {
					/*
					 * Line along the north side: northwest, then from the last point back to northeast
					 */
					areaTlcRfLine.getCoordinates().clear();
			
					// North-west comes first, then the points run from the last index down to
					// north-east. For example, with 8 points and north-east at 4, the order is
					// north-west, 7, 6, 5, 4.
					Coordinate cor = DatamodelProjectFactory.eINSTANCE.createCoordinate();				
					cor.setX(figure.getPolygonPoints().getPoint(figure.getIndexNorthWest()).x);
					cor.setY(figure.getPolygonPoints().getPoint(figure.getIndexNorthWest()).y);
					areaTlcRfLine.getCoordinates().add(cor);
					
					for (int i = figure.getPolygonPoints().size() - 1; i >= figure.getIndexNorthEast(); i--) {
						Coordinate cor2 = DatamodelProjectFactory.eINSTANCE.createCoordinate();				
						cor2.setX(figure.getPolygonPoints().getPoint(i).x);
						cor2.setY(figure.getPolygonPoints().getPoint(i).y);
						areaTlcRfLine.getCoordinates().add(cor2);					
					}
				} else if (areaTlcRfLine.getRfValue() == 1.0) {
					/*
					 * Draw Line from southwest to southeast
					 */
					areaTlcRfLine.getCoordinates().clear();
					
					// An Rf of 1.0 copies south-west through south-east inclusive, in index order.
					for (int i = figure.getIndexSouthWest(); i <= figure.getIndexSouthEast(); i++) {
						Coordinate cor = DatamodelProjectFactory.eINSTANCE.createCoordinate();				
						cor.setX(figure.getPolygonPoints().getPoint(i).x);
						cor.setY(figure.getPolygonPoints().getPoint(i).y);
						areaTlcRfLine.getCoordinates().add(cor);
					}
				}
			}
			
			// The result is OK whether or not any line was changed.
			return CommandResult.newOKCommandResult();
		}
	}

	/**
	 * Used to avoid that point handles are added while nested children exist
	 * 
	 * @return true if the figure has nested children
	 */
	private boolean hasNestedChildren() {
		// The notation Node's element must be an Area, and every child is cast to Area as well.
		Area area = (Area) ((Node) editPart.getModel()).getElement();
		
		for (Object child : area.getChildren()) {
			// Returns true as soon as any child area has a child of its own.
			if (((Area) child).getChildren().size() > 0) {
				return true;
			}
		}
		
		return false;
	}
	
	private int getChildCount() {
		// Counts only direct children. This count gates the move and side handles (they need zero)
		// and the point handles (a nonzero count lets them appear even with four or fewer polygon
		// points).
		Area area = (Area) ((Node) editPart.getModel()).getElement();
		
		return area.getChildren().size();
	}

}
