/*
 * Builds a project with two area ROIs and hands the second one to an AreaRoiCcFigure. That ROI is
 * a rectangle given by four corner coordinates. The test checks the polygon points the figure
 * derives from those corners and the shapes it creates for detected targets. Each corner's t field
 * carries a draw2d compass direction, and the test reads the north-east and south-west points back
 * through the figure's index getters.
 */
package com.obnozo.labimage.cc.figures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;

import datamodelCc.AreaRoiCc;
import datamodelCc.DatamodelCcFactory;
import datamodelCc.ProjectCc;

import ij.gui.OvalRoi;
import ij.gui.Roi;

import java.util.ArrayList;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.junit.jupiter.api.Test;

/**
 * The analysis editor draws each area ROI of the model with this figure (AreaRoiCcEditPart)
 * and puts the detected targets into it (AnalysisDiagramEditor.putResults/addResults).
 */
class AreaRoiCcFigureTest {

	/**
	 * Builds a model coordinate whose t value holds a draw2d PositionConstants direction, which
	 * the test uses to mark which corner the point is.
	 */
	private static Coordinate corner(int x, int y, int t) {
		Coordinate c = DatamodelProjectFactory.eINSTANCE.createCoordinate();
		c.setX(x);
		c.setY(y);
		c.setT(t);
		return c;
	}

	@Test
	void roiOfTheModelGivesPointsCornersAndTheTargetShapes() {
		ProjectCc project = DatamodelCcFactory.eINSTANCE.createProjectCc();
		// An empty ROI goes first, so the ROI under test sits at index 1 of the project's list
		// rather than at its start.
		project.getAreaRoiCCs().add(DatamodelCcFactory.eINSTANCE.createAreaRoiCc());
		AreaRoiCc roi = DatamodelCcFactory.eINSTANCE.createAreaRoiCc();
		project.getAreaRoiCCs().add(roi);
		roi.getCoordinates().add(corner(10, 20, PositionConstants.NORTH_WEST));
		roi.getCoordinates().add(corner(110, 20, PositionConstants.NORTH_EAST));
		roi.getCoordinates().add(corner(110, 80, PositionConstants.SOUTH_EAST));
		roi.getCoordinates().add(corner(10, 80, PositionConstants.SOUTH_WEST));

		AreaRoiCcFigure figure = new AreaRoiCcFigure(0);
		figure.setArea(roi);

		// Four corners give four polygon points: (110, 20) was added as NORTH_EAST and (10, 80) as
		// SOUTH_WEST, so the index getters must find exactly those.
		assertEquals(4, figure.getPolygonPoints().size());
		assertEquals(new Point(110, 20), figure.getPolygonPoints().getPoint(figure.getIndexNorthEast()));
		assertEquals(new Point(10, 80), figure.getPolygonPoints().getPoint(figure.getIndexSouthWest()));

		ArrayList<Roi> targets = new ArrayList<Roi>();
		targets.add(new OvalRoi(20, 30, 10, 10));
		targets.add(new OvalRoi(60, 40, 12, 8));
		// Expects one CcRoiShape per ImageJ ROI, in input order, each also added as a child of the
		// figure, with the shape holding the very Roi instance passed in.
		ArrayList<CcRoiShape> shapes = figure.createShapes(targets);
		assertEquals(2, shapes.size());
		assertEquals(2, figure.getChildren().size());
		assertSame(targets.get(1), shapes.get(1).getRoi());
	}
}
