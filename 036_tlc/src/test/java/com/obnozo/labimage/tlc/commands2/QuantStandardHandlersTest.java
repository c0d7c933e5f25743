package com.obnozo.labimage.tlc.commands2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.tlc.TlcFixture;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import ij.process.ByteProcessor;

import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.junit.jupiter.api.Test;

/**
 * Quantification standards by macro: a lane or a band is marked with an amount; its numbers and amount come under
 * (hidden) parameter names, so the macros take the first lane or band and their default amounts. Marking a band
 * takes the lane standards of its ROI away.
 */
class QuantStandardHandlersTest {

	@Test
	void aLaneStandardGivesWayToABandStandard() throws Exception {
		TlcFixture plate = new TlcFixture(new ByteProcessor(200, 120));
		AreaTlcRoi roi = plate.roi("roi", 10, 10, 110, 90);
		AreaTlcRun lane = plate.lane(roi, "lane", 20, 10, 40, 90);
		AreaTlcPeak band = plate.band(lane, 30, 30, 100);
		plate.show();
		ExecutionEvent event = new ExecutionEvent(null, Collections.emptyMap(), null, null);

		assertTrue(((CommandResult) new SetLaneQuantCommandHandler().execute(event)).getStatus().isOK());
		assertTrue(lane.isQuantMarker());
		assertEquals(99.0, lane.getQuantValue(), 1e-6);

		assertTrue(((CommandResult) new SetBandQuantCommandHandler().execute(event)).getStatus().isOK());
		assertFalse(lane.isQuantMarker());
		assertEquals(-1.0, lane.getQuantValue());
		assertTrue(band.isQuantMarker());
		assertEquals(100.0, band.getQuantValue(), 1e-6);
	}
}
