/*
 * Gives the diagram editor static, differently named entry points to geometry and note checks
 * inherited from NoteDiagramUtil. Each method passes its arguments unchanged to exactly one
 * superclass method and returns that result, so every rule on bounds, offsets and point lists
 * lives in the superclass. Only prepareGmfModelElementsToDelete returns nothing; the rest return a
 * boolean, a note edit part list or a PointList.
 */
package com.obnozo.labimage.core.diagram.external.helper;

import com.obnozo.labimage.core.diagram.demo.NoteDiagramUtil;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LINoteEditPart;

import ij.gui.Roi;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;

public class LIHelperGmf extends NoteDiagramUtil {

	public static List<LINoteEditPart> searchForConnectedLINoteEditParts(List<?> selectedElements)
	{
		return collectNoteEditParts(selectedElements);
	}
	
	/**
	 * Works by side effect only: whatever change the deletion needs is made by detachNoteElements
	 * on the given selection.
	 */
	public static void prepareGmfModelElementsToDelete(List<?> selectedElements)
	{
		detachNoteElements(selectedElements);
	}
	
	public static boolean checkFigurePositionConstraints(Rectangle bounds, EditPart source, int offset)
	{
		return isRegionFree(bounds, source, offset);
	}
	
	public static boolean checkPointPositionConstraints(Point newPoint, EditPart note, PointList noteList)
	{
		return isPointValid(newPoint, note, noteList);
	}
	
	public static boolean isModifiedFigureValid(LIAbstractAreaNodeEditPart hostEditPart, PointList absPoints, int id)
	{
		return isAreaPlacementValid(hostEditPart, absPoints, id);
	}
	
	public static boolean isFigureInsideParent(EditPart zeroGravityNode2EditPart, PointList figureAbsPoints, int drawEdges)
	{
		return isShapeInside(zeroGravityNode2EditPart, figureAbsPoints, drawEdges);
	}

	public static boolean isFigureRelationValid(LIAbstractAreaNodeEditPart hostEditPart, Roi rootRoi) {
		return isRoiClearOf(hostEditPart, rootRoi);
	}
	
	public static PointList createPointList(Rectangle bounds)
	{
		return toPointList(bounds);
	}
	
	
}
