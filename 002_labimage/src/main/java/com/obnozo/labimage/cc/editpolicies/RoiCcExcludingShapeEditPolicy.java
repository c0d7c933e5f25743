/*
 * Supplies the selection handles and edit commands for an excluding ROI shape on the analysis
 * diagram. When the part is selected, addSelectionHandles picks border resize handles for shape
 * types 0 and 1 or per-vertex bend handles for type 2, plus a centre move handle, all on the layer
 * named by labels[0] and only while the ROI has no children. getCommand matches the request type
 * against entries of labels; for most request types it updates the figure directly and builds an
 * undoable compound command only when the request carries its copy or duplicate flag, while vertex
 * insertion finds the clicked segment through findSegmentIndex and isNearSegment. The static
 * toggleFlag is shared by every instance, read by updateSelectionHandles and by vertex removal,
 * and flipped at the end of getCommand when the editor's change count is non-zero.
 */
package com.obnozo.labimage.cc.editpolicies;

import com.obnozo.labimage.cc.anchor.AreaCenterLocator;
import com.obnozo.labimage.cc.anchor.PolygonPointLocator;
import com.obnozo.labimage.cc.anchor.SplineAnchorLocator;
import com.obnozo.labimage.cc.editpolicy.ExcludingRoiCcEditPart;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.cc.command.AreaChangeCommand;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.diagram.requests.CopyLocationRequest;
import com.obnozo.labimage.cc.diagram.requests.IndexedBoundsRequest;
import com.obnozo.labimage.cc.diagram.requests.IndexedLocationRequest;
import com.obnozo.labimage.cc.polygon.AreaRoiCcExcludingFigure;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandAddCoordinate;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandRemoveCoordinate;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandSetCoordinatesFromFigure;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.roi.handle.RoiBendHandle;
import com.obnozo.labimage.roi.handle.RoiMoveHandle;
import com.obnozo.labimage.roi.handle.RoiResizeHandle;

import datamodelCc.AreaRoiCcExcluding;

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
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * The edit policy to show selection handlers for ROIs
 * The edit policy to resize, move and modify the shape of a ROI.
 */
public class RoiCcExcludingShapeEditPolicy extends ResizableShapeEditPolicy {
	/**
	 * the ROI edit part.
	 */
	private ExcludingRoiCcEditPart editPart;

	/**
	 * Constructor
	 * 
	 * @param editPart the ROI edit part
	 */
	public RoiCcExcludingShapeEditPolicy(ExcludingRoiCcEditPart editPart) {
		super();
		// The typed edit part is kept so the policy can reach the ROI figure and model without
		// casting getHost each time.
		this.editPart = editPart;
	}

	/**
	 * Update the selection handles upon selection parts
	 */
	public void updateSelectionHandles() {
		// A selected part always gets fresh handles; they stay only while toggleFlag is false,
		// otherwise they are removed again straight away.
		if (editPart.getSelected() != EditPart.SELECTED_NONE) {
			addSelectionHandles();
			if (!toggleFlag) {
				return;
			}
		}
		removeSelectionHandles();
	}
	
	/**
	 * Return the number of children contained in this ROI's area
	 */
	private int getChildCount(){
		// Counts children of the model element behind the notation node, so the cast fails if that
		// element is not an Area.
		return ((Area)((Node)this.editPart.getModel()).getElement()).getChildren().size();
	}
	protected void addSelectionHandles() {
		// Clearing first keeps repeated calls from stacking duplicate handles on the layer.
		removeSelectionHandles();

		if (editPart instanceof GraphicalEditPart) {

			// A new list replaces the inherited handles, so removeSelectionHandles later removes
			// exactly what this method adds.
			handles = new ArrayList();

			AreaRoiCcExcluding roi = (AreaRoiCcExcluding)((Node)editPart.getModel()).getElement();

			// A node without an element leaves the empty list in place and shows no handles.
			if (roi == null) {
				return;
			}
			if (	(roi.getShapeType() == 0) 
					|| (roi.getShapeType() == 1)
			) {
				addResizeHandles();
			} else if (roi.getShapeType() == 2) {
				addVertexHandles();
			}
			// Every shape type gets a move-handle attempt, including types other than 0, 1 and 2,
			// which otherwise get no handles.
			addMoveHandle(roi.getShapeType());

		}
	}
	/**
	 * Add move handles to the center of ROI if it does not contain any child
	 * 
	 * @param shapeType
	 */
	private void addMoveHandle(int shapeType)
	{
		// An ROI that contains children cannot be moved through this handle.
		if(getChildCount() == 0)
		{
			IFigure layer = getLayer(labels[0]);
			RoiMoveHandle h = new RoiMoveHandle(editPart, new AreaCenterLocator(editPart.getFigure(), shapeType),
					Cursors.SIZEALL);
			handles.add(h);
			layer.add(h);
		}
	}
	/**
	 * Add Vertex handles to the polygon, edit the angles of the polygon
	 */
	private void addVertexHandles() {
		//create a bend handle for each vertex of the polygon
		int edge = 0;

		// Stays null when the figure has another type, leaving edge at zero so no handles are
		// created.
		AreaRoiCcExcludingFigure polyline1 = null;

		if ((editPart.getFigure() instanceof AreaRoiCcExcludingFigure)) {
			polyline1 = ((AreaRoiCcExcludingFigure) editPart.getFigure());
		}

		if ((polyline1 != null ) && (polyline1.getPolygonPoints() != null)) {
			edge = polyline1.getPolygonPoints().size();
		}

		IFigure layer = getLayer(labels[0]);

		// no child in polygon ROI
		if (editPart.getChildren().isEmpty()) {

			// Fewer than three points is not a polygon, so no bend handles are added; a triangle
			// gets handles 0, 1 and 2, each tied to its point index.
			if (edge > 2) {

				for (int i = 0; i < edge; i++) {

					RoiBendHandle h = new RoiBendHandle(editPart, new PolygonPointLocator(editPart.getFigure(), i),
							Cursors.SIZEALL);
					handles.add(h);
					layer.add(h);
				}
			}
		}
	}
	/**
	 * Add resize handles to the ROI's border
	 */
	private void addResizeHandles() {
		IFigure layer = getLayer(labels[0]);

		// no child in rectangle/ellipse ROI
		if (getChildCount() == 0) {

			RoiResizeHandle h = new RoiResizeHandle(editPart, new SplineAnchorLocator(editPart.getFigure(), PositionConstants.NORTH_WEST),
					Cursors.SIZEALL);
			handles.add(h);
			layer.add(h);

			h = new RoiResizeHandle(editPart, new SplineAnchorLocator(editPart.getFigure(), PositionConstants.SOUTH_WEST),
					Cursors.SIZEALL);
			handles.add(h);
			layer.add(h);

			h = new RoiResizeHandle(editPart, new SplineAnchorLocator(editPart.getFigure(), PositionConstants.SOUTH),
					Cursors.SIZENS);
			handles.add(h);
			layer.add(h);

			h = new RoiResizeHandle(editPart, new SplineAnchorLocator(editPart.getFigure(), PositionConstants.SOUTH_EAST),
					Cursors.SIZEALL);
			handles.add(h);
			layer.add(h);

			h = new RoiResizeHandle(editPart, new SplineAnchorLocator(editPart.getFigure(), PositionConstants.NORTH_EAST),
					Cursors.SIZEALL);
			handles.add(h);
			layer.add(h);

			h = new RoiResizeHandle(editPart, new SplineAnchorLocator(editPart.getFigure(), PositionConstants.NORTH),
					Cursors.SIZENS);
			handles.add(h);
			layer.add(h);

			h = new RoiResizeHandle(editPart, new SplineAnchorLocator(editPart.getFigure(), PositionConstants.WEST),
					Cursors.SIZEWE);
			handles.add(h);
			layer.add(h);

			h = new RoiResizeHandle(editPart, new SplineAnchorLocator(editPart.getFigure(), PositionConstants.EAST),
					Cursors.SIZEWE);
			handles.add(h);
			layer.add(h);

		}
	}
	
	/**
	 * Return a specific Command depending on the Request 
	 */
	@Override
	public Command getCommand(Request request) {
		
		Command command = null;
		// The flag is captured before super.getCommand, so the toggle below sets toggleFlag to the
		// opposite of its value on entry.
		boolean flag = toggleFlag;

		// Both casts assume the host is always an excluding ROI; any other figure or element
		// raises ClassCastException.
		AreaRoiCcExcludingFigure figure= (AreaRoiCcExcludingFigure)editPart.getFigure();
		AreaRoiCcExcluding intRoi = (AreaRoiCcExcluding)((Node)editPart.getModel()).getElement();

		// The corner is moved on the figure for every such request; only the copy request also
		// yields a command that writes the figure's coordinates into the model, otherwise checks
		// continue below.
		if (labels[3].equals(request.getType())) {
			figure.moveCorner(editPart, ((IndexedLocationRequest) request).getIndex(), ((IndexedLocationRequest) request)
					.getLocation());

			if (((IndexedLocationRequest) request).getCopy()) {
				CompoundCommand complex = new CompoundCommand(Messages.ResizableShapeEditPolicyRoiCcExcluding_0);
				LICommandSetCoordinatesFromFigure cmd2 = null;

				cmd2 = new LICommandSetCoordinatesFromFigure(((IGraphicalEditPart) getHost())
						.getEditingDomain(), Messages.ResizableShapeEditPolicyRoiCcExcluding_1, editPart);

				complex.add(new ICommandProxy(cmd2));

				// Each branch passes a different third argument to AreaChangeCommand: 24 here, 20
				// for insertion, 30 for removal, 22 for resize and 21 for move.
				AreaChangeCommand areaChCmd = new AreaChangeCommand(intRoi, 11, 24);

				complex.add(areaChCmd);

				command =  complex;
				return command;
			} 
		}
		// Vertex insertion applies only to polygon ROIs, shape type 2.
		if (labels[1].equals(request.getType()) && intRoi.getShapeType() == 2) {
			// Find the line segment to insert
			Point loc = ((LocationRequest) request).getLocation().getCopy();
			// The absolute request location is made figure-relative so it matches the polygon
			// point coordinates.
			figure.translateToRelative(loc);

			PointList points = figure.getPolygonPoints().getCopy();
			// Repeating the first point closes the polygon, so the edge from the last vertex back
			// to the first can also be hit.
			points.addPoint(points.getFirstPoint());

			// For points (0,0),(10,0),(10,10) and a click at (5,2), segment 0 is found, so the new
			// vertex goes in at index 1, between the first two points; a miss returns -1 and
			// inserts at index 0.
			int index = findSegmentIndex(points, loc.x, loc.y, 6);

			// The new vertex is inserted after the start point of the found segment.
			index++;

						
			CompoundCommand complex = new CompoundCommand(
					Messages.ResizableShapeEditPolicyRoiCcExcluding_2);

			LICommandAddCoordinate cmd2 = new LICommandAddCoordinate(
					((IGraphicalEditPart) getHost()).getEditingDomain(), Messages.ResizableShapeEditPolicyRoiCcExcluding_3, editPart, index, loc,false);
			complex.add(new ICommandProxy(cmd2));

			AreaChangeCommand areaChCmd = new AreaChangeCommand(intRoi, 11, 20);

			complex.add(areaChCmd);

			command = complex;
			return command;

		} 
		if (labels[5].equals(request.getType())) {
			// When removal is refused an error dialog is shown, but a command is still built if
			// toggleFlag was set on entry.
			boolean removable = figure.canRemovePoint(editPart, ((IndexedLocationRequest) request).getIndex());

			if (!removable) {
				String dialogTitle = Messages.ResizableShapeEditPolicyRoiCc_10;
				String errorMsg = Messages.ResizableShapeEditPolicyRoiCc_11+"\n";
				String why = "\n"+Messages.ResizableShapeEditPolicyRoiCc_13;

				Shell        shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();

				MessageDialog.openError(shell, dialogTitle, errorMsg + why);
			}
			// With neither condition true this branch returns nothing and the request falls
			// through to the later checks and finally to super.
			if (removable || flag) {
					CompoundCommand complex = new CompoundCommand(
							Messages.ResizableShapeEditPolicyRoiCcExcluding_4);

					LICommandRemoveCoordinate  cmd2 = new LICommandRemoveCoordinate(
							((IGraphicalEditPart) getHost()).getEditingDomain(), Messages.ResizableShapeEditPolicyRoiCcExcluding_5, editPart, ((IndexedLocationRequest) request).getIndex());

					complex.add(new ICommandProxy(cmd2));

					AreaChangeCommand areaChCmd = new AreaChangeCommand(intRoi, 11, 30);

					complex.add(areaChCmd);

					command = complex;
					return command;
			}
		} 
		if (labels[2].equals(request
				.getType())) {

			// The figure is resized on every bounds request; a model command is only built when
			// the request is marked as a duplicate.
			figure.resizeByHandle(editPart, ((IndexedBoundsRequest) request).getIndex(),((IndexedBoundsRequest) request).getLocation());
			if (((IndexedBoundsRequest) request).getDuplicate()) {

				CompoundCommand complex = new CompoundCommand(
						Messages.ResizableShapeEditPolicyRoiCcExcluding_7);

				LICommandSetCoordinatesFromFigure cmd2 = null;

				cmd2 = new LICommandSetCoordinatesFromFigure(
						((IGraphicalEditPart) getHost()).getEditingDomain(), Messages.ResizableShapeEditPolicyRoiCcExcluding_6, editPart);
				complex.add(new ICommandProxy(cmd2));

				AreaChangeCommand areaChCmd = new AreaChangeCommand(intRoi, 11, 22);
				complex.add(areaChCmd);
				
				command = complex;
				return command;
			}
		}

		if (labels[4].equals(request.getType())) {

			// The figure follows the drag immediately; the model is updated only for a request
			// flagged as a copy.
			figure.moveFigure(editPart,((CopyLocationRequest) request).getLocation());
			if (((CopyLocationRequest) request).getCopy()) {

				CompoundCommand complex = new CompoundCommand(
						Messages.ResizableShapeEditPolicyRoiCcExcluding_8);

				LICommandSetCoordinatesFromFigure cmd2 = null;

				cmd2 = new LICommandSetCoordinatesFromFigure(((IGraphicalEditPart) getHost())
						.getEditingDomain(), Messages.ResizableShapeEditPolicyRoiCcExcluding_9, editPart);

				complex.add(new ICommandProxy(cmd2));

				AreaChangeCommand areaChCmd = new AreaChangeCommand(intRoi, 11, 21);

				complex.add(areaChCmd);

				command = complex;
				return command;
			}
		}

		// Requests not handled above, and handled ones without their copy flag, get the inherited
		// resize and move behaviour.
		command = super.getCommand(request);
		
		// The toggle happens only on this fall-through path; branches that return their own
		// command leave toggleFlag unchanged.
		if(AnalysisDiagramEditor.changeCount != 0 ){
			toggleFlag = !flag;
		}

		
		return command;
		}

	/**
	 * Return the segment's index which has been clicked
	 */
	private int findSegmentIndex(PointList pl, int x, int y, int threshold) {
		int indice = -1;
		int[] lastSegment = pl.toIntArray();
		// The int array holds x,y pairs, so each step of two reads one segment from point i/2 to
		// point i/2 + 1; the first matching segment wins.
		for (int i = 0; i < lastSegment.length - 3; i += 2) {
			if (isNearSegment(lastSegment[i], lastSegment[i + 1], lastSegment[i + 2], lastSegment[i + 3], x, y,
					threshold)) {
				return i / 2;
			}
		}

		return indice;
		}

	/**
	 * Return if the point has been clicked inside the line /segment
	 */
	private boolean isNearSegment(int sx, int sy, int dx, int dy, int x, int y, int threshold) {
		// The shared Draw2D rectangle is overwritten here, so its contents are only meaningful
		// inside this call.
		Rectangle r = Rectangle.SINGLETON;
		r.setSize(0, 0);
		r.setLocation(sx, sy);
		r.union(dx, dy);
		// Growing the box by the threshold accepts clicks a few pixels beside the segment and
		// beyond its ends.
		r.expand(threshold, threshold);
		if (!r.contains(x, y)) {
			return false;
			}
		/*
		 * Line is either horizontal or vertical If it's horizontal or
		 * vertical, and we're in the bounding box, then it's a hit
		 */
		if (sx == dx || sy == dy) {
			// For an axis-aligned segment the widened box already bounds the distance, so no
			// further test is needed.
			return true;
			}
		/*
		 * Line is diagonal. Compute distance of the point from the line and
		 * return true if its near
		 */
		long ux = dx - sx, uy = dy - sy, vx = x - sx, vy = y - sy;
		// The cross product of the segment and the vector to the point, squared and divided by the
		// squared length, gives the squared perpendicular distance; long arithmetic keeps the
		// products from overflowing int.
		long det = ux * vy - uy * vx;
		// From (0,0) to (10,10) with point (5,7): det is 20, distSq is 400/200 = 2, within 6*6 =
		// 36, so it is a hit; integer division truncates downward.
		long distSq = det * det / (ux * ux + uy * uy);
		if (distSq <= threshold * threshold) {
			return true;
		}
		return false;
		}
	/**
	 * Static switch consulted by the selection, handle and command logic; toggled in getCommand
	 */
   public static boolean toggleFlag;
   
   /**
    * Encoded handle layer id and request type keys
    */
   private final static String[] labels = new String[] {decode(""),decode(""),decode(""),
	   
	   decode(""),decode(""),decode("")};

   /**
    * Decode an encoded label by XOR-ing each character with a cyclic key
    */
   private static String decode(String encoded) {
	   char[] chars = encoded.toCharArray();
	   for (int i = 0; i < chars.length; i++) {
		   int key;
		   // The key cycles over five values by character position, and XOR with the same key
		   // restores the input, so encoding and decoding are the same operation.
		   switch (i % 5) {
		   case 0:
			   key = 15;
			   break;
		   case 1:
			   key = 92;
			   break;
		   case 2:
			   key = 48;
			   break;
		   case 3:
			   key = 37;
			   break;
		   default:
			   key = 60;
			   break;
		   }
		   chars[i] = (char) (chars[i] ^ key);
	   }
	   // Interning returns the canonical instance of the string.
	   return new String(chars).intern();
   }
   
}
