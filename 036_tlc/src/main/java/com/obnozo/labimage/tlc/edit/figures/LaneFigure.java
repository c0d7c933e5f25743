package com.obnozo.labimage.tlc.edit.figures;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterCubicSplineInterpolation;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import java.util.ArrayList;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.resource.JFaceResources;

/**
 * The figure of a lane. Its polygon runs down the west border (points 0 to n/2-1) and back up the
 * east border (n/2 to n-1), so point i of the west border faces point n-1-i of the east border;
 * each border is a spline of x over y.
 */
public class LaneFigure extends LIAreaFigure {

	private String label = null;

	/** fitters of the smile-correction lines of this lane, built on first use */
	private ArrayList<ILIFitter> grimaceFitters = null;

	public LaneFigure() {
		super();
	}

	public LaneFigure(Dimension size) {
		super(size);
	}

	/**
	 * Shows the lane's name at its top.
	 */
	public void updateLabel(Area area) {
		label = area.getName();
		repaint();
	}

	@Override
	public void setPolygonPoints(EList<Coordinate> points) {
		super.setPolygonPoints(points);
		updateCornerIndices();
	}

	@Override
	public void setPolygonPoints(PointList points) {
		super.setPolygonPoints(points);
		updateCornerIndices();
	}

	private void updateCornerIndices() {
		int size = getPolygonPoints().size();
		setIndexNorthWest(0);
		setIndexSouthWest(size / 2 - 1);
		setIndexSouthEast(size / 2);
		setIndexNorthEast(size - 1);
	}

	/**
	 * The spline through the west (true) or east (false) border, giving x for a y.
	 */
	public LIFitterCubicSplineInterpolation getSplineFitter(boolean west) {
		return (LIFitterCubicSplineInterpolation) getSplineFitter(west ? PositionConstants.LEFT : PositionConstants.RIGHT);
	}

	/**
	 * The distance between the two borders in the row y.
	 */
	public int getLaneWidthAt(int y) {
		return (int) Math.round(getSplineFitter(false).computeValue(y) - getSplineFitter(true).computeValue(y));
	}

	/**
	 * The fitters of the smile-correction lines among this lane's children, in their order.
	 */
	public ArrayList<ILIFitter> getGrimaceFitters() {
		if (grimaceFitters == null) {
			grimaceFitters = new ArrayList<ILIFitter>();
			for (Object child : getChildren()) {
				if (child instanceof GrimaceLineFigure) {
					grimaceFitters.add(((GrimaceLineFigure) child).getSplineFitter(0));
				}
			}
		}
		return grimaceFitters;
	}

	/**
	 * Drops the smile-correction fitters after a line was added, moved or removed.
	 */
	public void deleteGrimaceFitters() {
		grimaceFitters = null;
	}

	/**
	 * Puts the top end of both borders on the upper spline of the ROI and the bottom end on the
	 * lower one.
	 */
	public void adjustLaneToRoi(ILIFitter fitterUpper, ILIFitter fitterLower) {
		int[] coord = getPolygonPointsAsArray();
		int size = coord.length / 2;
		int[] top = { 0, size - 1 };
		int[] bottom = { size / 2 - 1, size / 2 };
		for (int i : top) {
			coord[2 * i + 1] = (int) Math.round(fitterUpper.computeValue(coord[2 * i]));
		}
		for (int i : bottom) {
			coord[2 * i + 1] = (int) Math.round(fitterLower.computeValue(coord[2 * i]));
		}
		setPolygonPoints(new PointList(coord));
		refresh();
	}

	/**
	 * Follows a change of the ROI: when the ROI moved, the lane moves horizontally by horDistance;
	 * then the ends of the borders on the changed side (top or bottom) are put on the ROI's spline.
	 */
	public void adjustForRoi(ILIFitter fitter, boolean isTopSpline, boolean isRoiMoved, int horDistance) {
		int[] coord = getPolygonPointsAsArray();
		int size = coord.length / 2;
		if (isRoiMoved) {
			for (int i = 0; i < size; i++) {
				coord[2 * i] += horDistance;
			}
		}
		int[] ends = isTopSpline ? new int[] { 0, size - 1 } : new int[] { size / 2 - 1, size / 2 };
		for (int i : ends) {
			coord[2 * i + 1] = (int) Math.round(fitter.computeValue(coord[2 * i]));
		}
		setPolygonPoints(new PointList(coord));
		refresh();
	}

	/**
	 * Moves the bend point pair westIndex / eastIndex so that its middle lies at location, keeping
	 * the width between the two points.
	 */
	public void relocatePointsFromBendHandle(int westIndex, int eastIndex, Point location) {
		int[] coord = getPolygonPointsAsArray();
		int width = coord[2 * eastIndex] - coord[2 * westIndex];
		coord[2 * westIndex] = location.x - width / 2;
		coord[2 * eastIndex] = coord[2 * westIndex] + width;
		coord[2 * westIndex + 1] = location.y;
		coord[2 * eastIndex + 1] = location.y;
		setPolygonPoints(new PointList(coord));
		refresh();
	}

	/**
	 * Removes the bend point pair westIndex / eastIndex; the top and bottom pairs stay.
	 */
	public void removePointsFromBendHandle(int westIndex, int eastIndex) {
		int size = getPolygonPoints().size();
		if (westIndex <= 0 || westIndex >= size / 2 - 1)
			return;
		PointList points = getPolygonPoints().getCopy();
		points.removePoint(Math.max(westIndex, eastIndex));
		points.removePoint(Math.min(westIndex, eastIndex));
		setPolygonPoints(points);
		refresh();
	}

	/**
	 * Moves the border points the handle on the given side stands for by delta.x: a corner moves one
	 * end, a side a whole border, north and south the ends of both borders. Pinned, the facing
	 * points of the other border move the opposite way, so the lane keeps its middle.
	 */
	public void relocatePointsFromResizeHandle(int side, Point delta, boolean pinned) {
		if (delta == null)
			return;
		int[] coord = getPolygonPointsAsArray();
		int size = coord.length / 2;
		ArrayList<Integer> moved = new ArrayList<Integer>();
		switch (side) {
			case PositionConstants.NORTH:
				moved.add(0);
				moved.add(size - 1);
				break;
			case PositionConstants.SOUTH:
				moved.add(size / 2 - 1);
				moved.add(size / 2);
				break;
			case PositionConstants.NORTH_WEST:
				moved.add(0);
				break;
			case PositionConstants.SOUTH_WEST:
				moved.add(size / 2 - 1);
				break;
			case PositionConstants.SOUTH_EAST:
				moved.add(size / 2);
				break;
			case PositionConstants.NORTH_EAST:
				moved.add(size - 1);
				break;
			case PositionConstants.WEST:
				for (int i = 0; i < size / 2; i++)
					moved.add(i);
				break;
			case PositionConstants.EAST:
				for (int i = size / 2; i < size; i++)
					moved.add(i);
				break;
			default:
				return;
		}
		for (int i : moved) {
			coord[2 * i] += delta.x;
			if (pinned && side != PositionConstants.NORTH && side != PositionConstants.SOUTH) {
				coord[2 * (size - 1 - i)] -= delta.x;
			}
		}
		setPolygonPoints(new PointList(coord));
		refresh();
	}

	private void refresh() {
		deleteGrimaceFitters();
		invalidate();
		fireFigureMoved();
		repaint();
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		if (label != null) {
			Point nwPoint = getPolygonPoints().getPoint(getIndexNorthWest());
			graphics.setForegroundColor(JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_TEXT_LABEL));
			graphics.drawText(label, nwPoint.x, nwPoint.y - graphics.getFontMetrics().getHeight());
		}
	}

	@Override
	public void handleMouseEntered(MouseEvent me) {
		if (!getForegroundColor().equals(JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_LANE_SEL)))
			setForegroundColor(JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_MOUSE_HOVER));
		super.handleMouseEntered(me);
	}

	@Override
	public void handleMouseExited(MouseEvent me) {
		if (!getForegroundColor().equals(JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_LANE_SEL)))
			setForegroundColor(JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_LANE));
		super.handleMouseExited(me);
	}
}
