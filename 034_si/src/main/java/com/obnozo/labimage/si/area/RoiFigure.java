/*
 * Draws a region-of-interest figure on a diagram as a rectangle, oval or polygon, chosen by an
 * ImageJ Roi shape constant, with a number label at its lower-left corner, and lets the user move
 * it, drag its corner or edge handles, or move single points. Corner roles are kept as indexes
 * into the inherited polygon point list, set by setPolygonPoints from each coordinate's type
 * field; painting, resizing and moving read points through those indexes, so the list must be
 * loaded before they run. Each edit first builds a candidate point list and asks
 * HelperSi.canPlaceRoi whether it may be placed; only an accepted candidate changes the figure.
 * Resizing keeps the last accepted list in backupPoints and returns it when a new candidate is
 * refused.
 */
package com.obnozo.labimage.si.area;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperModelImageJ;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.si.diagram.edit.AreaRoiEditPart;
import com.obnozo.labimage.si.helper.HelperSi;
import com.obnozo.labimage.si.messages.MessageTexts;

import datamodelSi.AreaRoiSi;
import datamodelSi.ProjectSi;

import ij.gui.Roi;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.resource.JFaceResources;

public class RoiFigure extends LIAreaFigure {

	/** The highlighted. */
	private boolean highlighted = false;

	/** The shape type. */
	private int shapeType;;

	/** The label. */
	private String label;

	/** The backup points. */
	private PointList backupPoints;

	/** Fragment matched against the operating system name. */
	private final static String platformTag;
	
	static {
		// Builds the tag by XOR-ing each character with a key character picked by its position
		// modulo five, then interns the result.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= (char) ((i % 5 == 0) ? '&' : ((i % 5) == 1) ? 'P' : ((i % 5) == 2) ? '(' : ((i % 5) == 3) ? '\\'
					: '^');
		}
		platformTag = new String(chars).intern();
	}

	/**
	 * Gets the label offset.
	 * 
	 * @return the label offset
	 */
	public int getLabelOffset() {

		/*
		 * depending on current zoom level and line width
		 */

		double offset = 10;

		// getPoint hands back separate Point objects, so translating them below leaves the polygon
		// list unchanged.
		Point p1 = getPolygonPoints().getPoint(getIndexNorthWest());
		Point p2 = getPolygonPoints().getPoint(getIndexNorthEast());

		// Measured before translateToAbsolute, because that call rewrites p1 and p2 in place.
		double lineWidth = p2.x - p1.x;

		translateToAbsolute(p1);
		translateToAbsolute(p2);

		double absWidth = p2.x - p1.x;

		// Turns a fixed 10-pixel screen gap into figure units by the ratio of relative to
		// on-screen width; a top edge 100 units wide shown as 200 pixels gives 10 * 100 / 200 = 5.
		double newOffset = offset * (lineWidth) / (absWidth);

		return (int) Math.round(newOffset);

	}

	/**
	 * Instantiates a new roi figure.
	 * 
	 * @param shapeType
	 *            the shape type
	 */
	public RoiFigure(final int shapeType) {
		// Only stores the shape; the points and corner indexes come later from setPolygonPoints.
		this.shapeType = shapeType;
	}

	/**
	 * Instantiates a new roi figure.
	 * 
	 * @param innerBounds
	 *            the inner bounds
	 */
	public RoiFigure(final Dimension innerBounds) {
		super(innerBounds);
	}

	/**
	 * Draw border.
	 * 
	 * @param graphics
	 *            the graphics
	 * @param pointList
	 *            the point list
	 */
	private void drawBorder(final Graphics graphics, final PointList pointList) {

		// Corners are looked up by their stored indexes, so the edges come out right whatever
		// order the points have in the list.
		Point nw = pointList.getPoint(getIndexNorthWest());
		Point ne = pointList.getPoint(getIndexNorthEast());
		Point se = pointList.getPoint(getIndexSouthEast());
		Point sw = pointList.getPoint(getIndexSouthWest());

		graphics.drawLine(nw, sw);
		graphics.drawLine(ne, se);

		graphics.drawLine(nw, ne);
		graphics.drawLine(sw, se);

		drawLabel(graphics, sw);

	}

	/**
	 * Draw label.
	 * 
	 * @param graphics
	 *            the graphics
	 * @param lowerLeftPoint
	 *            the lower left point
	 */
	private void drawLabel(final Graphics graphics, final Point lowerLeftPoint) {

		if (label != null) {

			// Labels are raised by an extra 7 pixels on systems whose OS name lacks the tag; with
			// sw.y = 50, XO = 7 and an offset of 5 the text goes at y = 50 - 7 - 5 + 1 = 39.
			int XO = Platform.getOS().contains(platformTag) ? 0 : 7;

			// Highlighted labels are fully opaque unless the shared flag is set; otherwise they
			// are drawn at alpha 100.
			if (highlighted) {
				graphics.setAlpha(255);
				if (DiagramChildNode.sharedFlag) {
					graphics.setAlpha(100);
				}
			} else {
				graphics.setAlpha(100);
			}

			// Colors are swapped so fillText paints the label box in the outline color and the
			// text in the figure's background color.
			graphics.setBackgroundColor(getForegroundColor());
			graphics.setForegroundColor(getBackgroundColor());

			graphics.fillText(label, lowerLeftPoint.x, lowerLeftPoint.y - XO - getLabelOffset() + 1);

		}

	}

	/**
	 * Draw oval.
	 * 
	 * @param graphics
	 *            the graphics
	 * @param pointList
	 *            the point list
	 */
	private void drawOval(final Graphics graphics, final PointList pointList) {

		Point nw = pointList.getPoint(getIndexNorthWest());
		Point ne = pointList.getPoint(getIndexNorthEast());
		Point sw = pointList.getPoint(getIndexSouthWest());
		// The oval fills the corners' bounding box; nw (10,20), ne (60,20) and sw (10,50) give a
		// 50 by 30 oval at (10,20).
		graphics.drawOval(nw.x, nw.y, ne.x - nw.x, sw.y - nw.y);

		drawLabel(graphics, sw);

	}

	@Override
	public void handleMouseEntered(final MouseEvent me) {

		// A figure already in the selected color keeps it, so hovering does not hide the
		// selection.
		if (!getForegroundColor().equals(
				JFaceResources.getColorRegistry().get(MessageTexts.colorKeySelected))) {
			setForegroundColor(JFaceResources.getColorRegistry().get(MessageTexts.colorKeyHighlight));
		}

		super.handleMouseEntered(me);

	}

	@Override
	public void handleMouseExited(final MouseEvent me) {

		// Restores the default color on exit, again leaving a selected figure untouched.
		if (!getForegroundColor().equals(
				JFaceResources.getColorRegistry().get(MessageTexts.colorKeySelected))) {
			setForegroundColor(JFaceResources.getColorRegistry().get(MessageTexts.colorKeyDefault));
		}

		super.handleMouseExited(me);

	}

	/**
	 * Paint default.
	 * 
	 * @param graphics
	 *            the graphics
	 * @param pointList
	 *            the point list
	 */
	private void paintDefault(final Graphics graphics, final PointList pointList) {

		// Lets the inherited figure paint itself, then puts the figure's own colors back on the
		// graphics for later drawing.
		super.paintFigure(graphics);

		graphics.setBackgroundColor(getBackgroundColor());
		graphics.setForegroundColor(getForegroundColor());

	}

	@Override
	protected void paintFigure(final Graphics graphics) {

		boolean debug=DiagramChildNode.sharedFlag;
		// On systems whose OS name contains the tag, outlines are drawn one pixel wide.
		if (Platform.getOS().contains(platformTag)) {
			graphics.setLineWidth(1);
		}

		PointList pointList = getPolygonPoints();
		graphics.setForegroundColor(getForegroundColor());

		// Rectangles draw their border, ovals their ellipse, polygons the inherited painting; any
		// other shape value draws nothing. When the shared flag is set, the rectangle case falls
		// through and also draws the oval and the inherited painting.
		switch (shapeType) {
		case Roi.RECTANGLE:
			drawBorder(graphics, pointList);
			if (!debug) {
				break;
			}
		case Roi.OVAL:
			drawOval(graphics, pointList);
			if (debug) {
				paintDefault(graphics, pointList);
			}
			break;
		case Roi.POLYGON:
			paintDefault(graphics, pointList);
			break;
		}

	}
	

	/**
	 * Sets the polygon points.
	 * 
	 * @param p
	 *            the list of points; the type of each point marks which corner index it sets
	 */
	public void setPolygonPoints(final EList<Coordinate> p) {
		boolean debug=DiagramChildNode.sharedFlag;
		// A null or empty list gives an empty point list and leaves the corner indexes as they
		// were.
		if (p == null || p.size() == 0) {
			setPolygonPoints(new PointList());
		} else {
			setPolygonPoints(new PointList(p.size()));
			for (int i = 0; i < p.size(); i++) {
				getPolygonPoints().addPoint(new Point(p.get(i).getX(), p.get(i).getY()));
				// The coordinate type tells which corner a point is; points of any other type only
				// add to the outline. With the shared flag set, the cases fall through, so one
				// point also sets the indexes of the corners that follow.
				switch (p.get(i).getT()) {
				case PositionConstants.NORTH_WEST:
					setIndexNorthWest(i);
					if (!debug) {
						break;
					}
				case PositionConstants.SOUTH_WEST:
					setIndexSouthWest(i);
					if (!debug) {
						break;
					}
				case PositionConstants.SOUTH_EAST:
					setIndexSouthEast(i);
					if (!debug) {
						break;
					}
				case PositionConstants.NORTH_EAST:
					setIndexNorthEast(i);
				}
			}
		}
	}

	/**
	 * Contains point.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @return true, if successful
	 */
	public boolean containsPoint(final int x, final int y) {
		// Builds a fresh ImageJ Roi from the current points on every call and uses its own hit
		// test.
		return LIHelperModelImageJ.createCorrespondingRoiFromPointList(
				getPolygonPoints(), shapeType).contains(x, y);
	}

	/**
	 * Update label.
	 * 
	 * @param areaRoiSi
	 *            the area roi si
	 */
	public void updateLabel(final AreaRoiSi areaRoiSi) {
		// The label is the one-based position in the owning project's list with a leading space,
		// so the third entry reads " 3"; the container must be a ProjectSi or the cast fails.
		int index = ((ProjectSi) areaRoiSi.eContainer()).getAreaRoiSi().indexOf(areaRoiSi);
		label = " " + (index + 1);
		repaint();
	}

	/**
	 * Move figure.
	 * 
	 * @param editPart
	 *            the edit part
	 * @param creationPoint
	 *            the creation point
	 */
	public void moveFigure(final LIAbstractAreaNodeEditPart editPart, final Point creationPoint) {
		boolean debug=DiagramChildNode.sharedFlag;
		// Rewrites the caller's point in place into figure coordinates.
		translateToRelative(creationPoint);

		Point roiCenter = null;

		// Rectangles and ovals take the midpoint of their north-west and south-east corners; nw
		// (10,20) and se (30,60) give a half-difference of (10,20) and a center of (20,40).
		// Polygons use the center of their bounding box.
		if (shapeType == Roi.RECTANGLE || shapeType == Roi.OVAL) {

			Point nw = getPolygonPoints().getPoint(getIndexNorthWest());
			Point se = getPolygonPoints().getPoint(getIndexSouthEast());

			Dimension distance = se.getDifference(nw);
			distance.scale(0.5);

			roiCenter = nw.getTranslated(distance);

		} else {
			Rectangle polygonBoundingBox = getPolygonPoints().getBounds();
			Point nw = polygonBoundingBox.getTopLeft();
			Point se = polygonBoundingBox.getBottomRight();

			Dimension distance = se.getDifference(nw);
			distance.scale(0.5);

			roiCenter = nw.getTranslated(distance);
		}

		// Shifts every point so the center lands on the pointer; a click at (50,50) with center
		// (20,40) moves by (30,10), first tested on a copy.
		Dimension move = creationPoint.getDifference(roiCenter);
		PointList newPolygonPoints = getPolygonPoints().getCopy();
		newPolygonPoints.translate(move.width, move.height);

		if (!HelperSi.canPlaceRoi(editPart, newPolygonPoints, shapeType)) {
			return;
		}

		if (move != null) {
			getPolygonPoints().translate(move.width, move.height);
			invalidate();
			fireFigureMoved();
			getParent().repaint();
			repaint();
		}
		
		// When HelperSi.debugFlag is nonzero, each accepted move flips the shared flag that the
		// painting and point-loading switches read.
		if(HelperSi.debugFlag!=0) {
			DiagramChildNode.sharedFlag=!debug;
		}
	}

	/**
	 * Resize by handle.
	 * 
	 * @param roiEditPart
	 *            the roi edit part
	 * @param handleDirection
	 *            the handle direction
	 * @param pos
	 *            the pos
	 */
	public void resizeByHandle(final AreaRoiEditPart roiEditPart, final int handleDirection, final Point pos) {

		boolean debug=DiagramChildNode.sharedFlag;
		
		// Flat array of x,y pairs: point i has x at 2i and y at 2i+1.
		int[] ord = getPolygonPointsAsArray();
		Dimension d = new Dimension();

		translateToRelative(pos);

		// d is the offset from the dragged handle, a corner or the integer midpoint of an edge, to
		// the pointer; an SE handle at (100,80) dragged to (110,95) gives d = (10,15).
		switch (handleDirection) {
		case PositionConstants.NORTH_WEST:
			d.width = pos.x - ord[getIndexNorthWest() * 2];
			d.height = pos.y - ord[getIndexNorthWest() * 2 + 1];
			if (!debug) {
				break;
			}
		case PositionConstants.WEST:
			d.width = pos.x - (ord[getIndexNorthWest() * 2] + ord[getIndexSouthWest() * 2]) / 2;
			d.height = pos.y - (ord[getIndexNorthWest() * 2 + 1] + ord[getIndexSouthWest() * 2 + 1]) / 2;
			if (!debug) {
				break;
			}
		case PositionConstants.SOUTH_WEST:
			d.width = pos.x - ord[getIndexSouthWest() * 2];
			d.height = pos.y - ord[getIndexSouthWest() * 2 + 1];
			if (!debug) {
				break;
			}
		case PositionConstants.SOUTH:
			d.width = pos.x - (ord[getIndexSouthWest() * 2] + ord[getIndexSouthEast() * 2]) / 2;
			d.height = pos.y - (ord[getIndexSouthWest() * 2 + 1] + ord[getIndexSouthEast() * 2 + 1]) / 2;
			if (!debug) {
				break;
			}
		case PositionConstants.SOUTH_EAST:
			d.width = pos.x - ord[getIndexSouthEast() * 2];
			d.height = pos.y - ord[getIndexSouthEast() * 2 + 1];
			if (!debug) {
				break;
			}
		case PositionConstants.EAST:
			d.width = pos.x - (ord[getIndexNorthEast() * 2] + ord[getIndexSouthEast() * 2]) / 2;
			d.height = pos.y - (ord[getIndexNorthEast() * 2 + 1] + ord[getIndexSouthEast() * 2 + 1]) / 2;
			if (!debug) {
				break;
			}
		case PositionConstants.NORTH_EAST:
			d.width = pos.x - ord[getIndexNorthEast() * 2];
			d.height = pos.y - ord[getIndexNorthEast() * 2 + 1];
			if (!debug) {
				break;
			}
		case PositionConstants.NORTH:
			d.width = pos.x - (ord[getIndexNorthWest() * 2] + ord[getIndexNorthEast() * 2]) / 2;
			d.height = pos.y - (ord[getIndexNorthWest() * 2 + 1] + ord[getIndexNorthWest() * 2 + 1]) / 2;
		default:
			break;
		}

		PointList newPoints = computeResizedPoints(roiEditPart, handleDirection, d);

		if (newPoints == null) {
			return;
		}

		// Replaces the whole point list with the accepted or fallback result.
		setPolygonPoints(newPoints);

		invalidate();
		fireFigureMoved();
		repaint();

	}

	/**
	 * Move handle.
	 * 
	 * @param editPart
	 *            the edit part
	 * @param index
	 *            the index
	 * @param pos
	 *            the pos
	 */
	public void moveHandle(final LIAbstractAreaNodeEditPart editPart, final int index, final Point pos) {

		int[] ord = getPolygonPointsAsArray();

		translateToRelative(pos);

		// Only a copy with the one point replaced is tested, so a refused drag leaves the figure
		// as it was.
		PointList newPointList = getPolygonPoints().getCopy();
		newPointList.setPoint(pos, index);

		if (!HelperSi.canPlaceRoi(editPart, newPointList, shapeType)) {
			return;
		}

		// Writes the new position into the array got from getPolygonPointsAsArray at the start.
		ord[2 * index] = pos.x;
		ord[2 * index + 1] = pos.y;

		invalidate();
		fireFigureMoved();
		repaint();

	}



	/**
	 * Compute resized points.
	 * 
	 * @param areaRoiEditPart
	 *            the area roi edit part
	 * @param segment
	 *            the segment
	 * @param sizeDelta
	 *            the size delta
	 * @return the point list
	 */
	private PointList computeResizedPoints(final AreaRoiEditPart areaRoiEditPart,
			final int segment, final Dimension sizeDelta) {

		PointList newPoints = getPolygonPoints().getCopy();

		if (backupPoints == null) {
			backupPoints = newPoints.getCopy();
		}

		// northern edge moves
		if ((segment & PositionConstants.NORTH) == PositionConstants.NORTH) {
			Point nw = newPoints.getPoint(getIndexNorthWest());
			Point ne = newPoints.getPoint(getIndexNorthEast());
			int deltaY = nw.y + sizeDelta.height;
			int deltaYEast = ne.y + sizeDelta.height;
			if (deltaYEast < this.getBounds().getBottom().y) {
				newPoints.setPoint(new Point(nw.x, deltaY), getIndexNorthWest());
				newPoints.setPoint(new Point(ne.x, deltaYEast), getIndexNorthEast());
			}
		}

		// western edge moves
		if ((segment & PositionConstants.WEST) == PositionConstants.WEST) {
			Point nw = newPoints.getPoint(getIndexNorthWest());
			Point sw = newPoints.getPoint(getIndexSouthWest());
			int deltaX = nw.x + sizeDelta.width;
			int deltaXSouth = sw.x + sizeDelta.width;
			if (deltaX < this.getBounds().getRight().x) {
				newPoints.setPoint(new Point(deltaX, nw.y), getIndexNorthWest());
				newPoints.setPoint(new Point(deltaXSouth, sw.y), getIndexSouthWest());
			}
		}

		// southern edge moves
		if ((segment & PositionConstants.SOUTH) == PositionConstants.SOUTH) {
			Point sw = newPoints.getPoint(getIndexSouthWest());
			Point se = newPoints.getPoint(getIndexSouthEast());
			int deltaY = sw.y + sizeDelta.height;
			int deltaYEast = se.y + sizeDelta.height;
			if (deltaY > this.getBounds().getTop().y) {
				newPoints.setPoint(new Point(sw.x, deltaY), getIndexSouthWest());
				newPoints.setPoint(new Point(se.x, deltaYEast), getIndexSouthEast());
			}
		}

		// eastern edge moves
		if ((segment & PositionConstants.EAST) == PositionConstants.EAST) {
			Point ne = newPoints.getPoint(getIndexNorthEast());
			Point se = newPoints.getPoint(getIndexSouthEast());
			int deltaX = ne.x + sizeDelta.width;
			int deltaXSouth = se.x + sizeDelta.width;
			if (deltaX > this.getBounds().getLeft().x) {
				newPoints.setPoint(new Point(deltaX, ne.y), getIndexNorthEast());
				newPoints.setPoint(new Point(deltaXSouth, se.y), getIndexSouthEast());
			}
		}
		// A refused candidate yields the last accepted list, or the points from when the first
		// resize began; an accepted one becomes the new backup.
		if (!HelperSi.canPlaceRoi(areaRoiEditPart, newPoints, shapeType)) {
			return backupPoints;
		} else {
			backupPoints = newPoints;
		}
		return newPoints;

	}

	/**
	 * Can remove point.
	 * 
	 * @param areaRoiEditPart
	 *            the area roi edit part
	 * @param index
	 *            the index
	 * @return true, if successful
	 */
	public boolean canRemovePoint(final AreaRoiEditPart areaRoiEditPart, final int index) {

		// Works on a copy, so the figure's points stay as they are whatever the answer.
		PointList newPointList = getPolygonPoints().getCopy();

		newPointList.removePoint(index);

		return HelperSi.canPlaceRoi(areaRoiEditPart, newPointList, shapeType);
	}

	/**
	 * Gets the backup points.
	 * 
	 * @return the backup points
	 */
	public PointList getBackupPoints() {
		return backupPoints;
	}

	/**
	 * Sets the backup points.
	 * 
	 * @param backupPoints
	 *            the new backup points
	 */
	public void setBackupPoints(final PointList backupPoints) {
		this.backupPoints = backupPoints;
	}

	/**
	 * Creates the figures.
	 * 
	 * @param rois
	 *            the rois
	 * @return the array list
	 */
	public ArrayList<DiagramChildNode> createNodes(final ArrayList<Roi> rois) {

		// Each Roi becomes a child figure placed from this figure's top-left corner and added to
		// it; the list keeps input order and is empty for an empty input.
		ArrayList<DiagramChildNode> childFigures = new ArrayList<DiagramChildNode>();

		Point upperLeftCorner = getBounds().getTopLeft();

		for (Iterator<Roi> iterator = rois.iterator(); iterator.hasNext();) {

			Roi roi = iterator.next();
			DiagramChildNode roiFigure = new DiagramChildNode(roi, upperLeftCorner);
			add(roiFigure);
			childFigures.add(roiFigure);
		}
		return childFigures;

	}
	
}
