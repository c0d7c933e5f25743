package com.obnozo.labimage.si.area;

import com.obnozo.labimage.si.messages.MessageTexts;

import ij.gui.Roi;

import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.jface.resource.JFaceResources;

/**
 * The outline of one object found in an area of interest: a child figure of
 * the area's RoiFigure, drawn from the ImageJ ROI that the analysis found.
 */
public class DiagramChildNode extends Polygon {

	public static boolean sharedFlag;

	private final Roi roi;

	/**
	 * @param roi the object's ROI, relative to the area's upper left corner
	 * @param upperLeftCorner the upper left corner of the area's figure
	 */
	public DiagramChildNode(Roi roi, Point upperLeftCorner) {
		this.roi = roi;
		java.awt.Polygon polygon = roi.getPolygon();
		PointList points = new PointList(polygon.npoints);
		for (int i = 0; i < polygon.npoints; i++) {
			points.addPoint(polygon.xpoints[i] + upperLeftCorner.x, polygon.ypoints[i] + upperLeftCorner.y);
		}
		setPoints(points);
		setSelected(false);
	}

	public Roi getRoi() {
		return roi;
	}

	/**
	 * Shows the object in the colour of selected or of unselected objects.
	 */
	public void setSelected(boolean selected) {
		setForegroundColor(JFaceResources.getColorRegistry().get(selected ? MessageTexts.OBJECT_ALT_COLOR : MessageTexts.OBJECT_COLOR));
	}

}
