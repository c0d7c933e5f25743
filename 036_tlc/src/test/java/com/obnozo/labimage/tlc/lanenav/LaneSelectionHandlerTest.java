package com.obnozo.labimage.tlc.lanenav;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.obnozo.labimage.tlc.TlcFixture;

import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import ij.process.ByteProcessor;

import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.jupiter.api.Test;

/**
 * Next and previous lane of the lane profile chart run through the lanes of the selected lane's ROI from left to
 * right and wrap around; without a selected lane the first lane is taken. (The chart view they select it in is
 * looked up by a hidden id.)
 */
class LaneSelectionHandlerTest {

	@Test
	void nextAndPreviousLaneWrapAroundTheRoi() throws Exception {
		TlcFixture plate = new TlcFixture(new ByteProcessor(200, 120));
		AreaTlcRoi roi = plate.roi("roi", 10, 10, 110, 90);
		// created right to left: the order is the lanes' position
		AreaTlcRun right = plate.lane(roi, "right", 80, 10, 100, 90), left = plate.lane(roi, "left", 20, 10, 40, 90);
		plate.show();
		StructuredSelection onLeft = new StructuredSelection(plate.part(left)), onRight = new StructuredSelection(plate.part(right));

		assertSame(plate.part(right), new LaneSelectionHandler().findNextLane(onLeft));
		assertSame(plate.part(left), new LaneSelectionHandler().findNextLane(onRight));
		assertSame(plate.part(right), new PreviousLaneHandler().findNextLane(onLeft));
		assertSame(plate.part(left), new PreviousLaneHandler().findNextLane(StructuredSelection.EMPTY));
	}
}
