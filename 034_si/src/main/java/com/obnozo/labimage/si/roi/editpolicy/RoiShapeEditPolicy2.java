/*
 * Builds selection handles and edit commands for a region-of-interest shape whose model is an Area
 * held in a notation Node. addSelectionHandles picks handles by the area's shape type: eight
 * compass resize handles for types 0 and 1, and one vertex handle per polygon point for type 2. A
 * move handle is also added, and both resize and move handles appear only for areas without
 * children. getCommand matches the request type against the requestTypes table and builds vertex,
 * resize or move commands, each wrapped in a compound command that writes into the model. Multiple
 * selection and any request left unhandled go to the inherited policy.
 */
package com.obnozo.labimage.si.roi.editpolicy;

import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandAddCoordinate;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandRemoveCoordinate;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandSetCoordinatesFromFigure;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.si.locator.AreaLocator;
import com.obnozo.labimage.si.locator.FixedIndexLocator;
import com.obnozo.labimage.si.locator.SplineLocator;
import com.obnozo.labimage.si.diagram.edit.AreaRoiEditPart;
import com.obnozo.labimage.si.roi.handles.RoiBendHandle;
import com.obnozo.labimage.si.roi.handles.RoiMoveHandle;
import com.obnozo.labimage.si.roi.handles.RoiResizeHandle;
import com.obnozo.labimage.si.area.RoiFigure;
import com.obnozo.labimage.si.request.AreaMoveRequest;
import com.obnozo.labimage.si.request.NodeMoveRequest;
import com.obnozo.labimage.si.request.ResizeRequest;
import com.obnozo.labimage.si.helper.HelperCommands;
import com.obnozo.labimage.si.helper.HelperSi;
import com.obnozo.labimage.si.external.Messages;

import java.util.ArrayList;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.LocationRequest;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableShapeEditPolicy;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class RoiShapeEditPolicy2 extends ResizableShapeEditPolicy {
	
	
	/**
	 * Host part kept with its concrete type, so the ROI-specific figure and model casts below need
	 * no getHost() cast.
	 */
	private AreaRoiEditPart editPart;
	/**
	 * Built once at class load from decode; index 0 is the layer key for all handles, and indexes
	 * 1 to 5 are the request types that getCommand compares against.
	 */
	private static final String[] requestTypes;
	
	/**
	 * Global flag, flipped on each request that falls through to the inherited getCommand while
	 * HelperSi.debugFlag is non-zero.
	 */
	public static boolean toggleState;
	
	public RoiShapeEditPolicy2(AreaRoiEditPart hostPart) {
		editPart = hostPart;
	}

	public void updateSelectionHandles() {
		// Any selection state other than SELECTED_NONE, primary or secondary, rebuilds the
		// handles.
		if (editPart.getSelected() != IGraphicalEditPart.SELECTED_NONE) {
			addSelectionHandles();
			return;
		}
		removeSelectionHandles();
	}				

	private int getChildCount()
	{
		// Assumes the host model is a Node whose element is an Area; any other model makes these
		// casts throw ClassCastException.
		return ((Area)((Node) editPart.getModel()).getElement()).getChildren().size();
	}
	
	/**
	 * Adds the selection Handles of the current dateModel
	 */
	@Override
	protected void addSelectionHandles() 
	{		
		// Clearing first keeps repeated calls from stacking a second set of handles on the layer.
		removeSelectionHandles();
		if (editPart instanceof GraphicalEditPart) 
		{
			handles = new ArrayList<Object>();
			Area area = (Area) ((Node) editPart.getModel()).getElement();

			if (area != null) 
			{ 
				// Types 0 and 1 get the eight bounding-box handles, and type 2 gets per-vertex
				// handles; any other type gets only the area move handle.
				if ((area.getShapeType() == 0) 
						|| (area.getShapeType() == 1)) 
				{
					addResizeHandles();
				}
				else if (area.getShapeType() == 2) 
				{
					addVertexHandles();
				}
							
				addAreaHandle(area.getShapeType());

			}
		}
	}	
	
	private void addAreaHandle(int shape) 
	{		
		// Areas that have children get no move handle.
		if(getChildCount() == 0){
			IFigure handleLayer = getLayer(requestTypes[0]);			
			AreaLocator boundsLocator = new AreaLocator(editPart.getFigure(), shape);
			RoiMoveHandle handle = new RoiMoveHandle(editPart, boundsLocator, Cursors.SIZEALL);
			handles.add(handle);
			handleLayer.add(handle);
		}
	}	
			
	private void addVertexHandles() 
	{
		int pointsNum = 0;
		// A missing point list counts as zero points.
		if ((editPart.getFigure() instanceof RoiFigure) && (((RoiFigure) editPart.getFigure()).getPolygonPoints() != null)) {
			pointsNum = ((RoiFigure) editPart.getFigure()).getPolygonPoints().size();
		}
		IFigure handleLayer = getLayer(requestTypes[0]);
		// Fewer than three points form no polygon, so no vertex handles are shown; for five
		// points, handles at indexes 0 to 4 are added.
		if (pointsNum > 2) {
			for (int i = 0; i < pointsNum; ++i) {
				FixedIndexLocator locator = new FixedIndexLocator(editPart.getFigure(), i);
				RoiBendHandle bendHandle = new RoiBendHandle(editPart, locator, Cursors.SIZEALL);
				handles.add(bendHandle);
				handleLayer.add(bendHandle);					
			}
		}
	}

	private void addResizeHandles() 
	{					
		IFigure handleLayer = getLayer(requestTypes[0]);
		RoiResizeHandle resizeHandle;

		// Same child rule as the move handle. Corners use the all-direction cursor, north and
		// south use the vertical cursor, and west and east use the horizontal one.
		if (getChildCount() == 0) {
			resizeHandle = new RoiResizeHandle(editPart, new SplineLocator(editPart.getFigure(), PositionConstants.NORTH_WEST), Cursors.SIZEALL);
			handles.add(resizeHandle);
			handleLayer.add(resizeHandle);
			
			resizeHandle = new RoiResizeHandle(editPart, new SplineLocator(editPart.getFigure(), PositionConstants.SOUTH_WEST), Cursors.SIZEALL);
			handles.add(resizeHandle);
			handleLayer.add(resizeHandle);
			
			resizeHandle = new RoiResizeHandle(editPart, new SplineLocator(editPart.getFigure(), PositionConstants.SOUTH), Cursors.SIZENS);
			handles.add(resizeHandle);
			handleLayer.add(resizeHandle);
			
			resizeHandle = new RoiResizeHandle(editPart, new SplineLocator(editPart.getFigure(), PositionConstants.SOUTH_EAST), Cursors.SIZEALL);
			handles.add(resizeHandle);
			handleLayer.add(resizeHandle);
			
			resizeHandle = new RoiResizeHandle(editPart, new SplineLocator(editPart.getFigure(), PositionConstants.NORTH_EAST), Cursors.SIZEALL);
			handles.add(resizeHandle);
			handleLayer.add(resizeHandle);
			
			resizeHandle = new RoiResizeHandle(editPart, new SplineLocator(editPart.getFigure(), PositionConstants.NORTH), Cursors.SIZENS);
			handles.add(resizeHandle);
			handleLayer.add(resizeHandle);
			
			resizeHandle = new RoiResizeHandle(editPart, new SplineLocator(editPart.getFigure(), PositionConstants.WEST), Cursors.SIZEWE);
			handles.add(resizeHandle);
			handleLayer.add(resizeHandle);
			
			resizeHandle = new RoiResizeHandle(editPart, new SplineLocator(editPart.getFigure(), PositionConstants.EAST), Cursors.SIZEWE);
			handles.add(resizeHandle);
			handleLayer.add(resizeHandle);
		}
	}
	
	static {
		// The table length sets how many request types exist, and getCommand reads up to index 5.
		String[] encoded = { "", "", "", "", "", "" };
		requestTypes = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			requestTypes[i] = decode(encoded[i]);
		}
	}
	
	// XOR-decodes a string with a repeating five-value key
	private static String decode(String value) {
		// Each character is XORed with a key chosen by its position modulo 5, so characters 0 and
		// 5 share a key.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 112;
				break;
			case 1:
				key = 122;
				break;
			case 2:
				key = 41;
				break;
			case 3:
				key = 58;
				break;
			default:
				key = 72;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning means every use of a decoded value shares one String instance.
		return new String(chars).intern();
	}
	
	@Override
	public Command getCommand(Request request) {
		RoiFigure roi = (RoiFigure)editPart.getFigure();

		Area area = (Area) ((Node) editPart.getModel()).getElement();
		
		// While more than one part is selected, all ROI-specific handling is skipped.
		if(HelperSi.hasMultipleSelection()){
			return super.getCommand(request);
		}
		if(requestTypes[5].equals(request.getType())){
			// The figure vertex is moved right away. Without the keep-ratio flag, no command is
			// returned here and control goes on to the other checks.
			roi.moveHandle((LIAbstractAreaNodeEditPart)editPart, ((NodeMoveRequest) request).getIndex(), (Point) ((NodeMoveRequest) request).getLocation());
			if(((NodeMoveRequest) request).isKeepRatio()){
				CompoundCommand cc = new CompoundCommand(Messages.ResizableShapeEditPolicyRoiSi_0);
				LICommandSetCoordinatesFromFigure command = new LICommandSetCoordinatesFromFigure(
						((IGraphicalEditPart) getHost()).getEditingDomain(), 
						Messages.ResizableShapeEditPolicyRoiSi_1, 
						editPart);
							
				ICommandProxy proyxCommand  = new ICommandProxy(command);
				cc.add(proyxCommand);					
				
				// The busy flag is set when the command is built, not when it runs.
				HelperCommands.getInstance().setBusy(true);				
				return cc;
			}
		}
		
		if(requestTypes[1].equals(request.getType()) && (area.getShapeType() == 2)){
			Point location = ((LocationRequest) request).getLocation().getCopy();
			// The request location is converted to the figure's relative coordinates, so it
			// matches the polygon point coordinates used below.
			roi.translateToRelative(location);
			
			PointList polygonPointList = roi.getPolygonPoints().getCopy();
			// Appending the first point closes the ring, so the edge from the last vertex back to
			// the first can also be hit.
			polygonPointList.addPoint(polygonPointList.getFirstPoint());
			// Tolerance is 6. Closed triangle A,B,C,A gives segments 0 (A-B), 1 (B-C) and 2 (C-A);
			// a hit on segment 1 gives index 2, placing the new point between B and C.
			int segmentIndex = findSegmentIndex(polygonPointList, location.x, location.y, 6);

			// insert after the hit segment; no hit (-1) inserts at the start
			final int index = segmentIndex+1;
			CompoundCommand cc = new CompoundCommand(Messages.ResizableShapeEditPolicyRoiSi_2);
			LICommandAddCoordinate command = new LICommandAddCoordinate(
				((IGraphicalEditPart) getHost()).getEditingDomain(),
				Messages.ResizableShapeEditPolicyRoiSi_3, 
				editPart, 
				index,
				location,
				false);
			ICommandProxy proyxCommand  = new ICommandProxy(command);
			cc.add(proyxCommand);					
			
			HelperCommands.getInstance().setBusy(true);
			return cc;
		}
		
		if(requestTypes[4].equals(request.getType())){
			// When removal is refused, only the error dialog shows and no return happens, so the
			// request continues to the later checks and the inherited policy.
			if (!roi.canRemovePoint(editPart, ((NodeMoveRequest) request).getIndex())) {
				MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
						Messages.ResizableShapeEditPolicyRoiSi_10, 
						Messages.ResizableShapeEditPolicyRoiSi_11+"\n"+ //$NON-NLS-1$
						"\n"+Messages.ResizableShapeEditPolicyRoiSi_14); //$NON-NLS-1$
				
			} else {
				CompoundCommand cc = new CompoundCommand(Messages.ResizableShapeEditPolicyRoiSi_4);
				LICommandRemoveCoordinate command = new LICommandRemoveCoordinate(
						((IGraphicalEditPart) getHost()).getEditingDomain(), 
						Messages.ResizableShapeEditPolicyRoiSi_5, 
						editPart, ((NodeMoveRequest) request).getIndex());
				ICommandProxy proyxCommand  = new ICommandProxy(command);
				cc.add(proyxCommand);					
				
				HelperCommands.getInstance().setBusy(true);
				return cc;
			}
		}
		if(requestTypes[2].equals(request.getType())){
			roi.resizeByHandle(editPart, ((ResizeRequest)request).getIndex(), ((ResizeRequest)request).getLocation());
			if(((ResizeRequest) request).isKeepRatio()){
				// Backup points are cleared before the coordinates are written into the model.
				roi.setBackupPoints((PointList)null);
				CompoundCommand cc = new CompoundCommand(Messages.ResizableShapeEditPolicyRoiSi_6);
				LICommandSetCoordinatesFromFigure command = new LICommandSetCoordinatesFromFigure(
						((IGraphicalEditPart) getHost()).getEditingDomain(), 
						Messages.ResizableShapeEditPolicyRoiSi_7, 
						editPart);						
				ICommandProxy proyxCommand  = new ICommandProxy(command);
				cc.add(proyxCommand);					
				
				HelperCommands.getInstance().setBusy(true);
				return cc;
			}
			
		}
		
		if(requestTypes[3].equals(request.getType())){
			// Same pattern as the vertex move: figure first, and a model command only with the
			// keep-ratio flag.
			roi.moveFigure(editPart, ((AreaMoveRequest)request).getLocation()); 
			if(((AreaMoveRequest)request).isKeepRatio()){
				CompoundCommand cc = new CompoundCommand(Messages.ResizableShapeEditPolicyRoiSi_8);
				LICommandSetCoordinatesFromFigure command = new LICommandSetCoordinatesFromFigure(
						((IGraphicalEditPart) getHost()).getEditingDomain(), 
						Messages.ResizableShapeEditPolicyRoiSi_9, 
						editPart);						
				ICommandProxy proyxCommand  = new ICommandProxy(command);
				cc.add(proyxCommand);					
				
				HelperCommands.getInstance().setBusy(true);
				return cc;
			}
		}

		Command result = super.getCommand(request);
		if (HelperSi.debugFlag != 0) toggleState = !toggleState;
		return result;
	}

	private int findSegmentIndex(PointList polygonPointList,
			int locationX, int locationY, int tolerance) {
		// The flattened array holds x,y pairs. Stopping at length-3 keeps i+3 in range, and i/2 is
		// the index of the segment's start point; the first matching segment wins.
		int [] coords = polygonPointList.toIntArray();
		for (int i = 0; i < coords.length - 3; i=i+2) {
			int x1 = coords[i];
			int y1 = coords[i+1];
			int x2 = coords[i+2];
			int y2 = coords[i+3];
			if (isPointNearSegment(x1, y1, x2, y2, locationX, locationY, tolerance)) {
				return i/2;
			}
		}		
		return -1;
	}
	
	/**
	 * Checks if <code>(px,py)</code> is near the segment given by <code>(x1, y1)</code> and <code>(x2, y2)</code>
	 */
	private boolean isPointNearSegment(int x1, int y1, int x2, int y2, int px, int py, int tolerance) {
		// SINGLETON is shared, so its size and location are reset here to drop whatever it held
		// before.
		Rectangle r = Rectangle.SINGLETON;
		r.setSize(0, 0);
		r.setLocation(x1, y1);
		r.union(x2, y2);
		// The segment's bounding box, grown by the tolerance on each side, serves as a quick
		// reject.
		r.expand(tolerance, tolerance);
		if (!r.contains(px, py)) {
			return false;
		}
		// For horizontal or vertical segments the grown box is already a band of tolerance width
		// around the segment, so passing the box test is enough.
		if ((x1 == x2) || (y1 == y2)) {
			return true;
		}
		long den = x2-x1;
		long num = y2-y1;
		// cross is twice the triangle area; cross² / length² is the squared perpendicular
		// distance. Segment (0,0)-(10,10) and point (5,8) give cross = -30 and 900/200 = 4, which
		// is within 36, so the result is true. The long type keeps the products from overflowing
		// int.
		long cross = num * (px - x1) - den * (py - y1);
		if (cross * cross / (den * den + num * num) > tolerance * tolerance) {
			return false;
		}
		return true;
	}
	
}
