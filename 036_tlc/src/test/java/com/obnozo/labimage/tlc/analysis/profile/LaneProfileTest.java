package com.obnozo.labimage.tlc.analysis.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.math.external.datastructures.LIPolygon;
import com.obnozo.labimage.tlc.banddetection.BandSearch;
import com.obnozo.labimage.tlc.edit.figures.LaneFigure;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;

import datamodelTlc.AreaTlcRun;
import datamodelTlc.DatamodelTlcFactory;

import ij.ImagePlus;
import ij.process.ByteProcessor;

import java.util.ArrayList;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.junit.jupiter.api.Test;

/** What is computed from a lane's profile: its background and its bands. */
class LaneProfileTest {

	/** A plate whose rows rise from 20 to 40, with one spot at rows 40..60. */
	private static ImagePlus plate() {
		ByteProcessor plate = new ByteProcessor(40, 100);
		for (int y = 0; y < 100; y++)
			for (int x = 0; x < 40; x++)
				plate.set(x, y, 20 + y / 5 + (y >= 40 && y <= 60 ? (int) (100 * Math.sin(Math.PI * (y - 40) / 20)) : 0));
		return new ImagePlus("plate", plate);
	}

	/** A lane 11 px wide over rows 0..99 of the plate, with the background method and its parameters. */
	private static Lane1DEditPart lane(int method, Double... parameters) {
		AreaTlcRun run = DatamodelTlcFactory.eINSTANCE.createAreaTlcRun();
		run.setBackgroundMethod(method);
		for (Double p : parameters)
			run.getBackgroundParameter().add(p);
		Node node = NotationFactory.eINSTANCE.createNode();
		node.setElement(run);
		Lane1DEditPart lane = new Lane1DEditPart();
		lane.setModel(node);
		((LaneFigure) lane.getFigure()).setPolygonPoints(new PointList(new int[] { 10, 0, 10, 99, 20, 99, 20, 0 }));
		return lane;
	}

	@Test
	void convexHullRunsUnderTheSpot() {
		BackgroundProfileSource source = new BackgroundProfileSource(plate(), lane(2), false);
		float[] profile = source.getRowAverageProfile();
		float[] background = source.getRowAverageBackgroundProfile();
		assertEquals(100, background.length);
		assertEquals(profile[0], background[0], 1e-3);
		assertEquals(profile[99], background[99], 1e-3);
		// under the spot the background follows the rising baseline, not the spot
		assertEquals(20 + 50 / 5, background[50], 1.5);
		float[] reduced = source.getBGReducedRowAverageProfile();
		assertEquals(100, reduced[50], 2);
		for (float v : reduced)
			assertTrue(v >= 0);
	}

	@Test
	void bandSearchFindsTheSpotBetweenItsMinima() {
		ArrayList<LIPolygon> bands = new ArrayList<LIPolygon>();
		BandSearch search = new BandSearch(plate(), bands, lane(0));
		search.setMinBandHeight(10);
		search.setMinSlope(0);
		search.setMinIntensity(0);
		search.setSmooth(1);
		search.run();
		assertEquals(1, bands.size());
		// from the minimum before the spot (the first row: the plate only rises up to it) to the one after it,
		// with its peak in row 50 (given one row below)
		LIPolygon band = bands.get(0);
		assertEquals(0, band.getPoint(0).getY());
		assertEquals(60, band.getPoint(1).getY(), 1);
		assertEquals(51, band.getPoint(4).getY());
		assertEquals(15, band.getPoint(4).getX(), 1);
	}
}
