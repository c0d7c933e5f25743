/*
 * Anchors a figure at one of eight positions around an area figure, picked by a mask value.
 * Vertices come from the polygon's corner indices and side midpoints from averaged corners. The
 * top and bottom midpoints take y from a spline fitter evaluated at the averaged x. Constructing a
 * locator bumps the shared reentryDepth when AnalysisDiagramEditor.changeCount is nonzero, and
 * that counter decides whether anchorPoint returns at its case.
 */
package com.obnozo.labimage.cc.anchor;

import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class SplineAnchorLocator extends AbstractFigureLocator {

	public SplineAnchorLocator(IFigure figure, int kind) {
		this.figure = figure;
		this.anchorMask = kind;
		if (AnalysisDiagramEditor.changeCount != 0)
			reentryDepth++;
	}

	@Override
	protected Point anchorPoint() {
		int depth = reentryDepth;
		if (this.figure instanceof LIAreaFigure) {
			LIAreaFigure areafigure = (LIAreaFigure) this.figure;
			Point point = new Point();
			// while depth is set, every case falls through to the next one
			switch (anchorMask) {
			case 1: {
				int x = (areafigure.getPolygonPoints().getPoint(
						areafigure.getIndexNorthEast()).x
						+ areafigure.getPolygonPoints().getPoint(
								areafigure.getIndexNorthWest()).x) / 2;
				// x is the integer average of the two top corners' x, so 10 and 31 give 20; the
				// fitter obtained with argument 8 supplies y at that x.
				point = new PrecisionPoint(x,
						areafigure.getSplineFitter(8).computeValue(x));
				if (depth == 0)
					return point;
			}
			case 9:
				point = areafigure.getPolygonPoints().getPoint(
						areafigure.getIndexNorthWest());
				if (depth == 0)
					return point;
			case 8:
				// Midpoint of the west side, with each coordinate averaged by integer division:
				// corners (0,0) and (0,9) give (0,4).
				point = new Point((areafigure.getPolygonPoints().getPoint(
						areafigure.getIndexSouthWest()).x
						+ areafigure.getPolygonPoints().getPoint(
								areafigure.getIndexNorthWest()).x) / 2,
						(areafigure.getPolygonPoints().getPoint(
								areafigure.getIndexSouthWest()).y
								+ areafigure.getPolygonPoints().getPoint(
										areafigure.getIndexNorthWest()).y) / 2);
				if (depth == 0)
					return point;
			case 12:
				point = areafigure.getPolygonPoints().getPoint(
						areafigure.getIndexSouthWest());
				if (depth == 0)
					return point;
			case 4: {
				int x = (areafigure.getPolygonPoints().getPoint(
						areafigure.getIndexSouthEast()).x
						+ areafigure.getPolygonPoints().getPoint(
								areafigure.getIndexSouthWest()).x) / 2;
				point = new PrecisionPoint(x,
						areafigure.getSplineFitter(32).computeValue(x));
				if (depth == 0)
					return point;
			}
			case 20:
				point = areafigure.getPolygonPoints().getPoint(
						areafigure.getIndexSouthEast());
				if (depth == 0)
					return point;
			case 16:
				point = new Point((areafigure.getPolygonPoints().getPoint(
						areafigure.getIndexSouthEast()).x
						+ areafigure.getPolygonPoints().getPoint(
								areafigure.getIndexNorthEast()).x) / 2,
						(areafigure.getPolygonPoints().getPoint(
								areafigure.getIndexSouthEast()).y
								+ areafigure.getPolygonPoints().getPoint(
										areafigure.getIndexNorthEast()).y) / 2);
				if (depth == 0)
					return point;
			// This case returns the north-east vertex whatever the depth, so any fall-through run
			// ends here.
			case 17:
				return areafigure.getPolygonPoints().getPoint(
						areafigure.getIndexNorthEast());
			// Unlisted mask values return the zero point created above.
			default:
				return point;
			}
		}
		return new Point();
	}

	public int getAnchorMask() {
		return anchorMask;
	}

	private int anchorMask;
}
