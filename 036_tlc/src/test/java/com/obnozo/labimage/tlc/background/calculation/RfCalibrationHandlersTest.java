package com.obnozo.labimage.tlc.background.calculation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.tlc.TlcFixture;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import ij.process.ByteProcessor;

import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.junit.jupiter.api.Test;

/** Rf values of the bands run from 0 at the ROI's top border to 1 at its bottom border, through its Rf lines. */
class RfCalibrationHandlersTest {

	@Test
	void computedThroughTheRfLines() throws Exception {
		TlcFixture plate = new TlcFixture(new ByteProcessor(200, 120));
		AreaTlcRoi roi = plate.roi("roi", 10, 10, 110, 90);
		AreaTlcRun lane = plate.lane(roi, "lane", 20, 10, 40, 90);
		AreaTlcPeak band = plate.band(lane, 30, 50, 100);
		plate.rfLine(roi, 0.4, 10, 30, 110, 30);
		plate.show().select();
		ExecutionEvent event = new ExecutionEvent(null, Collections.emptyMap(), null, null);

		new ComputeRfCalibrationHandler().execute(event);
		// interpolated between y 30 (Rf 0.4) and 90 (Rf 1)
		assertEquals(0.6, band.getRfValue(), 1e-6);
	}
}
