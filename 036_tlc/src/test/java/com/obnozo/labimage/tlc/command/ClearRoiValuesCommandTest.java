/*
 * Runs the normalization command on one ROI of a fixture plate and checks each band's normalized
 * value, both with reference bands and without any.
 */
package com.obnozo.labimage.tlc.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.tlc.TlcFixture;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import ij.process.ByteProcessor;

import org.junit.jupiter.api.Test;

/** Normalization (the command the normalization handler runs per ROI): the reference bands' volume is worth the ROI's norm value. */
class ClearRoiValuesCommandTest {

	@Test
	void bandsAreNormalizedToTheAverageOfTheReferenceBands() throws Exception {
		TlcFixture plate = new TlcFixture(new ByteProcessor(200, 120));
		AreaTlcRoi roi = plate.roi("roi", 10, 10, 110, 90);
		// Written with a decimal comma; the expected values below rely on it being read as 1.5.
		roi.setNormValue("1,5");
		roi.setNormModeSum(1);
		AreaTlcRun lane = plate.lane(roi, "lane", 20, 10, 40, 90);
		// The last argument is the band volume: references 100 and 300 average 200, so the sample
		// of 200 gets 200 / 200 × 1.5 = 1.5 and the reference of 100 gets 100 / 200 × 1.5 = 0.75.
		AreaTlcPeak reference = plate.band(lane, 30, 20, 100), other = plate.band(lane, 30, 40, 300), sample = plate.band(lane, 30, 60, 200);
		reference.setNormMarker(true);
		other.setNormMarker(true);
		plate.show();

		new ClearRoiValuesCommand(plate.domain, (RoiEditPart) plate.part(roi)).execute(null, null);

		// the reference volume is the markers' average, 200, and is worth 1.5
		assertEquals(1.5, sample.getNormValue(), 1e-6);
		assertEquals(0.75, reference.getNormValue(), 1e-6);
	}

	@Test
	void withoutReferenceBandsNoBandHasANormalizedValue() throws Exception {
		TlcFixture plate = new TlcFixture(new ByteProcessor(200, 120));
		AreaTlcRoi roi = plate.roi("roi", 10, 10, 110, 90);
		roi.setNormValue("1");
		roi.setNormModeSum(1);
		AreaTlcPeak band = plate.band(plate.lane(roi, "lane", 20, 10, 40, 90), 30, 20, 100);
		// A value of 3 is set first, so the assertion shows that the command overwrites it with -1
		// when no band is a reference.
		band.setNormValue(3);
		plate.show();

		new ClearRoiValuesCommand(plate.domain, (RoiEditPart) plate.part(roi)).execute(null, null);

		assertEquals(-1.0, band.getNormValue());
	}
}
