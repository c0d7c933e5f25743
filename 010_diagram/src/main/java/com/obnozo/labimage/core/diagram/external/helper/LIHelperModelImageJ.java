/*
 * Converts between project Area or Coordinate data and ImageJ Roi objects, draw2d point lists and
 * int arrays, and counts the pixels of an area. Every method forwards to one AreaRoiHelper method
 * with the same arguments.
 */
package com.obnozo.labimage.core.diagram.external.helper;

import com.obnozo.labimage.core.diagram.demo.AreaRoiHelper;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;

import ij.gui.Roi;

import java.util.List;

import org.eclipse.draw2d.geometry.PointList;

public class LIHelperModelImageJ extends AreaRoiHelper {

	public static int[] getNorthWestPointFromAreaRoi(Area area)
	{
		return getAreaPosition(area);
	}

	public static Roi createCorrespondingRoiOfArea(Area area) 
	{
		return createRoi(area);
	}

	/**
	 * roiType is passed through as an int with no check here, so its valid values are whatever
	 * createRoiFromPoints accepts.
	 */
	public static Roi createCorrespondingRoiFromPointList(PointList pointList, int roiType)
	{
		return createRoiFromPoints(pointList, roiType);
	}

	public static int[] transformRectangleCoordinatesToArray(List<Coordinate> coordinates) {
		return getBoundingBox(coordinates);
	}

	public static int[] transformCoordinatesToArray(List<Coordinate> coordinates) {
		return toPointArray(coordinates);
	}

	public static PointList transformCoordinatesToPointList(List<Coordinate> coordinates)
	{
		return toPointList(coordinates);
	}
 
	public static int calculateRoiSize(Area area)
	{
		return countAreaPixels(area);
	}

}
