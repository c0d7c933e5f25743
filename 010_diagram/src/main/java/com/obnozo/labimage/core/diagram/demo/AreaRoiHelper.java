package com.obnozo.labimage.core.diagram.demo;

import com.obnozo.labimage.core.diagram.external.helper.LIHelperModelImageJ;
import com.obnozo.labimage.core.helper.external.LIHelperImageJ;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;

import ij.gui.Roi;
import ij.process.ByteProcessor;
import ij.process.ImageStatistics;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

/**
 * Helper class holding functionality for the conversion between 
 * Area, Coordinates and Roi.
 */
public class AreaRoiHelper {

	
	/**
	 * Returns the position of the given Area, i.e. the upper left Coordinate
	 * of a rectangular or oval Area or the upper left corner of the bounds of
	 * a polygon Area.
	 * 
	 * @param area the Area for which the position should be returned
	 * 
	 * @return an Array containing the x- and the y-Coordinate or <code>null</code>
	 * if no position could be determined
	 */
	protected static int[] getAreaPosition(Area area) {

		// Retrieve the Coordinate list
		List<Coordinate> coordinates = area.getCoordinates();
		
		// Check which shape this Area has
		if(area.getShapeType() == 0 || area.getShapeType() == 1) {
			
			// Search for the Coordinate of type 9 (upper left)
			for(Coordinate coordinate : coordinates) {
				if(coordinate.getT() == 9) {
					return new int[] {coordinate.getX(), coordinate.getY()};
				}
			}
		} else if(area.getShapeType() == 2) {
			Point upperLeft = toPointList(area.getCoordinates()).getBounds().getTopLeft();
			return new int[] {upperLeft.x, upperLeft.y};
		}
		
		return null;
	}

	
	/**
	 * This method returns a corresponding ImageJ Roi for the given Area depending on the Area's
	 * shape type.
	 * 
	 * @param area the Area for which an ImageJ roi should be found
	 * 
	 * @return the ImageJ roi corresponding to the given Area
	 */
	protected static Roi createRoi(Area area) {
		Roi roi = null;
		List<Coordinate> coordinates = null;
		switch (area.getShapeType()) {
		case 0:
			 coordinates = area.getCoordinates();
			 roi = LIHelperImageJ.createRectangleRoiFromCoordinates(getBoundingBox(coordinates));
			break;
		case 1:
			 coordinates = area.getCoordinates();
			 roi = LIHelperImageJ.createOvalRoiFromCoordinates(getBoundingBox(coordinates));
			break;
		case 3:
			 coordinates = area.getCoordinates();
			 roi = LIHelperImageJ.createPolyLineFromCoordinates(toPointArray(coordinates));
			break;
		case 2:
			 coordinates = area.getCoordinates();
			 roi = LIHelperImageJ.createPolygonRoiFromCoordinates(toPointArray(coordinates));
			break;
		}
		return roi;
	}
	
	
	/**
	 * This method returns an ImageJ Roi derived from the given PointList and of the given shape type.
	 * 
	 * @param points the PointList from which a corresponding roi should be derived
	 * @param type the shape type of the to be created roi
	 * 
	 * @return an ImageJ roi derived from the given PointList and of the given shape type
	 */
	protected static Roi createRoiFromPoints(PointList points, int type) {
		Roi roi = null;
		int[] coordinates = null;
		switch (type) {
		case 0:
			coordinates = new int[] {points.getPoint(0).x, points.getPoint(0).y, points.getPoint(2).x, points.getPoint(2).y};
			roi = LIHelperImageJ.createRectangleRoiFromCoordinates(coordinates);
			break;
		case 1: 
			coordinates = new int[] {points.getPoint(0).x, points.getPoint(0).y, points.getPoint(2).x, points.getPoint(2).y};
			roi = LIHelperImageJ.createOvalRoiFromCoordinates(coordinates);
			break;
		case 2:
			roi = LIHelperImageJ.createPolygonRoiFromCoordinates(points.toIntArray());
			break;
		}
		return roi;
	}
	
	
	/**
	 * Extracts the bounding box (upper left and lower right points) from a given Coordinate list.
	 * The returned array will have the form: [x_1, y_1, x_2, y_2]
	 * 
	 * @param coordinates The Coordinate list to extract the bounding box from
	 * 
	 * @return the bounding box (upper left and lower right points)
	 */
	protected static int[] getBoundingBox(List<Coordinate> coordinates) {
		int[] bbox = new int[4]; 
		for(Coordinate coordinate : coordinates) {
			switch (coordinate.getT()) {
			case 9:
				bbox[0] = coordinate.getX();
				bbox[1] = coordinate.getY();
				break;
			case 20:
				bbox[2] = coordinate.getX();
				bbox[3] = coordinate.getY();
				break;
			}
		}
		return bbox;
	}
	
	
	/**
	 * Converts a List of Coordinates into an int array [x_1, y_1, x_2, y_2, x_3, y_3, ...].
	 * 
	 * @param coordinates the coordinates to be converted into an array of points
	 * 
	 * @return an int array containing the coordinate entries as x and y
	 */
	protected static int[] toPointArray(List<Coordinate> coordinates) {
		int[] points = new int[2*coordinates.size()];
		for(int i = 0; i < coordinates.size(); i++) {
			points[2*i] = coordinates.get(i).getX();
			points[2*i+1] = coordinates.get(i).getY();
		}
		return points;
	}
	
	
	/**
	 * Converts a Coordinate List into PointList.
	 * 
	 * @param coordinates the Coordinate List to be converted into a PointList
	 * 
	 * @return the given Coordinate List as a PointList
	 */
	protected static PointList toPointList(List<Coordinate> coordinates) {
		PointList points = new PointList();
		for(int i = 0; i < coordinates.size(); i++) {
			points.addPoint(coordinates.get(i).getX(), coordinates.get(i).getY());
		}
		return points;
	}


	/**
	 * Determines and returns the number of pixels that are covered by the given rectangular, oval or polygon Area
	 * 
	 * @param area the Area for which the number of pixels should be determined. If the Area 
	 * represents anything but rectangular or oval or polygon, the pixel count of its bounds is returned 
	 * 
	 * @return the number of pixels that are covered by the given rectangular, oval or polygon Area or the
	 * number of pixels of the bounds if anything else than a rectangular, oval or polygon Area is given
	 */
	protected static int countAreaPixels(Area area) {

		// Determine the corresponding ImageJ Roi
		Roi roi = LIHelperModelImageJ.createCorrespondingRoiOfArea(area);
		
		// Create a new ByteProcessor with the size of the ImageJ Roi
		ByteProcessor byteProcessor = new ByteProcessor(roi.getBounds().width, roi.getBounds().height);
		
		// Set the ImageJ Roi of the the current Area in the ByteProcessor
		switch (area.getShapeType()) {
		case 0:
			byteProcessor.setRoi(new ij.gui.Roi(new java.awt.Rectangle(0,0,roi.getBounds().width, roi.getBounds().height) ));	
			break;
		case 1:
			byteProcessor.setRoi(new ij.gui.OvalRoi(0,0,roi.getBounds().width, roi.getBounds().height));	
			break;
		case 2:
			java.awt.Polygon polygon = ((ij.gui.PolygonRoi)roi).getPolygon();
			polygon.translate(-roi.getBounds().x, -roi.getBounds().y );
			byteProcessor.setRoi(new ij.gui.PolygonRoi(polygon, ij.gui.PolygonRoi.POLYGON));	
			break;
		default: 
			return ImageStatistics.getStatistics(byteProcessor, ImageStatistics.AREA, null).pixelCount;
		}
		// Determine and return the pixel count of the Area
		return ImageStatistics.getStatistics(byteProcessor, ImageStatistics.AREA, null).pixelCount;
	}
	

}
