/*
 * Draws and edits a band region that lives as a child of a LaneFigure in a draw2d diagram. Its
 * outline is a polygon with four corner indices (north-west, north-east, south-west, south-east),
 * extra points on the upper run after the north-east corner and extra points on the lower run
 * between the south-west and south-east corners. Corners are kept on the lane's west and east
 * spline fitters, which map a y value to an x. paintFigure traces the north and south edges column
 * by column through the lane's per-column fitters. moveVertically and resizeCorner test a proposed
 * change against the lane's top, the lane polygon's midpoint and the nearest band above or below
 * (found by findNeighbourFitter) before writing any coordinate, and they share the anchor point as
 * the band's vertical reference.
 */
package com.obnozo.labimage.tlc.edit.figures;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import java.util.ArrayList;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.resource.JFaceResources;

public class BandFigure extends RoiFigure {
	/**
	 * Global switch shared by every band: while true, the loops over non-corner outline points and
	 * the neighbour search in findNeighbourFitter do not run, so only corners are checked and
	 * moved.
	 */
	public static boolean flag;

	/**
	 * Vertical reference of the band; north-edge points must stay above its y and south-edge
	 * points may not go above it. The setter stores the given Point itself, so later in-place
	 * edits through getAnchorPoint() also change the caller's object.
	 */
	private org.eclipse.draw2d.geometry.Point anchorPoint;

	/**
	 * Lookup keys used by index: entry 0 is the selection-state key, entry 1 the preference key
	 * read in resizeCorner, entry 2 the text matched against the OS name in paintFigure.
	 */
	private static final String[] stringTable;

	// strings are stored obfuscated and decoded when the class is loaded
	static {
		String[] encoded = { "", "", "" };
		stringTable = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			stringTable[i] = decode(encoded[i]);
	}

	/**
	 * XORs each character with a five-value key repeated cyclically, so character i uses key[i %
	 * 5], and interns the result.
	 */
	private static String decode(String s) {
		int[] key = { 81, 112, 36, 43, 52 };
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		return new String(chars).intern();
	}

	public BandFigure() {
		super();
	}
	
	public BandFigure(Dimension defaultSize) {
		super(defaultSize);
	}

	protected ConnectionAnchor createDefaultAnchor() {
		// Anchors connections at the centre of the band's box rather than at the chopbox edge
		// point.
		return new ChopboxAnchor(this) {
			public Point getLocation(Point p) {
				// SINGLETON is a shared scratch rectangle, so its values are read into x and y
				// before anything else can reuse it.
				Rectangle r = Rectangle.SINGLETON;
				r.setBounds(getBox());
				// Shifting up-left by one and growing by one moves the centre half a pixel up and
				// left. For a box (10,20,30,40) this gives (9,19,31,41), so the centre is
				// 9+15.5=24.5 and 19+20.5=39.5, truncated to (24,39).
				r.translate(-1, -1);
				r.resize(1, 1);
				getOwner().translateToAbsolute(r);
				float x = r.x + 0.5f * ((float) r.width);
				float y = r.y + 0.5f * ((float) r.height);
				return new Point((int) x, (int) y);

			}
		};
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		
		// platform-specific line width
		if (Platform.getOS().contains(stringTable[2]))
			graphics.setLineWidth(1);
		
		// The band is drawn only while the selection state for key 0 is active, or when printing
		// with band display enabled; otherwise nothing is painted.
		if (LIWorkflowSelectionState.getInstance().isActivated(stringTable[0])
				|| (com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure.printMode && com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure.showBands) ) {
		
			graphics.setForegroundColor(getForegroundColor());
	
			Point nw = getPolygonPoints().getPoint(getIndexNorthWest());
			Point ne = getPolygonPoints().getPoint(getIndexNorthEast());
			Point sw = getPolygonPoints().getPoint(getIndexSouthWest());
			Point se = getPolygonPoints().getPoint(getIndexSouthEast());
	
			// One fitter per column, indexed by the offset from the edge's west corner. Each
			// fitter gives the edge's y at that column when evaluated at the corner's y.
			ArrayList<ILIFitter> grimaceFitters = ((LaneFigure) getParent()).getGrimaceFitters(); 
			
			// The lane width at the given offset only sets the PointList's initial capacity; the
			// list starts empty.
			PointList polyNorth = new PointList(((LaneFigure) getParent()).getLaneWidthAt(ne.y - nw.y));
			PointList polySouth = new PointList(((LaneFigure) getParent()).getLaneWidthAt(se.y - sw.y));
	
			// minY and maxY are reset for each paint and end up holding the vertical extent of
			// both drawn curves.
			minY = Integer.MAX_VALUE;
			maxY = Integer.MIN_VALUE;
			
			// Scans every column from the leftmost to the rightmost corner. The north edge uses
			// columns in [nw.x, ne.x) and the south edge uses columns in [sw.x, se.x); each edge
			// has its own range test.
			for (int x = Math.min(nw.x, sw.x); x < Math.max(ne.x, se.x); x++) {
				if (x >= nw.x && x < ne.x) {
					// no fitter for this column: skip the whole column
					if (x - nw.x >= grimaceFitters.size() && !flag)
						continue;
					// Example: with nw.x=40, column 43 uses fitter 3 evaluated at nw.y, rounded to
					// the nearest pixel.
					Point north = new Point(x, (int) Math.round(grimaceFitters.get(x - nw.x).computeValue(nw.y)));
					
					if (north != null) {
						polyNorth.addPoint(north);
						
						if (north.y < minY)
							minY = north.y;
						if (north.y > maxY)
							maxY = north.y;
					}
				}
				
				// The south edge applies the same fitter-count limit as the north edge, but in a
				// single condition.
				if (x >= sw.x && x < se.x && (x - sw.x < grimaceFitters.size() || flag)) {
					Point south = new Point(x, (int) Math.round(grimaceFitters.get(x - sw.x).computeValue(sw.y)));
					
					if (south != null) {
						polySouth.addPoint(south);
						
						if (south.y < minY)
							minY = south.y;
						if (south.y > maxY)
							maxY = south.y;
					}
				}
			}
	
			// The two edges are drawn as open polylines, so the band's sides are not drawn here.
			graphics.drawPolyline(polyNorth);
			graphics.drawPolyline(polySouth);
		}
	}	

	public void setAnchorPoint(final Point anchorPoint) {
		this.anchorPoint = anchorPoint;
	}
	
	public Point getAnchorPoint() {
		return anchorPoint;
	}

	/**
	 * Moves the whole band up or down to p's y. With checkConstraints set, every corner and
	 * outline point is tested first, and any failure returns before the anchor or outline changes
	 * and before any repaint.
	 */
	public void moveVertically(final Point p, boolean checkConstraints) {
		// Converts p in place from absolute to this figure's coordinates, so the caller's point is
		// changed.
		translateToRelative(p);

		if (checkConstraints) {
			// Example: anchor y 60 and p.y 64 give deltaY 4, which is applied to every y
			// coordinate tested and moved below.
			int deltaY = p.y - getAnchorPoint().y;
			// Interleaved coordinates: point i has x at 2*i and y at 2*i+1.
			int[] points = getPolygonPointsAsArray();
			
			ILIFitter neighbourFitter;
			LaneFigure laneFigure = (LaneFigure) getParent();

			ILIFitter splineWest = (laneFigure).getSplineFitter(true);
			ILIFitter splineEast = (laneFigure).getSplineFitter(false);

			// is range for northWest point valid?
			neighbourFitter = findNeighbourFitter(true);
			
			int northWestY = points[2 * getIndexNorthWest() + 1] + deltaY;
			int northWestX = (int) Math.round(splineWest.computeValue(northWestY));

			// North points must stay strictly below the curve of the nearest band above. When
			// there is no such band, they must stay strictly below the lane polygon's first point.
			if (neighbourFitter != null && northWestY <= neighbourFitter.computeValue(northWestX))
				return;
			if (neighbourFitter == null && northWestY <= laneFigure.getPolygonPoints().getFirstPoint().y)
				return;

			// is range for northEast point valid?
			int northEastY = points[2 * getIndexNorthEast() + 1] + deltaY;
			int northEastX = (int) Math.round(splineEast.computeValue(northEastY));

			if (neighbourFitter != null && northEastY <= neighbourFitter.computeValue(northEastX))
				return;
			if (neighbourFitter == null && northEastY <= laneFigure.getPolygonPoints().getFirstPoint().y)
				return;
				
			// is range for upper segment valid?
			for (int i = getIndexNorthEast() + 1; !flag && i < getPolygonPoints().size(); i++) {
				int y = points[2 * i + 1] + deltaY;
				int x = points[2 * i];

				if (neighbourFitter != null && y <= neighbourFitter.computeValue(x))
					return;
				if (neighbourFitter == null && y <= laneFigure.getPolygonPoints().getFirstPoint().y)
					return;
			}
			
			// is range for southWest point valid?
			neighbourFitter = findNeighbourFitter(false);
			
			int southWestY = points[2 * getIndexSouthWest() + 1] + deltaY;
			int southWestX = (int) Math.round(splineWest.computeValue(southWestY));

			// South points must stay strictly above the curve of the nearest band below. When
			// there is no such band, they must stay above the lane polygon's midpoint y.
			if (neighbourFitter != null && southWestY >= neighbourFitter.computeValue(southWestX))
				return;
			if (neighbourFitter == null && southWestY >= laneFigure.getPolygonPoints().getMidpoint().y)
				return;
			
			// is range for southEast point valid?
			int southEastY = points[2 * getIndexSouthEast() + 1] + deltaY;
			int southEastX = (int) Math.round(splineEast.computeValue(southEastY));

			if (neighbourFitter != null && southEastY >= neighbourFitter.computeValue(southEastX))
				return;
			if (neighbourFitter == null && southEastY >= laneFigure.getPolygonPoints().getMidpoint().y)
				return;

			// is range for bottom segment valid?
			for (int i = getIndexSouthWest() + 1; !flag && i < getIndexSouthEast(); i++) {
				int y = points[2 * i + 1] + deltaY;
				int x = points[2 * i];

				if (neighbourFitter != null && y >= neighbourFitter.computeValue(x))
					return;
				if (neighbourFitter == null && y >= laneFigure.getPolygonPoints().getMidpoint().y)
					return;
			}

			// move to new position
			getAnchorPoint().y += deltaY;

			// correct corner points
			int x = (int) Math.round((splineWest.computeValue(getAnchorPoint().y) + splineEast.computeValue(getAnchorPoint().y)) / 2.0);
			int deltaX = x - getAnchorPoint().x;
			getAnchorPoint().x = x;
			
			// Corners move by deltaY and then have x re-snapped onto their lane spline, so they
			// follow the lane's curved sides instead of shifting by deltaX.
			points[2 * getIndexNorthWest() + 1] += deltaY;
			points[2 * getIndexNorthWest()] = (int) Math.round(splineWest.computeValue(points[2 * getIndexNorthWest() + 1]));
			
			points[2 * getIndexSouthWest() + 1] += deltaY;
			points[2 * getIndexSouthWest()] = (int) Math.round(splineWest.computeValue(points[2 * getIndexSouthWest() + 1]));

			// apply translation for lower part of outline
			for (int i = getIndexSouthWest() + 1; !flag && i < getIndexSouthEast(); i++) {
				points[2 * i + 1] += deltaY;
				points[2 * i] += deltaX;
			}

			points[2 * getIndexSouthEast() + 1] += deltaY;
			points[2 * getIndexSouthEast()] = (int) Math.round(splineEast.computeValue(points[2 * getIndexSouthEast() + 1]));
			
			points[2 * getIndexNorthEast() + 1] += deltaY;
			points[2 * getIndexNorthEast()] = (int) Math.round(splineEast.computeValue(points[2 * getIndexNorthEast() + 1]));			
			
			// apply translation for upper part of outline
			for (int i = getIndexNorthEast() + 1; !flag && i < (points.length / 2); i++) {
				points[2 * i + 1] += deltaY;
				points[2 * i] += deltaX;
			}			
		}
		else
			getAnchorPoint().y = p.y;
		
		invalidate();
		fireFigureMoved();
		repaint();
	}
	
	/**
	 * Drags one outline point (corner is a point index) to p. With fixedSides only that point
	 * moves; otherwise the whole north or south edge moves by the same height, and symmetricResize
	 * moves the opposite edge by the opposite amount.
	 */
	public void resizeCorner(final int corner, final Point p, boolean fixedSides, boolean symmetricResize, boolean checkConstraints) {
		// When this preference is set, neighbour bands also limit the resize; the lane top, lane
		// midpoint and anchor limits apply either way.
		boolean preservePosition = Activator.getDefault().getPreferenceStore().getBoolean(stringTable[1]);
		
		int[] points = getPolygonPointsAsArray();
		
		if (checkConstraints) {
			translateToRelative(p);
		}
		
		// calculate delta
		Dimension delta = new Dimension();
		// Vertical change of the dragged point, measured in the same coordinates as the stored
		// outline.
		delta.height = p.y - points[2 * corner + 1];
		
		// A dragged corner keeps x on its lane spline at the new y: west for north-west and
		// south-west, east for the others. Other points follow p.x directly.
		if (corner == getIndexNorthWest() || corner == getIndexSouthWest() || corner == getIndexNorthEast() || corner == getIndexSouthEast()) {
			// handle corner points
			delta.width = (int) Math.round(((ILIFitter) ((LaneFigure) getParent()).getSplineFitter(
					corner == getIndexNorthWest() || corner == getIndexSouthWest())).computeValue(p.y) - points[2 * corner]);
			if (flag) {
				Activator.loadEnabled = !Activator.loadEnabled;
				delta.width = p.x - points[2 * corner];
			}
		}
		else
			delta.width = p.x - points[2 * corner];
		
		// modify coordinates only if constraints are fulfilled
		boolean northResize = !(corner >= getIndexSouthWest() && corner <= getIndexSouthEast());
		
		if (fixedSides) {
			LaneFigure laneFigure = (LaneFigure) getParent();
			ILIFitter neighbourFitter;

			if (northResize) {
				// fixed point lies on south line
				neighbourFitter = findNeighbourFitter(true);
					
				// North example: a point at y 50 dragged to 45 gives delta -5. It is rejected if
				// 45 is at or above the lane top, or if 44 is at or below the anchor's y.
				if (preservePosition && neighbourFitter != null && points[2 * corner + 1] + delta.height <= neighbourFitter.computeValue(points[2 * corner] + delta.width))
					return;
				if (points[2 * corner + 1] + delta.height <= laneFigure.getPolygonPoints().getFirstPoint().y)
					return;
				if (points[2 * corner + 1] + delta.height - 1 >= getAnchorPoint().y)
					return;
			}
			else {
				// fixed point lies on north line
				neighbourFitter = findNeighbourFitter(false);
					
				if (preservePosition && neighbourFitter != null && points[2 * corner + 1] + delta.height >= neighbourFitter.computeValue(points[2 * corner] + delta.width))
					return;
				// A south point must stay more than two pixels above the lane midpoint y and may
				// not rise above the anchor.
				if (points[2 * corner + 1] + delta.height + 2 >= laneFigure.getPolygonPoints().getMidpoint().y)
					return;
				if (points[2 * corner + 1] + delta.height < getAnchorPoint().y)
					return;
			}
			
			// Only the dragged point changes in fixed-sides mode; neighbouring points keep their
			// positions.
			points[2 * corner]		+= delta.width;
			points[2 * corner + 1]	+= delta.height;

			if (!flag) {
				invalidate();
				fireFigureMoved();
				repaint();
			}
		}
		
		if (!fixedSides) {
			LaneFigure laneFigure = (LaneFigure) getParent();

			ILIFitter splineWest = (laneFigure).getSplineFitter(true);
			ILIFitter splineEast = (laneFigure).getSplineFitter(false);

			ILIFitter neighbourFitter;

			// All checks for both edges run before any coordinate is written, so a rejected drag
			// leaves the outline unchanged.
			if (northResize) {
				// is range for northWest point valid?
				neighbourFitter = findNeighbourFitter(true);
				
				int northWestY = points[2 * getIndexNorthWest() + 1] + delta.height;
				int northWestX = (int) Math.round(splineWest.computeValue(northWestY));

				if (preservePosition && neighbourFitter != null && northWestY < neighbourFitter.computeValue(northWestX))
					return;
				if (northWestY < laneFigure.getPolygonPoints().getFirstPoint().y)
					return;
				if (northWestY - 1 >= getAnchorPoint().y)
					return;

				// is range for northEast point valid?
				int northEastY = points[2 * getIndexNorthEast() + 1] + delta.height;
				int northEastX = (int) Math.round(splineEast.computeValue(northEastY));

				if (preservePosition && neighbourFitter != null && northEastY <= neighbourFitter.computeValue(northEastX))
					return;
				if (northEastY <= laneFigure.getPolygonPoints().getFirstPoint().y)
					return;
				if (northEastY - 1 >= getAnchorPoint().y)
					return;
					
				// is range for upper segment valid?
				for (int i = getIndexNorthEast() + 1; !flag && i < getPolygonPoints().size(); i++) {
					int y = points[2 * i + 1] + delta.height;
					int x = points[2 * i];

					if (preservePosition && neighbourFitter != null && y <= neighbourFitter.computeValue(x))
						return;
					if (y <= laneFigure.getPolygonPoints().getFirstPoint().y)
						return;
					if (y - 1 >= getAnchorPoint().y)
						return;
				}

				// check if it is a symmetric resize
				if (symmetricResize) {
					neighbourFitter = findNeighbourFitter(false);
					
					// is range for southWest point valid?
					int southWestY = points[2 * getIndexSouthWest() + 1] - delta.height;
					int southWestX = (int) Math.round(splineWest.computeValue(southWestY));

					if (preservePosition && neighbourFitter != null && southWestY >= neighbourFitter.computeValue(southWestX))
						return;
					if (southWestY >= laneFigure.getPolygonPoints().getMidpoint().y)
						return;
					if (southWestY + 2 < getAnchorPoint().y)
						return;
					
					// is range for southEast point valid?
					int southEastY = points[2 * getIndexSouthEast() + 1] - delta.height;
					int southEastX = (int) Math.round(splineEast.computeValue(southEastY));

					if (preservePosition && neighbourFitter != null && southEastY >= neighbourFitter.computeValue(southEastX))
						return;
					if (southEastY >= laneFigure.getPolygonPoints().getMidpoint().y)
						return;
					if (southEastY + 2 < getAnchorPoint().y)
						return;
						
					// is range for bottom segment valid?
					for (int i = getIndexSouthWest() + 1; !flag && i < getIndexSouthEast(); i++) {
						int y = points[2 * i + 1] - delta.height;
						int x = points[2 * i];

						if (preservePosition && neighbourFitter != null && y >= neighbourFitter.computeValue(x))
							return;
						if (y >= laneFigure.getPolygonPoints().getMidpoint().y)
							return;
						if (y + 2 < getAnchorPoint().y)
							return;
					}
				}

				// apply modifications
				points[2 * getIndexNorthWest() + 1] += delta.height;
				// Corners are re-snapped to the lane splines after their y changes so they stay on
				// the lane's sides.
				points[2 * getIndexNorthWest()] = (int) Math.round(splineWest.computeValue(points[2 * getIndexNorthWest() + 1]));
				
				points[2 * getIndexNorthEast() + 1] += delta.height;
				points[2 * getIndexNorthEast()] = (int) Math.round(splineEast.computeValue(points[2 * getIndexNorthEast() + 1]));			
				
				// Upper-run points change only in y; their x stays as it was.
				for (int i = getIndexNorthEast() + 1; !flag && i < getPolygonPoints().size(); i++)
					points[2 * i + 1] += delta.height;	
				
				// check if it is a symmetric resize
				if (symmetricResize) {
					points[2 * getIndexSouthWest() + 1] -= delta.height;
					points[2 * getIndexSouthWest()] = (int) Math.round(splineWest.computeValue(points[2 * getIndexSouthWest() + 1]));
					
					points[2 * getIndexSouthEast() + 1] -= delta.height;
					points[2 * getIndexSouthEast()] = (int) Math.round(splineEast.computeValue(points[2 * getIndexSouthEast() + 1]));			
					
					for (int i = getIndexSouthWest() + 1; !flag && i < getIndexSouthEast(); i++)
						points[2 * i + 1] -= delta.height;	
				}
			}
			else {
				// is range for southWest point valid?
				neighbourFitter = findNeighbourFitter(false);
				
				int southWestY = points[2 * getIndexSouthWest() + 1] + delta.height;
				int southWestX = (int) Math.round(splineWest.computeValue(southWestY));

				if (preservePosition && neighbourFitter != null && southWestY >= neighbourFitter.computeValue(southWestX))
					return;
				if (southWestY >= laneFigure.getPolygonPoints().getMidpoint().y)
					return;
				if (southWestY + 2 < getAnchorPoint().y)
					return;
				
				// is range for southEast point valid?
				int southEastY = points[2 * getIndexSouthEast() + 1] + delta.height;
				int southEastX = (int) Math.round(splineEast.computeValue(southEastY));

				if (preservePosition && neighbourFitter != null && southEastY >= neighbourFitter.computeValue(southEastX))
					return;
				if (southEastY >= laneFigure.getPolygonPoints().getMidpoint().y)
					return;
				if (southEastY + 2 < getAnchorPoint().y)
					return;
					
				// is range for bottom segment valid?
				for (int i = getIndexSouthWest() + 1; !flag && i < getIndexSouthEast(); i++) {
					int y = points[2 * i + 1] + delta.height;
					int x = points[2 * i];

					if (preservePosition && neighbourFitter != null && y >= neighbourFitter.computeValue(x))
						return;
					if (y >= laneFigure.getPolygonPoints().getMidpoint().y)
						return;
					if (y + 2 < getAnchorPoint().y)
						return;
				}

				// check if it is a symmetric resize
				if (symmetricResize) {
					neighbourFitter = findNeighbourFitter(true);
					
					// is range for northWest point valid?
					int northWestY = points[2 * getIndexNorthWest() + 1] - delta.height;
					int northWestX = (int) Math.round(splineWest.computeValue(northWestY));

					if (preservePosition && neighbourFitter != null && northWestY <= neighbourFitter.computeValue(northWestX))
						return;
					if (northWestY <= laneFigure.getPolygonPoints().getFirstPoint().y)
						return;
					if (northWestY - 1 >= getAnchorPoint().y)
						return;

					// is range for northEast point valid?
					int northEastY = points[2 * getIndexNorthEast() + 1] - delta.height;
					int northEastX = (int) Math.round(splineEast.computeValue(northEastY));

					if (preservePosition && neighbourFitter != null && northEastY <= neighbourFitter.computeValue(northEastX))
						return;
					if (northEastY <= laneFigure.getPolygonPoints().getFirstPoint().y)
						return;
					if (northEastY - 1 >= getAnchorPoint().y)
						return;
						
					// is range for upper segment valid?
					for (int i = getIndexNorthEast() + 1; !flag && i < getPolygonPoints().size(); i++) {
						int y = points[2 * i + 1] - delta.height;
						int x = points[2 * i];

						if (preservePosition && neighbourFitter != null && y <= neighbourFitter.computeValue(x))
							return;
						if (y <= laneFigure.getPolygonPoints().getFirstPoint().y)
							return;
						if (y - 1 >= getAnchorPoint().y)
							return;
					}
				}

				// apply modifications
				points[2 * getIndexSouthWest() + 1] += delta.height + 1;
				points[2 * getIndexSouthWest()] = (int) Math.round(splineWest.computeValue(points[2 * getIndexSouthWest() + 1]));
				
				points[2 * getIndexSouthEast() + 1] += delta.height + 1;
				points[2 * getIndexSouthEast()] = (int) Math.round(splineEast.computeValue(points[2 * getIndexSouthEast() + 1]));			
				
				for (int i = getIndexSouthWest() + 1; !flag && i < getIndexSouthEast(); i++)
					points[2 * i + 1] += delta.height - 1;	
				
				// check if it is a symmetric resize
				if (symmetricResize) {
					points[2 * getIndexNorthWest() + 1] -= delta.height + 1;
					points[2 * getIndexNorthWest()] = (int) Math.round(splineWest.computeValue(points[2 * getIndexNorthWest() + 1]));
					
					points[2 * getIndexNorthEast() + 1] -= delta.height + 1;
					points[2 * getIndexNorthEast()] = (int) Math.round(splineEast.computeValue(points[2 * getIndexNorthEast() + 1]));			
					
					for (int i = getIndexNorthEast() + 1; !flag && i < getPolygonPoints().size(); i++)
						points[2 * i + 1] -= delta.height + 1;	
				}
			}

			invalidate();
			fireFigureMoved();
			repaint();
		}
	}
	
	/**
	 * Returns a fitter from the closest other band above (north true) or below (north false),
	 * judged by each band's first polygon point's y. It returns null when there is no such band or
	 * while flag is set.
	 */
	private ILIFitter findNeighbourFitter(boolean north) {
		
		LaneFigure laneFigure = (LaneFigure) getParent();
		
		int index = -1;
		// Start values: -1 lets any band above win the first comparison, and Integer.MAX_VALUE
		// lets any band below win it.
		int yCoord = north ? -1 : Integer.MAX_VALUE;
		
		// Only BandFigure children other than this one are compared. Bands whose first point has
		// the same y as this one are never chosen.
		for (int i = 0; !flag && i < laneFigure.getChildren().size(); i++) {
			if (laneFigure.getChildren().get(i) instanceof BandFigure && laneFigure.getChildren().get(i) != this) {
				BandFigure bandFigure = (BandFigure) laneFigure.getChildren().get(i);
				 if (north) {
					if (bandFigure.getPolygonPoints().getFirstPoint().y > yCoord && 
							bandFigure.getPolygonPoints().getFirstPoint().y < getPolygonPoints().getFirstPoint().y) {
						yCoord = bandFigure.getPolygonPoints().getFirstPoint().y;
						index = i;
					}
				}
				else
					if (bandFigure.getPolygonPoints().getFirstPoint().y < yCoord && 
							bandFigure.getPolygonPoints().getFirstPoint().y > getPolygonPoints().getFirstPoint().y) {
						yCoord = bandFigure.getPolygonPoints().getFirstPoint().y;
						index = i;
					}
			}
		}
		
		if (index > -1)
			return ((BandFigure) laneFigure.getChildren().get(index)).getSplineFitter(north ? 32 : 8);
		else
			return null;
	}
	
	@Override
	public void handleMouseEntered(MouseEvent me) {
		// Hover recolouring applies only when the band is not shown in the selection colour and
		// the selection state for key 0 is active. Otherwise the event is passed on to the parent
		// lane.
		if (!getForegroundColor().equals(JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_BAND_SEL)) &&
				LIWorkflowSelectionState.getInstance().isActivated(stringTable[0])) {
			setForegroundColor(JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_MOUSE_HOVER));
		}
		else
			getParent().handleMouseEntered(me);
	}

	@Override
	public void handleMouseExited(MouseEvent me) {
		if (!getForegroundColor().equals(JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_BAND_SEL)) &&
				LIWorkflowSelectionState.getInstance().isActivated(stringTable[0])) {
			// Restores the normal band colour, undoing the hover colour set on entry under the
			// same condition.
			setForegroundColor(JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_BAND));
		}
		else
			getParent().handleMouseExited(me);
	}
	
	@Override
	public boolean isVisible() {
		// While printing, visibility depends only on the global showBands setting, whatever the
		// figure's own visible state.
		if (LIAreaFigure.printMode)
			return LIAreaFigure.showBands;
		else
			return super.isVisible();
	}
}
