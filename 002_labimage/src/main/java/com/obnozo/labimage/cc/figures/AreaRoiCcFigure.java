package com.obnozo.labimage.cc.figures;

import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperGmf;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;

import datamodelCc.AreaRoiCc;
import datamodelCc.ProjectCc;

import ij.gui.Roi;

import java.util.ArrayList;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.util.EList;

/**
 * The figure of an area ROI in the analysis diagram: a rectangle (kind 0), an
 * ellipse (kind 1) or a polygon (kind 2) with its number, holding the shapes of
 * the targets detected inside it as children.
 */
public class AreaRoiCcFigure extends LIAreaFigure {

	private final int kind;
	private String label;
	private PointList cachedPoints;

	public AreaRoiCcFigure(int kind) {
		super();
		this.kind = kind;
	}

	/**
	 * Takes the points and the number of the given ROI.
	 */
	public void setArea(AreaRoiCc area) {
		EList<Coordinate> coordinates = area.getCoordinates();
		setPolygonPoints(new PointList(coordinates.size()));
		for (int i = 0; i < coordinates.size(); i++) {
			getPolygonPoints().addPoint(new Point(coordinates.get(i).getX(), coordinates.get(i).getY()));
			switch (coordinates.get(i).getT()) {
			case PositionConstants.NORTH_WEST: setIndexNorthWest(i); break;
			case PositionConstants.SOUTH_WEST: setIndexSouthWest(i); break;
			case PositionConstants.SOUTH_EAST: setIndexSouthEast(i); break;
			case PositionConstants.NORTH_EAST: setIndexNorthEast(i); break;
			}
		}
		if (area.eContainer() instanceof ProjectCc) {
			label = " " + (((ProjectCc) area.eContainer()).getAreaRoiCCs().indexOf(area) + 1);
		}
		repaint();
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		PointList points = getPolygonPoints();
		if (points == null || points.size() == 0) {
			return;
		}
		graphics.setForegroundColor(getForegroundColor());
		Rectangle r = points.getBounds();
		if (kind == 0) {
			graphics.drawRectangle(r.x, r.y, r.width - 1, r.height - 1);
		} else if (kind == 1) {
			graphics.drawOval(r.x, r.y, r.width - 1, r.height - 1);
		} else {
			super.paintFigure(graphics);
		}
		if (label != null) {
			graphics.drawText(label, r.x, r.bottom());
		}
	}

	/**
	 * Adds a shape for each detected target as a child of this figure.
	 * @return the new shapes, in the order of the rois
	 */
	public ArrayList<CcRoiShape> createShapes(ArrayList<Roi> rois) {
		ArrayList<CcRoiShape> shapes = new ArrayList<CcRoiShape>();
		for (Roi roi : rois) {
			CcRoiShape shape = new CcRoiShape(roi);
			add(shape);
			shapes.add(shape);
		}
		return shapes;
	}

	/**
	 * The points kept while a resize is under way; null starts a new resize.
	 */
	public void setCachedPoints(PointList points) {
		cachedPoints = points;
	}

	/**
	 * Moves the figure so that its center lies on the given (absolute) location.
	 */
	public void moveFigure(AreaRoiCcEditPart editPart, Point location) {
		translateToRelative(location);
		Rectangle bounds = getPolygonPoints().getBounds();
		Dimension delta = location.getDifference(bounds.getCenter());
		PointList newPoints = getPolygonPoints().getCopy();
		newPoints.translate(delta.width, delta.height);
		if (!LIHelperGmf.isModifiedFigureValid(editPart, newPoints, kind)) return;
		getPolygonPoints().translate(delta.width, delta.height);
		changed();
	}

	/**
	 * Moves the point with the given index of a polygon to the given (absolute) location.
	 */
	public void movePoint(AreaRoiCcEditPart editPart, int index, Point location) {
		translateToRelative(location);
		PointList newPoints = getPolygonPoints().getCopy();
		newPoints.setPoint(location, index);
		if (!LIHelperGmf.isModifiedFigureValid(editPart, newPoints, kind)) return;
		getPolygonPoints().setPoint(location, index);
		changed();
	}

	/**
	 * Returns whether the figure stays valid without the point with the given index.
	 */
	public boolean canRemovePoint(AreaRoiCcEditPart editPart, int index) {
		PointList newPoints = getPolygonPoints().getCopy();
		newPoints.removePoint(index);
		return newPoints.size() > 2 && LIHelperGmf.isModifiedFigureValid(editPart, newPoints, kind);
	}

	/**
	 * Moves the side or corner given by the handle direction to the given (absolute) location.
	 */
	public void resizeAtHandle(AreaRoiCcEditPart editPart, int corner, Point location) {
		translateToRelative(location);
		if (cachedPoints == null) {
			cachedPoints = getPolygonPoints().getCopy();
		}
		Rectangle r = getPolygonPoints().getBounds();
		int left = r.x, top = r.y, right = r.right(), bottom = r.bottom();
		if ((corner & PositionConstants.NORTH) != 0 && location.y < bottom) top = location.y;
		if ((corner & PositionConstants.SOUTH) != 0 && location.y > top) bottom = location.y;
		if ((corner & PositionConstants.WEST) != 0 && location.x < right) left = location.x;
		if ((corner & PositionConstants.EAST) != 0 && location.x > left) right = location.x;
		PointList newPoints = new PointList();
		for (int i = 0; i < getPolygonPoints().size(); i++) {
			Point p = getPolygonPoints().getPoint(i);
			newPoints.addPoint(left + (r.width == 0 ? 0 : (p.x - r.x) * (right - left) / r.width),
					top + (r.height == 0 ? 0 : (p.y - r.y) * (bottom - top) / r.height));
		}
		if (!LIHelperGmf.isModifiedFigureValid(editPart, newPoints, kind)) {
			newPoints = cachedPoints;
		}
		cachedPoints = newPoints.getCopy();
		setPolygonPoints(newPoints);
		changed();
	}

	private void changed() {
		invalidate();
		fireFigureMoved();
		repaint();
	}
}
