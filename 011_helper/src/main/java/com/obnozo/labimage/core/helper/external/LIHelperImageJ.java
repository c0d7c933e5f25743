/*
 * Static facade that forwards each call to the inherited RoiImageHelper method under a longer
 * public name. Every argument is passed through unchanged and every result is returned as is. It
 * also defines one scaling constant for converting bit depths.
 */
package com.obnozo.labimage.core.helper.external;

import com.obnozo.labimage.core.helper.RoiImageHelper;

import ij.ImagePlus;
import ij.gui.OvalRoi;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.BinaryProcessor;
import ij.process.ImageProcessor;

import java.awt.Dimension;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.ArrayList;

import org.eclipse.draw2d.geometry.Point;

public class LIHelperImageJ extends RoiImageHelper{

    /**
     * 256 is 2^8, so multiplying an 8-bit value by it reaches the 16-bit range: 255 * 256 = 65280.
     */
    public static final int FACTOR_BIT_8_TO_BIT_16 = 256;

	public static Dimension getImageDimension(String path){
		return getImageDimensions(path);
	}

	public static PolygonRoi createPolygonRoiFromCoordinates(int[] vertices){
		return makePolygonRoi(vertices);
	}

	public static PolygonRoi createPolyLineFromCoordinates(int[] drawingVertices){
		return makePolylineRoi(drawingVertices);
	}

	public static Roi createRectangleRoiFromCoordinates(int[] vertices){
		return makeRectRoi(vertices);
	}

	public static OvalRoi createOvalRoiFromCoordinates(int[] vertices) {
		return makeOvalRoi(vertices);
	}

	/**
	 * Both coordinate arrays are passed to toPolygonXY in the same order they were received.
	 */
	public static Polygon createPolygonFromXYPairArrays(int[] vertices, int[] drawingVertices){
		return toPolygonXY(vertices,drawingVertices);
	}

	/**
	 * The included and excluded ROI lists are forwarded as the same list objects.
	 */
	public static ImageProcessor cropRoiImage(ImageProcessor image, ArrayList<Roi> includedRois, ArrayList<Roi> excludedRois){
		return copyRoiPixels(image, includedRois, excludedRois);
	}

	public static ImageProcessor cropRoi(Roi roi, ImageProcessor image){
		return cropToRoi(roi, image);
	}

	public static BinaryProcessor createBinaryImageProcessorForRoi(BinaryProcessor thresholdImage, Roi roi, ArrayList<Roi> excludedPolygons) {
		return maskOutsideRoi(thresholdImage, roi, excludedPolygons);
	}

	public static BinaryProcessor createBinaryImageProcessorThresholdGlobal(ImageProcessor sourceImage, double thresholdLevelMin, double thresholdLevelMax){
		return thresholdMask(sourceImage, thresholdLevelMin, thresholdLevelMax);
	}

	public static BinaryProcessor createBinaryImageProcessorThresholdGlobalForRoi(ImageProcessor sourceImage, Roi roi, double thresholdLevelMin, double thresholdLevelMax, ArrayList<Roi> excludedRois){
		return thresholdMaskExcludingRois(sourceImage, roi, thresholdLevelMin, thresholdLevelMax, excludedRois);
	}

	public static boolean isPixelInsideExRois(ArrayList<Roi> excludedRois, int xPos, int yPos) {
		return containsPoint(excludedRois, xPos, yPos);
	}

	/**
	 * This delegates to extractChannel2 rather than to a method of the same name.
	 */
	public static ImageProcessor extractChannel(ImageProcessor mergedImage, int chanIndex){
		return extractChannel2(mergedImage, chanIndex);
	}

	public static boolean hasIntersection(Roi rect, Roi poly){
		return overlaps(rect, poly);
	}

	public static Rectangle calculateIntersectionRectangle(Roi rect, Roi poly){
		return intersectionBounds(rect, poly);
	}

	/**
	 * The endpoints are draw2d geometry points, not java.awt points.
	 */
	public static PolygonRoi createPolygonRoiFromLine(Point start, Point end){
		return createPerpendicularRoi(start, end);

	}

	/**
	 * Returns nothing, so any effect of invertImage lands on the given processor itself.
	 */
	public static void invert(ImageProcessor ip){
		invertImage(ip);
	}

	public static ImagePlus stitchPairwise(ImagePlus imp1, ImagePlus imp2){
		return stitchPair(imp1, imp2);
	}
}
