/*
 * Edit policy for an ROI area shape in a GMF diagram: it builds the selection handles on the host
 * edit part and turns handle requests into undoable commands. The handles depend on the model's
 * shape type. Types 0 and 1 get eight compass resize handles, type 2 gets one bend handle per
 * polygon vertex, and every type gets a centre move handle, but the resize and move handles appear
 * only while the Area has no children. getCommand matches the request type against entries of the
 * static strings table. For point moves, resizes and whole-figure moves it first changes the
 * figure directly, and only when the request's copy or duplicate flag is set does it return a
 * compound command that writes the figure's coordinates back to the model; adding and removing
 * polygon points always build model commands.
 */
package com.obnozo.labimage.cc.editpolicies;

import com.obnozo.labimage.cc.command.AreaChangeCommand;
import com.obnozo.labimage.cc.commands.CommandHelper;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.cc.figures.AreaRoiCcFigure;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.roi.handle.RoiBendHandle;
import com.obnozo.labimage.roi.handle.RoiMoveHandle;
import com.obnozo.labimage.roi.handle.RoiResizeHandle;
import com.obnozo.labimage.cc.anchor.AreaCenterLocator;
import com.obnozo.labimage.cc.anchor.PolygonPointLocator;
import com.obnozo.labimage.cc.anchor.SplineAnchorLocator;
import com.obnozo.labimage.cc.diagram.requests.CopyLocationRequest;
import com.obnozo.labimage.cc.diagram.requests.IndexedBoundsRequest;
import com.obnozo.labimage.cc.diagram.requests.IndexedLocationRequest;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandAddCoordinate;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandRemoveCoordinate;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandSetCoordinatesFromFigure;
import com.obnozo.labimage.core.model.datamodelProject.Area;

import datamodelCc.AreaRoiCc;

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

public class RoiShapeEditPolicy extends ResizableShapeEditPolicy {


    /**
     * Host edit part, kept typed so its selection state, figure and Node model can be read without
     * casts through getHost.
     */
    private AreaRoiCcEditPart editPart;

	public RoiShapeEditPolicy(AreaRoiCcEditPart editPart) {
		super();
		this.editPart = editPart;
	}

	/**
	 * Shows handles only when the edit part reports a non-zero selection; while
	 * RoiCcExcludingShapeEditPolicy.toggleFlag is set, the handles just added are removed again
	 * straight away.
	 */
	public void refreshSelectionHandles() {
		if(editPart.getSelected()!=0){
			addSelectionHandles();
			if(!RoiCcExcludingShapeEditPolicy.toggleFlag){
				return;
			}
		}
		removeSelectionHandles();
	}

	/**
	 * Number of children of the Area behind the host's Node; zero is the condition for resize and
	 * move handles.
	 */
	private int getChildCount(){
		return ((Area)((Node)editPart.getModel()).getElement()).getChildren().size();
	}

	@SuppressWarnings("unchecked")
	protected void addSelectionHandles() {
		// Old handles are cleared first, so repeated refreshes never stack duplicate handles on
		// the layer.
		removeSelectionHandles();
		if (!(editPart instanceof GraphicalEditPart))
			return;
		this.handles = new ArrayList();
		AreaRoiCc areaRoiCc = (AreaRoiCc) ((Node)editPart.getModel()).getElement();
		if(areaRoiCc==null)
			return;
		
		// Shape types 0 and 1 share the eight resize handles, type 2 gets vertex handles, and any
		// other type gets only the move handle.
		if((areaRoiCc.getShapeType()==0) || (areaRoiCc.getShapeType()==1)){
			addSelectHelperHandles();
		}
		if(areaRoiCc.getShapeType()==2){
			addPolygonHandles();
		}
		addMoveHandle(areaRoiCc.getShapeType());
	}

	private void addMoveHandle(int type) {
		if(getChildCount()==0){
			// strings[0] names the layer that every handle is placed on; each handle goes both
			// into the handles list and onto that layer.
			IFigure layer = getLayer(strings[0]);
			RoiMoveHandle rm = new RoiMoveHandle(editPart,new AreaCenterLocator(editPart.getFigure(), type),Cursors.SIZEALL);		
			handles.add(rm);
			layer.add(rm);
		}
	}

	private void addPolygonHandles() {
		int pointCount=0;
		if((editPart.getFigure() instanceof AreaRoiCcFigure)){
			if(((AreaRoiCcFigure)editPart.getFigure()).getPolygonPoints()!=null){
				pointCount = ((AreaRoiCcFigure)editPart.getFigure()).getPolygonPoints().size();
			}
		}
		IFigure layer = getLayer(strings[0]);
		// Polygons with two or fewer points get no bend handles; each handle's PolygonPointLocator
		// is bound to its vertex index i.
		if(pointCount>2){
			for(int i=0;i<pointCount;i++){
				RoiBendHandle rm = new RoiBendHandle(editPart,new PolygonPointLocator(editPart.getFigure(), i),Cursors.SIZEALL);		
				handles.add(rm);
				layer.add(rm);
			}
		}
	}

	private void addSelectHelperHandles() {
		IFigure layer = getLayer(strings[0]);
		RoiResizeHandle handle ;
		int type;
		// Corner handles use the SIZEALL cursor, north and south use SIZENS, and west and east use
		// SIZEWE; each SplineAnchorLocator is given its compass constant.
		if(getChildCount()==0){
			type=PositionConstants.NORTH_WEST;
			handle = new RoiResizeHandle(editPart,new SplineAnchorLocator(editPart.getFigure(),type),Cursors.SIZEALL);
			handles.add(handle);
			layer.add(handle);
			type=PositionConstants.SOUTH_WEST;
			handle = new RoiResizeHandle(editPart,new SplineAnchorLocator(editPart.getFigure(),type),Cursors.SIZEALL);
			handles.add(handle);
			layer.add(handle);
			type=PositionConstants.SOUTH;
			handle = new RoiResizeHandle(editPart,new SplineAnchorLocator(editPart.getFigure(),type),Cursors.SIZENS);
			handles.add(handle);
			layer.add(handle);

			type=PositionConstants.SOUTH_EAST;
			handle = new RoiResizeHandle(editPart,new SplineAnchorLocator(editPart.getFigure(),type),Cursors.SIZEALL);
			handles.add(handle);
			layer.add(handle);
			type=PositionConstants.NORTH_EAST;
			handle = new RoiResizeHandle(editPart,new SplineAnchorLocator(editPart.getFigure(),type),Cursors.SIZEALL);
			handles.add(handle);
			layer.add(handle);
			type=PositionConstants.NORTH;
			handle = new RoiResizeHandle(editPart,new SplineAnchorLocator(editPart.getFigure(),type),Cursors.SIZENS);
			handles.add(handle);
			layer.add(handle);

			type=PositionConstants.WEST;
			handle = new RoiResizeHandle(editPart,new SplineAnchorLocator(editPart.getFigure(),type),Cursors.SIZEWE);
			handles.add(handle);
			layer.add(handle);
			type=PositionConstants.EAST;
			handle = new RoiResizeHandle(editPart,new SplineAnchorLocator(editPart.getFigure(),type),Cursors.SIZEWE);
			handles.add(handle);
			layer.add(handle);
		}
	}

	@Override
	public Command getCommand(Request request) {


		AreaRoiCcFigure areaRoiCcFigure = (AreaRoiCcFigure)editPart.getFigure();
		AreaRoiCc areaRoiCc = (AreaRoiCc) ((Node)editPart.getModel()).getElement();

		////////////////////MOVE POINT/////////////////////////
		if (strings[2].equals(request.getType())){
			// The figure is moved before the copy check, so a drag that is not yet a copy only
			// gives visual feedback; with no command returned here, control falls through to the
			// later type checks.
			areaRoiCcFigure.movePoint(editPart, ((IndexedLocationRequest)request).getIndex(), ((IndexedLocationRequest)request).getLocation());
			if (((IndexedLocationRequest)request).getCopy()) {
				CompoundCommand command = new CompoundCommand(
						Messages.ResizableShapeEditPolicyRoiCc_0);
				LICommandSetCoordinatesFromFigure command1 = new LICommandSetCoordinatesFromFigure(((IGraphicalEditPart)getHost()).getEditingDomain(),Messages.ResizableShapeEditPolicyRoiCc_1,editPart);
				command.add(new ICommandProxy(command1));
				// After the coordinates are copied from the figure, the ROI area size is
				// recomputed, and both are wrapped in ICommandProxy so they run in the same
				// CompoundCommand as the AreaChangeCommand.
				command.add(new ICommandProxy(CommandHelper.getInstance().createUpdateRoiAreaSizeCommand(editPart)));
				command.add(new AreaChangeCommand(areaRoiCc, 10, 24));
				return command;
			}	
		}

		//////////////////////Add Point//////////////////////////////////
		if (strings[4].equals(request.getType()) && (areaRoiCc.getShapeType() == 2)) {
			Point p = ((LocationRequest)request).getLocation().getCopy();
			areaRoiCcFigure.translateToRelative(p);
			PointList points = areaRoiCcFigure.getPolygonPoints().getCopy();
			// Appending the first point closes the ring, so the edge from the last vertex back to
			// the first is also tested. For a triangle this gives four points and segments 0, 1
			// and 2.
			points.addPoint(points.getFirstPoint());
			// The new point is inserted after the start vertex of the hit segment; when no segment
			// lies within 6 pixels, -1 + 1 gives index 0.
			int segment = findNearestSegment(points, p.x, p.y, 6) + 1;
			CompoundCommand com = new CompoundCommand(
					Messages.ResizableShapeEditPolicyRoiCc_2);
			LICommandAddCoordinate command1 = new LICommandAddCoordinate(((IGraphicalEditPart)getHost()).getEditingDomain(),Messages.ResizableShapeEditPolicyRoiCc_3,editPart,segment,p,false);
			com.add(new ICommandProxy(command1));
			com.add(new ICommandProxy(CommandHelper.getInstance().createUpdateRoiAreaSizeCommand(editPart)));
			com.add(new AreaChangeCommand(areaRoiCc, 10, 20));
			return com;
		}
		///////////////////RemovePoint///////////////////////////
		removePoint:
		if (strings[5].equals(request.getType())){

			// When the figure refuses the removal, an error dialog is shown. Without toggleFlag
			// the labelled block is left, no remove command is built, and the later type checks
			// still run; with it, AnalysisDiagramEditor.changeCount is increased and the removal
			// goes ahead anyway.
			if(!areaRoiCcFigure.canRemovePoint(editPart, ((IndexedLocationRequest)request).getIndex())){
				MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.ResizableShapeEditPolicyRoiCc_10, 
						Messages.ResizableShapeEditPolicyRoiCc_11+"\n"+"\n"+Messages.ResizableShapeEditPolicyRoiCc_13);	
				if(!RoiCcExcludingShapeEditPolicy.toggleFlag){
					break removePoint;
				}
				AnalysisDiagramEditor.changeCount++;
			}
			CompoundCommand com = new CompoundCommand(
					Messages.ResizableShapeEditPolicyRoiCc_4);
			LICommandRemoveCoordinate command1 = new LICommandRemoveCoordinate(((IGraphicalEditPart)getHost()).getEditingDomain(),Messages.ResizableShapeEditPolicyRoiCc_5,editPart,((IndexedLocationRequest)request).getIndex());
			com.add(new ICommandProxy(command1));
			com.add(new ICommandProxy(CommandHelper.getInstance().createUpdateRoiAreaSizeCommand(editPart)));
			com.add(new AreaChangeCommand(areaRoiCc, 10, 30));
			return com;
		}

		if (strings[1].equals(request.getType())){

			// The figure is reshaped at the indexed handle at once; a model command follows only
			// when the request is marked as a duplicate.
			areaRoiCcFigure.resizeAtHandle(editPart, ((IndexedBoundsRequest)request).getIndex(), ((IndexedBoundsRequest)request).getLocation());
			if(((IndexedBoundsRequest)request).getDuplicate()){

				// The figure's cached points are reset before the command that reads coordinates
				// back from the figure is built.
				areaRoiCcFigure.setCachedPoints((PointList) null);
				CompoundCommand command = new CompoundCommand(Messages.ResizableShapeEditPolicyRoiCc_7);
				LICommandSetCoordinatesFromFigure command1 = new LICommandSetCoordinatesFromFigure(((IGraphicalEditPart)getHost()).getEditingDomain(),Messages.ResizableShapeEditPolicyRoiCc_6,editPart);
				command.add(new ICommandProxy(command1));
				command.add(new ICommandProxy(CommandHelper.getInstance().createUpdateRoiAreaSizeCommand(editPart)));
				command.add(new AreaChangeCommand(areaRoiCc, 10, 22));
				return command;
			}
		}


		if (strings[3].equals(request.getType())){

			// This branch, unlike the others, adds no area-size update command; it enables
			// CommandHelper instead, before the AreaChangeCommand is added.
			areaRoiCcFigure.moveFigure(editPart, ((CopyLocationRequest)request).getLocation());
			if(((CopyLocationRequest)request).getCopy()){

				CompoundCommand command = new CompoundCommand(
						Messages.ResizableShapeEditPolicyRoiCc_8);
				LICommandSetCoordinatesFromFigure command1 = new LICommandSetCoordinatesFromFigure(((IGraphicalEditPart)getHost()).getEditingDomain(),Messages.ResizableShapeEditPolicyRoiCc_9,editPart);
				command.add(new ICommandProxy(command1));
				CommandHelper.getInstance().setEnabled(true);
				command.add(new AreaChangeCommand(areaRoiCc, 10, 21));
				return command;
			}
		}
		return super.getCommand(request);
	}

	/**
	 * Walks the flat x,y array returned by toIntArray two ints at a time and returns the index of
	 * the first segment within the threshold; it does not look for the closest one.
	 */
	private int findNearestSegment(PointList points, int x, int y, int threshold) {
		int[] coord = points.toIntArray();
		for (int i = 0; i < coord.length - 3; i += 2)
			if (isPointNearSegment(coord[i], coord[i + 1], coord[i + 2], coord[i + 3], x, y, threshold))
				return i / 2;
		return -1;
	}

	/**
	 * Rectangle.SINGLETON is reused as scratch space: it is reset, spans the two end points and
	 * grows by the threshold on every side, so points far outside the segment's box are rejected
	 * cheaply.
	 */
	private boolean isPointNearSegment(int x1, int y1, int x2, int y2, int px, int py, int threshold) {
		Rectangle r = Rectangle.SINGLETON;
		r.setSize(0, 0);
		r.setLocation(x1, y1);
		r.union(x2, y2);
		r.expand(threshold, threshold);
		if (!r.contains(px, py))
			return false;
		// For a horizontal or vertical segment the grown box already bounds the distance, so true
		// is returned. Otherwise c is the cross product, and c²/(a²+b²) is the squared distance to
		// the line. For (0,0)-(10,10) and point (5,7): c = -20, 400/200 = 2 ≤ 36, so the point is
		// near.
		if (x1 != x2 && y1 != y2) {
			long a = x2 - x1;
			long b = y2 - y1;
			long c = (px - x1) * b - a * (py - y1);
			if ((c * c / ((a * a) + (b * b))) <= threshold * threshold)
				return true;
			return false;
		}
		return true;
	}

	/**
	 * Indexed table of request types and the handle layer name, filled once by the static
	 * initializer below and read only by index.
	 */
	private static final String[] strings;

	// XOR-decodes the string table
	static
	{
		String[] localStrings = new String[] { "", "", "", "", "", "" };

		for (int localStringID = 0; localStringID < localStrings.length; localStringID++) {
			char[] gen = localStrings[localStringID].toCharArray();
			for (int i = 0; i < gen.length; i++) {
				// Each character is XORed with one of five keys chosen by its position modulo 5,
				// so the key sequence repeats every five characters; results are interned.
				int mode = i % 5;
				int key = mode == 2 ? 0x7e : mode == 3 ? 0x18
						: mode == 1 ? 0x71 : mode == 0 ? 0x4c : 0x1d;
				gen[i] = (char) (gen[i] ^ key);
			}
			localStrings[localStringID] = new String(gen).intern();
		}

		strings = localStrings;
	}
}
