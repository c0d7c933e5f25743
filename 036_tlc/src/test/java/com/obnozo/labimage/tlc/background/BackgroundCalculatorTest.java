package com.obnozo.labimage.tlc.background;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.tlc.analysis.profile.BackgroundProfileSource;
import com.obnozo.labimage.tlc.edit.figures.LaneFigure;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;

import datamodelTlc.AreaTlcRun;
import datamodelTlc.DatamodelTlcFactory;

import ij.ImagePlus;
import ij.process.ByteProcessor;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.junit.jupiter.api.Test;

/** The background under a lane's profile, by the lane's background method. */
class BackgroundCalculatorTest {

	/** A lane 11 px wide over rows 0..99 of a plate whose rows rise from 20 to 40, with one spot at rows 40..60. */
	private static BackgroundProfileSource profile(int method, Double... parameters) {
		ByteProcessor plate = new ByteProcessor(40, 100);
		for (int y = 0; y < 100; y++)
			for (int x = 0; x < 40; x++)
				plate.set(x, y, 20 + y / 5 + (y >= 40 && y <= 60 ? (int) (100 * Math.sin(Math.PI * (y - 40) / 20)) : 0));
		AreaTlcRun run = DatamodelTlcFactory.eINSTANCE.createAreaTlcRun();
		run.setBackgroundMethod(method);
		for (Double p : parameters)
			run.getBackgroundParameter().add(p);
		Node node = NotationFactory.eINSTANCE.createNode();
		node.setElement(run);
		Lane1DEditPart lane = new Lane1DEditPart();
		lane.setModel(node);
		((LaneFigure) lane.getFigure()).setPolygonPoints(new PointList(new int[] { 10, 0, 10, 99, 20, 99, 20, 0 }));
		return new BackgroundProfileSource(new ImagePlus("plate", plate), lane, false);
	}

	@Test
	void convexHullRunsUnderTheSpot() {
		BackgroundProfileSource source = profile(2);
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
}
