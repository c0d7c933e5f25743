/*
 * Supplies the diagram side of the polygon ROI tools: it picks the target edit part under the
 * mouse and checks whether a point lies inside the diagram's extent. executePerformCreation
 * appends the tool's last point to the AreaDiagramEditPart's point list and converts a copy of
 * that list to original image coordinates with getZoom2. It then clears the part's points and runs
 * a create-view request on the editor's command stack, whose return values the caller selects.
 */
package com.obnozo.labimage.si.tool.roi;

import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowToolRoiCreationPolygon;
import com.obnozo.labimage.si.diagram.edit.AreaDiagramEditPart;
import com.obnozo.labimage.si.editor.ImageDiagramEditor;
import com.obnozo.labimage.si.helper.HelperSi;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequestFactory;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;

public abstract class AbstractSiPolygonTool extends LIAbstractWorkflowToolRoiCreationPolygon {
	
	/**
	 * Decoded once at class load. Index 1 must match the element type id, and indices 2 and 0 key
	 * the points and the shape request in the request's extended data.
	 */
	private static final String[] keys = new String[]{decode(""), decode(""), decode("")}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static boolean targetAllowed = false;
	
	public AbstractSiPolygonTool(IElementType elementType, int shapeReq, int minPoints) {
		super(elementType, shapeReq, minPoints);
	}

	// strings are stored XOR-encoded
	private static String decode(String encoded) {
		// Character i is XORed with the mask at i % 5, so the masks repeat every five characters
		// and running the routine twice gives back the input.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0: mask = 22; break;
			case 1: mask = 95; break;
			case 2: mask = 84; break;
			case 3: mask = 79; break;
			default: mask = 39; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	protected boolean updateTargetUnderMouse() {
		ImageDiagramEditor editor = HelperSi.getActiveEditor();
		if (editor != null) {
			// Inside the image, the diagram part becomes the target, and the method returns false
			// while targetAllowed is false. Every other path clears the target and returns true.
			if (getImageRectangle().contains(getLocation())) {
				setTargetEditPart(editor.getDiagramEditPart());
				if (!targetAllowed)
					return false;
			}
		}
		setTargetEditPart(null);
		return true;
	}
	
	@Override
	protected Object executePerformCreation(PointList points, int request, IElementType elementType) {
		ImageDiagramEditor editor = HelperSi.getActiveEditor();
		// Returning null makes performCreation select nothing.
		if (editor == null || !(editor.getDiagramEditPart() instanceof AreaDiagramEditPart) || !elementType.getId().equals(keys[1])) {
			return null;
		}
		AreaDiagramEditPart diagramGraphicalPart = (AreaDiagramEditPart)editor.getDiagramEditPart();
		// last point
		PointList newPoints = (PointList)diagramGraphicalPart.getPoints();
        Point pt = points.getLastPoint();
        // The point is copied because translateToRelative changes the point it is given.
        pt = pt.getCopy();
		diagramGraphicalPart.translateToRelative(pt);
		newPoints.addPoint(pt);
		// transformed list of original points
		PointList original = transformPointListToOriginal(newPoints.getCopy(), diagramGraphicalPart.getZoom2());
		diagramGraphicalPart.resetPoints();
		
		CreateViewRequest createRequest = CreateViewRequestFactory.getCreateShapeRequest(
	    		elementType, 
	    		editor.getDiagramEditPart().getDiagramPreferencesHint());
		createRequest.getExtendedData().put(keys[2], original);
		createRequest.getExtendedData().put(keys[0], request);
        // Running the command through the diagram command stack makes the creation undoable.
        Command cmd = editor.getDiagramEditPart().getCommand(createRequest);
        editor.clearSelection();
		editor.getDiagramEditDomain().getDiagramCommandStack().execute(cmd);
		return DiagramCommandStack.getReturnValues(cmd);
	}
	
	@Override
	protected PointList getAdaptedPointList() {
		if (getTargetEditPart() instanceof AreaDiagramEditPart) {
			PointList pointList = ((AreaDiagramEditPart)getTargetEditPart()).getPoints();
			return transformPointListToOriginal(pointList.getCopy(), ((AreaDiagramEditPart)getTargetEditPart()).getZoom2());
		}
		return null;
	}
	
	@Override
	protected boolean isCurrentPointValid(Point currentPoint, EditPart targetEditPart, PointList pointList) {
		if (targetEditPart == null) {
			return false;
		}
		ImageDiagramEditor editor = HelperSi.getActiveEditor();
		if (editor == null) {
			return false;
		}
		DiagramEditPart editPart = editor.getDiagramEditPart();

		Rectangle figBorder;
		
		figBorder = ((FreeformLayer)editPart.getFigure().getChildren().get(0)).getFreeformExtent();
		// This translates currentPoint in place, so the caller's point is left in relative
		// coordinates.
		editPart.getFigure().translateToRelative(currentPoint);
		return figBorder.contains(currentPoint);
	}

	@Override
	protected boolean moreRoisAllowed() {
		return true;
	}
	
	@Override
	protected void resetTransformedPointList() {
		ImageDiagramEditor editor = HelperSi.getActiveEditor();
		if (editor != null) {
			((AreaDiagramEditPart)editor.getDiagramEditPart()).resetPoints();
		}
	}
	
}
