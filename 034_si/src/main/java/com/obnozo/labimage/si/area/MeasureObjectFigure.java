package com.obnozo.labimage.si.area;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperGmf;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperModelImageJ;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.si.messages.MessageTexts;

import datamodelSi.MeasureObjectSi;

import ij.gui.Roi;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Geometry;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.resource.JFaceResources;

/**
 * The Class MeasureObjectFigure.
 */
public class MeasureObjectFigure extends LIAreaFigure {

	//variables
	/** the shape kind (0 rectangle, 1 ellipse, 2 polygon, 3 polyline). */
	private int shapeKind;

	/** label which displays the measured object */
	private String label;

	/** backup the original coordinates of the shape */
	private PointList originalPoints;

	/** For performance reasons: a set of points that approximate the original ROI */
	private PointList sampledPoints;

	/**
	 * Creates a new AreaFigure.
	 * 
	 * @param rectangle the rectangle
	 */
	public MeasureObjectFigure(Dimension rectangle) {
		super(rectangle);
	}

	/**
	 * Instantiates a new figure
	 */
	public MeasureObjectFigure(int shapeKind) {
		super();
		this.shapeKind = shapeKind;
	}

	/**
	 * Draws this figure.
	 * 
	 * @param graphics the graphics context used for painting such as color,
	 *            font, etc.
	 */
	@Override
	protected void paintFigure(Graphics graphics) {
		if (Platform.getOS().contains(MeasureObjectFigure.platformTag)) {
			graphics.setLineWidth(1);
		}
		PointList polygonPoints = getPolygonPoints();
		graphics.setForegroundColor(getForegroundColor());
		switch (shapeKind) {
		case 0: {
			paintRectangle(graphics, polygonPoints);
			break;
		}
		case 2: {
			paintPolygon(graphics, polygonPoints);
			break;
		}
		case 1: {
			paintOval(graphics, polygonPoints);
			break;
		}
		case 3: {
			paintPolyline(graphics, polygonPoints);
		}
		}
	}

	/**
	 * Paint the figure as rectangle
	 * @param graphics
	 * @param polygonPoints
	 */
	private void paintRectangle(Graphics graphics, PointList polygonPoints) {
		//compute the corner points
		Point topLeft = polygonPoints.getPoint(getIndexNorthWest());
		Point topRight = polygonPoints.getPoint(getIndexNorthEast());
		Point bottomLeft = polygonPoints.getPoint(getIndexSouthWest());
		Point bottomRight = polygonPoints.getPoint(getIndexSouthEast());
		//draw the border of the rectangle
		graphics.drawLine(topLeft, bottomLeft);
		graphics.drawLine(topRight, bottomRight);
		graphics.drawLine(topLeft, topRight);
		graphics.drawLine(bottomLeft, bottomRight);
		// draw the object label (if possible)
		drawLabel(graphics, bottomLeft);
	}

	/**
	 * paints the given figure as an oval
	 * @param graphics
	 * @param polygonPoints
	 */
	private void paintOval(Graphics graphics, PointList polygonPoints) {
		Point topLeft = polygonPoints.getPoint(getIndexNorthWest());
		Point topRight = polygonPoints.getPoint(getIndexNorthEast());
		Point bottomLeft = polygonPoints.getPoint(getIndexSouthWest());
		graphics.drawOval(topLeft.x, topLeft.y, (topRight.x - topLeft.x), (bottomLeft.y - topLeft.y));
		// draw the object label (if possible)
		drawLabel(graphics, bottomLeft);
	}

	/**
	 * draws the given shape as a polygon
	 * (a traced shape is just a complex polygon)
	 * @param graphics
	 * @param polygonPoints
	 */
	private void paintPolygon(Graphics graphics, PointList polygonPoints) {
		graphics.drawPolygon(polygonPoints);
		// draw the object label (if possible)
		drawLabel(graphics, polygonPoints.getBounds().getBottomLeft());
	}

	/**
	 * Draws the given shape as a polyLine, without closing it
	 * @param graphics
	 * @param polygonPoints
	 */
	private void paintPolyline(Graphics graphics, PointList polygonPoints) {
		graphics.drawPolyline(polygonPoints);
		// draw the object label (if possible)
		drawLabel(graphics, polygonPoints.getBounds().getBottomLeft());
	}

	/**
	 * Sets the polygon points and the corner indices of the figure according to the given coordinates
	 */
	public void setPolygonPoints(EList<Coordinate> polygonPoints) {
		if (polygonPoints != null && polygonPoints.size() != 0) {
			this.setPolygonPoints(new PointList(polygonPoints.size()));
			for (int i = 0; i < polygonPoints.size(); i++) {
				// set the new polygon point
				getPolygonPoints().addPoint(
					new Point(((Coordinate) polygonPoints.get(i)).getX(), ((Coordinate) polygonPoints.get(i))
						.getY()));
				// set corner point (9 north-west, 17 north-east, 20 south-east, 12 south-west)
				switch (((Coordinate) polygonPoints.get(i)).getT()) {
				case 9:
					setIndexNorthWest(i);
					break;
				case 17:
					setIndexNorthEast(i);
					break;
				case 20:
					setIndexSouthEast(i);
					break;
				case 12:
					setIndexSouthWest(i);
					break;
				}
			}
			//for performance reasons, when dealing with ellipses
			//create a sample of the points that can approximate the ROI
			if (shapeKind == 1) {
				sampledPoints = sampleRoiPoints();
			}
		}
		else
			this.setPolygonPoints(new PointList());
	}

	/**
	 * Creates a sample of points, for fast approximated representation
	 * of this figure, in order to conserve memory/cpu...
	 * Keeps every fifth point of the ROI polygon
	 * @return
	 */
	private PointList sampleRoiPoints() {
		PointList sampledPoints = new PointList();
		Roi currentROI = LIHelperModelImageJ.createCorrespondingRoiFromPointList(getPolygonPoints(), shapeKind);
		double fraction = currentROI.getPolygon().npoints * 0.2;
		//base on the fraction, sample only specific points
		int nextItemIndex = (int) Math.round(currentROI.getPolygon().npoints / fraction);
		for (int roiIndex = 0; roiIndex < currentROI.getPolygon().npoints; roiIndex += nextItemIndex) {
			sampledPoints.addPoint(currentROI.getPolygon().xpoints[roiIndex], currentROI.getPolygon().ypoints[roiIndex]);
		}
		return sampledPoints;
	}

	//handle events
	/**
	 * Mouse enters figure
	 * 
	 * @param me Description of Parameter
	 */
	@Override
	public void handleMouseEntered(MouseEvent me) {
		// check if the selection status is not true
		if (!getForegroundColor().equals(
			JFaceResources.getColorRegistry().get(MessageTexts.textM))) {
			setForegroundColor(JFaceResources.getColorRegistry().get(MessageTexts.textN));
		}
		super.handleMouseEntered(me);
	}

	/**
	 * Mouse exits figure.
	 * 
	 * @param me Description of Parameter
	 */
	@Override
	public void handleMouseExited(MouseEvent me) {
		// check if the selection status is not true
		if (!getForegroundColor().equals(
			JFaceResources.getColorRegistry().get(MessageTexts.textM))) {
			setForegroundColor(JFaceResources.getColorRegistry().get(MessageTexts.textL));
		}
		super.handleMouseExited(me);
	}

	/**
	 * Returns true if the figure contains the given point
	 */
	public boolean containsPoint(int x, int y) {
		if (shapeKind == 3)
			return Geometry.polylineContainsPoint(getPolygonPoints(), x, y, 5);
		else if (shapeKind == 1)
			return Geometry.polylineContainsPoint(sampledPoints, x, y, 5);
		else {
			return Geometry.polylineContainsPoint(getPolygonPoints(), x, y, 5);
		}
	}

	/**
	 * Draws the label on the corresponding figure
	 * @param graphics
	 * @param labelPosition position of the label
	 */
	private void drawLabel(Graphics graphics, Point labelPosition) {
		if (label != null) {
			int textUpset = 0;
			//on other systems, use an additional offset
			if (!Platform.getOS().contains(MeasureObjectFigure.platformTag)) {
				textUpset = 7;
			}
			graphics.setBackgroundColor(getForegroundColor());
			graphics.setForegroundColor(getBackgroundColor());
			graphics.fillText(label, labelPosition.x, labelPosition.y - textUpset - getLabelOffset());
		}
	}

	/**
	 * in order for the label to be always on the top of the given areas, we
	 * need to know how much the label should be from the bottom of the figure,
	 * depending on the zoom
	 * @return
	 */
	private int getLabelOffset() {
		int adjustValue = 25;
		//get the original width of the displayed figure
		Point topLeft = null;
		Point topRight = null;
		if (shapeKind == 0 || shapeKind == 1) {
			topLeft = getPolygonPoints().getPoint(getIndexNorthWest());
			topRight = getPolygonPoints().getPoint(getIndexNorthEast());
		}
		else if (shapeKind == 2 || shapeKind == 3) {
			topLeft = getPolygonPoints().getBounds().getTopLeft();
			topRight = getPolygonPoints().getBounds().getTopRight();
		}
		if (topRight == null || topLeft == null)
			return 0;
		double oldWidth = topRight.x - topLeft.x;
		translateToAbsolute(topLeft);
		translateToAbsolute(topRight);
		//compute the new adjust value
		double newWidth = topRight.x - topLeft.x;
		return (int) Math.round(adjustValue * oldWidth / newWidth);
	}

	/**
	 * Updates the label of this shape
	 */
	public void updateLabel(MeasureObjectSi obj) {
		if (!obj.getValues().isEmpty()) {
			if (shapeKind < 3)
				label = " " + LIHelperPlatform.getIntegerFormat().format(obj.getValues().get(0));
			else
				label = " " + LIHelperPlatform.getDecimalFormat().format(obj.getValues().get(0));
			repaint();
		}
	}

	/**
	 * Moves explicitly the desired figure
	 * @param editPart
	 * @param location
	 */
	public void moveFigure(LIAbstractAreaNodeEditPart editPart, Point location) {
		// translate the figure
		translateToRelative(location);
		Dimension relativeDiff = null;
		Point centerPoint = null;
		// get center of the figure 
		Point oldCenterPoint = null;
		if (shapeKind == 0 || shapeKind == 1) {
			Point oldTopLeftPoint = getPolygonPoints().getPoint(
				getIndexNorthWest());
			Point oldLowerRightPoint = getPolygonPoints().getPoint(
				getIndexSouthEast());
			oldCenterPoint = oldTopLeftPoint.getTranslated(oldLowerRightPoint
				.getDifference(oldTopLeftPoint).getScaled(0.5));
		}
		else {
			Rectangle bounds = getPolygonPoints().getBounds();
			oldCenterPoint = bounds.getTopLeft().getTranslated(bounds.getBottomRight().getDifference(
				bounds.getTopLeft()).getScaled(0.5));
		}
		centerPoint = location;
		relativeDiff = centerPoint.getDifference(oldCenterPoint);
		// calculate from the location the corresponding area point list
		PointList area = getPolygonPoints().getCopy();
		area.translate(relativeDiff.width, relativeDiff.height);
		if (LIHelperGmf.isFigureInsideParent(editPart.getParent(), area, shapeKind)) {
			// translate the figure and his children is necessary
			if (relativeDiff != null) {
				//update the position
				getPolygonPoints().translate(relativeDiff.width, relativeDiff.height);
				// tell the shape that it has moved
				invalidate();
				fireFigureMoved();
				getParent().repaint();
				repaint();
			}
		}
	}

	/**
	 * Resizes the figure by moving the handle at the given position to the new location
	 * @param part the edit part
	 * @param index the position of the dragged handle
	 * @param newLocation the new location
	 */
	public void resizeFigure(LIAbstractAreaNodeEditPart part, int index, Point newLocation) {

		int[] controlPointbuffer = getPolygonPointsAsArray();

		translateToRelative(newLocation);

		Dimension difference = new Dimension();

		// 1 north, 4 south, 8 west, 16 east; corners combine these bits
		switch (index) {
		case 8:
			difference.width = newLocation.x - ((controlPointbuffer[getIndexNorthWest() * 2] + controlPointbuffer[getIndexSouthWest() * 2]) / 2);
			difference.height = newLocation.y - ((controlPointbuffer[getIndexNorthWest() * 2 + 1] + controlPointbuffer[getIndexSouthWest() * 2 + 1]) / 2);
			break;
		case 9:
			difference.width = newLocation.x - controlPointbuffer[getIndexNorthWest() * 2];
			difference.height = newLocation.y - controlPointbuffer[getIndexNorthWest() * 2 + 1];
			break;
		case 4:
			difference.width = newLocation.x - ((controlPointbuffer[getIndexSouthWest() * 2] + controlPointbuffer[getIndexSouthEast() * 2]) / 2);
			difference.height = newLocation.y - ((controlPointbuffer[getIndexSouthWest() * 2 + 1] + controlPointbuffer[getIndexSouthEast() * 2 + 1]) / 2);
			break;
		case 12:
			difference.width = newLocation.x - controlPointbuffer[getIndexSouthWest() * 2];
			difference.height = newLocation.y - controlPointbuffer[getIndexSouthWest() * 2 + 1];
			break;
		case 16:
			difference.width = newLocation.x - ((controlPointbuffer[getIndexNorthEast() * 2] + controlPointbuffer[getIndexSouthEast() * 2]) / 2);
			difference.height = newLocation.y - ((controlPointbuffer[getIndexNorthEast() * 2 + 1] + controlPointbuffer[getIndexSouthEast() * 2 + 1]) / 2);
			break;
		case 20:
			difference.width = newLocation.x - controlPointbuffer[getIndexSouthEast() * 2];
			difference.height = newLocation.y - controlPointbuffer[getIndexSouthEast() * 2 + 1];
			break;
		case 1:
			difference.width = newLocation.x - ((controlPointbuffer[getIndexNorthWest() * 2] + controlPointbuffer[getIndexNorthEast() * 2]) / 2);
			difference.height = newLocation.y - ((controlPointbuffer[getIndexNorthWest() * 2 + 1] + controlPointbuffer[getIndexNorthWest() * 2 + 1]) / 2);
			break;
		case 17:
			difference.width = newLocation.x - controlPointbuffer[getIndexNorthEast() * 2];
			difference.height = newLocation.y - controlPointbuffer[getIndexNorthEast() * 2 + 1];
			break;

		}
		PointList currentPolygonPoints = computeResizedPoints(part, index, difference);

		if (currentPolygonPoints == null)
			return;
		setPolygonPoints(currentPolygonPoints);
		//repaint the shape
		invalidate();
		fireFigureMoved();

		repaint();
	}

	/**
	 * Move control point.
	 * 
	 * @param editPart the edit part
	 * @param index the index
	 * @param newLocation the new location
	 */
	public void moveControlPoint(LIAbstractAreaNodeEditPart editPart,
		int index, Point newLocation) {
		int[] controlPointbuffer = getPolygonPointsAsArray();
		translateToRelative(newLocation);
		// temporally change the pointList for validation routine
		PointList pointListCopy = getPolygonPoints().getCopy();
		pointListCopy.setPoint(newLocation, index);
		// validate if the new location is inside
		if (LIHelperGmf.isFigureInsideParent(editPart.getParent(), pointListCopy, shapeKind)) {
			// do the move
			controlPointbuffer[2 * index] = newLocation.x;
			controlPointbuffer[2 * index + 1] = newLocation.y;
			invalidate();
			//notify the editPart that the figure has moved
			fireFigureMoved();
			//repaint the figure
			repaint();
		}
	}

	/**
	 * computes the new points of the resized Rectangle by the given difference.
	 * 
	 * @param editPart The edit part
	 * @param index The index which is selected for Resizing
	 * @param difference The difference of the new selection
	 */
	private PointList computeResizedPoints(LIAbstractAreaNodeEditPart editPart, int index, Dimension difference) {

		// Copy the pointlist
		PointList currentPolygonPoints = getPolygonPoints().getCopy();

		//save the original points for a backup
		if (originalPoints == null) {
			originalPoints = currentPolygonPoints.getCopy();
		}

		// north
		if ((index & 1) == 1) {

			Point leftOld = currentPolygonPoints.getPoint(getIndexNorthWest());
			Point rightOld = currentPolygonPoints.getPoint(getIndexNorthEast());

			int yLeftNew = leftOld.y + difference.height;
			int yRightNew = rightOld.y + difference.height;

			if (yRightNew < getBounds().getBottom().y) {

				currentPolygonPoints.setPoint(new Point(leftOld.x, yLeftNew),
					getIndexNorthWest());
				currentPolygonPoints.setPoint(new Point(rightOld.x,
					yRightNew), getIndexNorthEast());
			}
		}
		// west
		if ((index & 8) == 8) {
			Point topOld = currentPolygonPoints.getPoint(getIndexNorthWest());
			Point bottomOld = currentPolygonPoints.getPoint(getIndexSouthWest());
			int xTopNew = topOld.x + difference.width;
			int xBottomNew = bottomOld.x + difference.width;

			if (xTopNew < getBounds().getRight().x) {
				currentPolygonPoints.setPoint(new Point(xTopNew, topOld.y),
					getIndexNorthWest());
				currentPolygonPoints.setPoint(new Point(xBottomNew,
					bottomOld.y), getIndexSouthWest());
			}
		}
		// south
		if ((index & 4) == 4) {

			Point leftOld = currentPolygonPoints.getPoint(getIndexSouthWest());
			Point rightOld = currentPolygonPoints.getPoint(getIndexSouthEast());

			int yLeftNew = leftOld.y + difference.height;
			int yRightNew = rightOld.y + difference.height;

			if (yLeftNew > getBounds().getTop().y) {

				currentPolygonPoints.setPoint(new Point(leftOld.x, yLeftNew),
					getIndexSouthWest());
				currentPolygonPoints.setPoint(new Point(rightOld.x,
					yRightNew), getIndexSouthEast());
			}
		}
		// east
		if ((index & 16) == 16) {

			Point topOld = currentPolygonPoints.getPoint(getIndexNorthEast());
			Point bottomOld = currentPolygonPoints.getPoint(getIndexSouthEast());

			int xTopNew = topOld.x + difference.width;
			int xBottomNew = bottomOld.x + difference.width;

			if (xTopNew > getBounds().getLeft().x) {
				currentPolygonPoints.setPoint(new Point(xTopNew, topOld.y),
					getIndexNorthEast());
				currentPolygonPoints.setPoint(new Point(xBottomNew,
					bottomOld.y), getIndexSouthEast());
			}
		}

		if (LIHelperGmf.isFigureInsideParent(editPart.getParent(), currentPolygonPoints,
			shapeKind)) {
			// area fits requirements, update the original area point list
			originalPoints = currentPolygonPoints;
		}
		else {
			// Area does not fit the Requirements, use the old one
			currentPolygonPoints = originalPoints;
		}
		// return the point list
		return currentPolygonPoints;
	}

	/**
	 * Gets the original points.
	 * 
	 * @return a backup of the original points
	 */
	public PointList getOriginalPoints() {
		return originalPoints;
	}

	/**
	 * Sets a backup of the original point list.
	 * 
	 * @param newPoints the new original points
	 */
	public void setOriginalPoints(PointList newPoints) {
		originalPoints = newPoints;
	}

	/**
	 * returns the type of the current shape for this figure
	 * @return
	 */
	public int getShapeKind() {
		return shapeKind;
	}


	private static final String platformTag;
	static {
		char[] array = "".toCharArray();
		int i = 0;
		while (i < array.length) {
			char c1 = array[i];
			array[i] = (char) (c1 ^ (i % 5 == 0 ?
				43 : i % 5 == 1 ? 56 : i % 5 == 2 ? 123 : i % 5 == 3 ? 106 : 99));
			i++;
		}
		platformTag = new String(array).intern();
	}
}
