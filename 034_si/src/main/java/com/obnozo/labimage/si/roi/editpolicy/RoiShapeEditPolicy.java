package com.obnozo.labimage.si.roi.editpolicy;

import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandAddCoordinate;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandRemoveCoordinate;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandSetCoordinatesFromFigure;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.si.external.Messages;
import com.obnozo.labimage.si.area.MeasureObjectFigure;
import com.obnozo.labimage.si.helper.HelperCommands;
import com.obnozo.labimage.si.helper.HelperSi;
import com.obnozo.labimage.si.diagram.edit.MeasureObjectEditPart;
import com.obnozo.labimage.si.roi.handles.RoiBendHandle;
import com.obnozo.labimage.si.roi.handles.RoiMoveHandle;
import com.obnozo.labimage.si.roi.handles.RoiResizeHandle;
import com.obnozo.labimage.si.locator.AreaLocator;
import com.obnozo.labimage.si.locator.FixedIndexLocator;
import com.obnozo.labimage.si.locator.SplineLocator;
import com.obnozo.labimage.si.request.AreaMoveRequest;
import com.obnozo.labimage.si.request.NodeMoveRequest;
import com.obnozo.labimage.si.request.ResizeRequest;

import datamodelSi.MeasureObjectSi;

import java.util.ArrayList;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.LocationRequest;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableShapeEditPolicy;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.swt.graphics.Cursor;

/**
 * EditPolicy for Roi editing.
 * Depending to the type of Roi, it creates the corresponding Handles.
 * 
 *
 */
public class RoiShapeEditPolicy extends ResizableShapeEditPolicy {

	private MeasureObjectEditPart editPart;
	private static final String[] strings;

	// decodes the string table
	static {
		String[] decoded = new String[6];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int next = -1;
		decode: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int scan;
			if (length == 1) {
				scan = 0;
			} else {
				scan = 1;
			}
			while (true) {
				if (scan == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 37;
								break;
							case 1:
								key = 70;
								break;
							case 2:
								key = 15;
								break;
							case 3:
								key = 75;
								break;
							default:
								key = 62;
								break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					scan = 1;
					continue;
				}
				if (limit <= pos) {
					String value = new String(buffer).intern();
					switch (current) {
						case 0:
							target[slot] = value;
							target = decoded;
							slot = 2;
							encoded = "";
							next = 1;
							continue decode;
						case 1:
							target[slot] = value;
							target = decoded;
							slot = 3;
							encoded = "";
							next = 2;
							continue decode;
						case 2:
							target[slot] = value;
							target = decoded;
							slot = 4;
							encoded = "";
							next = 3;
							continue decode;
						case 3:
							target[slot] = value;
							target = decoded;
							slot = 5;
							encoded = "";
							next = 4;
							continue decode;
						case 4:
							target[slot] = value;
							strings = decoded;
							break decode;
						default:
							target[slot] = value;
							target = decoded;
							slot = 1;
							encoded = "";
							next = 0;
							continue decode;
					}
				}
				scan = 0;
			}
		}
	}

	/**
	 * Create a new EditPolicy.
	 * 
	 * @param editPart the Edit part the policy should be used
	 */
	public RoiShapeEditPolicy(MeasureObjectEditPart editPart) {
		this.editPart = editPart;
	};

	public void updateSelectionHandles() {
		if (editPart.getSelected() != EditPart.SELECTED_NONE) {
			addSelectionHandles();
		} else {
			removeSelectionHandles();
		}
	}
	
	/**
	 * Returns the count of children of the wrapped element of the edit part.
	 * @return the count of children
	 */
	private int getChildCount(){
		return ((Area)((Node)editPart.getModel()).getElement()).getChildren().size();
	}
	
	protected void addSelectionHandles() {
		removeSelectionHandles();
		if(editPart instanceof GraphicalEditPart){
			handles = new ArrayList();
			MeasureObjectSi measureObject = (MeasureObjectSi)((Node)editPart.getModel()).getElement();
			if(measureObject != null){
				if(measureObject.getShapeType()==0 ||
						measureObject.getShapeType()==1){
					addRectangleHandles();
				} 
				else if(measureObject.getShapeType()==2 ||
						measureObject.getShapeType()==3){
					addPolygonVertexHandles();
				}
				addMoveHandle(measureObject.getShapeType());
			}
		}		
	}

	/**
	 * Creates and adds the Moving Handle.
	 * @param shapeType the shape type of the object
	 */
	private void addMoveHandle(int shapeType) {
		if((getChildCount() == 0)){// only non-container ROI's can be moved
			IFigure handleLayer = getLayer(strings[0]);
			Cursor curs = Cursors.SIZEALL;
			RoiMoveHandle mh = new RoiMoveHandle(editPart, new AreaLocator(editPart.getFigure(), shapeType),curs);
			handles.add(mh);
			handleLayer.add(mh);
		}		
	}

	/**
	 * Creates and add the Handles for bending the points of a polygon or
	 * polyline around.
	 */
	private void addPolygonVertexHandles() {
		int maxX = 0;
		if(editPart.getFigure() instanceof MeasureObjectFigure && ((MeasureObjectFigure)editPart.getFigure()).getPolygonPoints() != null){
		    maxX = ((MeasureObjectFigure)editPart.getFigure()).getPolygonPoints().size();
		}
		IFigure handleLayer = getLayer(strings[0]);
		RoiBendHandle handle;
		if (maxX>1) {// else: no bend handle
			for(int i = 0; i < maxX; i++){
				handle = new RoiBendHandle(editPart, new FixedIndexLocator(editPart.getFigure(), i),Cursors.SIZEALL);
				handles.add(handle);
				handleLayer.add(handle);
			}
		}		
	}

	/**
	 * Creates and add the Resize Handles for a square or an ellipse.
	 */
	private void addRectangleHandles() {
		IFigure handleLayer = getLayer(strings[0]);
		SplineLocator locator = null;
		Cursor curs;
		// no resize handles for containers
		if(getChildCount() == 0){
			//top left
			curs = Cursors.SIZEALL;
			locator = new SplineLocator(editPart.getFigure(), PositionConstants.NORTH_WEST);
			RoiResizeHandle toAdd = new RoiResizeHandle(editPart, locator,curs);
			handles.add(toAdd);
			handleLayer.add(toAdd);
			//bottom left
			curs = Cursors.SIZEALL;
			locator = new SplineLocator(editPart.getFigure(), PositionConstants.SOUTH_WEST);
			RoiResizeHandle toAdd2 = new RoiResizeHandle(editPart, locator,curs);
			handles.add(toAdd2);
			handleLayer.add(toAdd2);
			//bottom
			curs = Cursors.SIZENS;
			locator = new SplineLocator(editPart.getFigure(), PositionConstants.SOUTH);
			RoiResizeHandle toAdd3 = new RoiResizeHandle(editPart, locator,curs);
			handles.add(toAdd3);
			handleLayer.add(toAdd3);
			//bottom right
			curs = Cursors.SIZEALL;
			locator = new SplineLocator(editPart.getFigure(), PositionConstants.SOUTH_EAST);
			RoiResizeHandle toAdd4 = new RoiResizeHandle(editPart, locator,curs);
			handles.add(toAdd4);
			handleLayer.add(toAdd4);
			//top right
			curs = Cursors.SIZEALL;
			locator = new SplineLocator(editPart.getFigure(), PositionConstants.NORTH_EAST);
			RoiResizeHandle toAdd5 = new RoiResizeHandle(editPart, locator,curs);
			handles.add(toAdd5);
			handleLayer.add(toAdd5);
			//top
			curs = Cursors.SIZENS;
			locator = new SplineLocator(editPart.getFigure(), PositionConstants.NORTH);
			RoiResizeHandle toAdd6 = new RoiResizeHandle(editPart, locator,curs);
			handles.add(toAdd6);	
			handleLayer.add(toAdd6);
			//left
			curs = Cursors.SIZEWE;
			locator = new SplineLocator(editPart.getFigure(), PositionConstants.WEST);
			RoiResizeHandle toAdd7 = new RoiResizeHandle(editPart, locator,curs);
			handles.add(toAdd7);
			handleLayer.add(toAdd7);
			//right
			curs = Cursors.SIZEWE;
			locator = new SplineLocator(editPart.getFigure(), PositionConstants.EAST);
			RoiResizeHandle toAdd8 = new RoiResizeHandle(editPart, locator,curs);
			handles.add(toAdd8);
			handleLayer.add(toAdd8);
		}
	}
	
	@Override
	public Command getCommand(Request request){
		MeasureObjectFigure areaFigure = (MeasureObjectFigure)editPart.getFigure();		
		MeasureObjectSi area = (MeasureObjectSi)((Node)editPart.getModel()).getElement(); 
		if(HelperSi.hasMultipleSelection()){
			return super.getCommand(request);
		}
		if(strings[5].equals(request.getType())){
			areaFigure.moveControlPoint(editPart, ((NodeMoveRequest)request).getIndex(), ((NodeMoveRequest)request).getLocation());
			if(((NodeMoveRequest)request).isKeepRatio()){
				CompoundCommand compoundCmd = new CompoundCommand(Messages.ResizableShapeEditPolicyRoiSi_0);
				compoundCmd.add(new ICommandProxy(new LICommandSetCoordinatesFromFigure(((IGraphicalEditPart)getHost()).getEditingDomain(), Messages.ResizableShapeEditPolicyRoiSi_1, editPart)));
				compoundCmd.add(new ICommandProxy(HelperCommands.getInstance().createMeasureCommand(editPart)));
				HelperCommands.getInstance().setBusy(true);
				return compoundCmd;
			}
		}
		if(strings[4].equals(request.getType()) && (area.getShapeType()==2 || area.getShapeType()==3)){
			//create bendpoint
			Point location = ((LocationRequest)request).getLocation().getCopy();
			areaFigure.translateToRelative(location);
			PointList pointList = areaFigure.getPolygonPoints().getCopy();
			pointList.addPoint(pointList.getFirstPoint());
			int newSegment= findNearestSegment(pointList, location.x, location.y,6)+1;
			CompoundCommand compCmd = new CompoundCommand(Messages.ResizableShapeEditPolicyRoiSi_2);
			LICommandAddCoordinate cmd = new LICommandAddCoordinate(((IGraphicalEditPart)getHost()).getEditingDomain(),
					Messages.ResizableShapeEditPolicyRoiSi_3, editPart, newSegment, location, false);
			compCmd.add(new ICommandProxy(cmd));
			
			HelperCommands.getInstance().setBusy(true);
			
			return compCmd;
		}
		if(strings[3].equals(request.getType())){
			//remove bendpoint
			CompoundCommand compoundCmd = new CompoundCommand(Messages.ResizableShapeEditPolicyRoiSi_4);
			compoundCmd.add(new ICommandProxy(new LICommandRemoveCoordinate(((IGraphicalEditPart)getHost()).getEditingDomain(), Messages.ResizableShapeEditPolicyRoiSi_5, editPart, ((NodeMoveRequest)request).getIndex())));
			compoundCmd.add(new ICommandProxy(HelperCommands.getInstance().createMeasureCommand(editPart)));
			HelperCommands.getInstance().setBusy(true);
			return compoundCmd;
		}
		if(strings[2].equals(request.getType())){
			areaFigure.resizeFigure(editPart, ((ResizeRequest)request).getIndex(), ((ResizeRequest)request).getLocation());
			if(((ResizeRequest)request).isKeepRatio()){
				areaFigure.setOriginalPoints((PointList)null);
				CompoundCommand compoundCmd = new CompoundCommand(Messages.ResizableShapeEditPolicyRoiSi_6);
				compoundCmd.add(new ICommandProxy(new LICommandSetCoordinatesFromFigure(((IGraphicalEditPart)getHost()).getEditingDomain(), Messages.ResizableShapeEditPolicyRoiSi_7, editPart)));
				compoundCmd.add(new ICommandProxy(HelperCommands.getInstance().createMeasureCommand(editPart)));
				HelperCommands.getInstance().setBusy(true);
				return compoundCmd;
			}
		}
		if(strings[1].equals(request.getType())){
			areaFigure.moveFigure(editPart, ((AreaMoveRequest)request).getLocation());
			if(((AreaMoveRequest)request).isKeepRatio()){
				CompoundCommand compoundCmd = new CompoundCommand(Messages.ResizableShapeEditPolicyRoiSi_8);
				compoundCmd.add(new ICommandProxy(new LICommandSetCoordinatesFromFigure(((IGraphicalEditPart)getHost()).getEditingDomain(), Messages.ResizableShapeEditPolicyRoiSi_9, editPart)));
				HelperCommands.getInstance().setBusy(true);
				return compoundCmd;
			}
		}
		// no special handling: default behaviour
		Command result  = super.getCommand(request);
		return result;
	}

	/**
	 * Find out the index of the line segment that is the nearest to the given point.
	 * 
	 * @param polyPoints
	 *            The coordinates of the line points.
	 * @param x
	 *            X of the point to search.
	 * @param y
	 *            Y of the point to search.
	 * @param precision
	 *            Precision of the found point.
	 * @return The index of the segment, -1 if there is no segment nearer than
	 *         the given precision.
	 */
	private int findNearestSegment(PointList polyPoints, int x, int y, int precision) {
		int[] points = polyPoints.toIntArray();
		for (int ln = 0; ln < points.length - 3; ln += 2) {
			int x1 = points[ln];
			int y1 = points[ln + 1];
			int x2 = points[ln + 2];
			int y2 = points[ln + 3];
			if (isPointOnSegment(x1, y1, x2, y2, x, y, precision))
				return ln / 2;
		}
		return -1;
	}
	
	/**
	 * Test if a given point is on a given line, given a certain precision.
	 * 
	 * @param x1
	 *            X of the start of the line.
	 * @param y1
	 *            Y of the start of the line.
	 * @param x2
	 *            X of the end of the line.
	 * @param y2
	 *            Y of the end of the line.
	 * @param px
	 *            X of the point to check.
	 * @param py
	 *            Y of the point to check.
	 * @param precision
	 *            Precision allowed.
	 * @return True if the point is on the line.
	 */
	private boolean isPointOnSegment(int x1, int y1, int x2, int y2, int px, int py, int precision) {
		// Maybe the requested point is out of the line segment bounds
		Rectangle r = Rectangle.SINGLETON;
		r.setSize(0, 0);
		r.setLocation(x1, y1);
		r.union(x2, y2);
		r.expand(precision, precision);
		if (!r.contains(px, py))
			return false;

		// If the line segment is horizontal or vertical, no need to go farther
		if (x1 == x2 || y1 == y2)
			return true;

		// Calculates the distance between the point to check and the real line
		// segment
		long deltaX = x2 - x1;
		long deltaY = y2 - y1;
		long num = (px - x1) * deltaY - deltaX * (py - y1);
		num = num * num;
		long denum = deltaX * deltaX + deltaY * deltaY;
		long dist = num / denum;
		if (dist <= precision * precision)
			return true;

		return false;
	}

}
