/*
 * Builds a ROI with three lanes, one of which holds two bands, entirely in memory, runs the
 * container update command on the ROI and on that lane, and checks that their children are
 * reordered by position.
 */
package com.obnozo.labimage.tlc.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;
import datamodelTlc.DatamodelTlcFactory;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ContainerUpdateCommandTest {

	private static final DatamodelTlcFactory TLC = DatamodelTlcFactory.eINSTANCE;

	/**
	 * Gives the area one coordinate and a name and returns that same area, so areas can be built
	 * inline.
	 */
	private static <T extends com.obnozo.labimage.core.model.datamodelProject.Area> T at(T area, String name, int x, int y) {
		Coordinate c = DatamodelProjectFactory.eINSTANCE.createCoordinate();
		c.setX(x);
		c.setY(y);
		area.getCoordinates().add(c);
		area.setName(name);
		return area;
	}

	@Test
	void lanesSortLeftToRightAndBandsTopToBottom() throws Exception {
		AreaTlcRoi roi = TLC.createAreaTlcRoi();
		roi.getChildren().addAll(Arrays.asList(at(TLC.createAreaTlcRun(), "c", 300, 0),
				at(TLC.createAreaTlcRun(), "a", 10, 50), at(TLC.createAreaTlcRun(), "b", 120, 5)));
		// Index 1 is lane "a" (x 10), because the insertion order c, a, b still holds at this
		// point.
		AreaTlcRun lane = (AreaTlcRun) roi.getChildren().get(1);
		AreaTlcPeak low = at(TLC.createAreaTlcPeak(), "low", 12, 400);
		lane.getChildren().addAll(Arrays.asList(low, at(TLC.createAreaTlcPeak(), "high", 12, 60)));

		// the 2007 transaction library needs a running platform for an editing domain, so the
		// command's own step runs here without one
		new ContainerUpdateCommand(null, roi).doExecuteWithResult(null, null);
		new ContainerUpdateCommand(null, lane).doExecuteWithResult(null, null);

		// Lanes are expected in x order (10, 120, 300) and bands in y order (60, 400), whatever
		// order they were inserted in.
		assertEquals(List.of("a", "b", "c"), roi.getChildren().stream().map(a -> a.getName()).toList());
		assertEquals(List.of("high", "low"), lane.getChildren().stream().map(a -> a.getName()).toList());
	}
}
