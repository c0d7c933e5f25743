/*
 * Checks that each clear handler resets only its own kind of value on a band of the shown plate:
 * the normalization handler unmarks the band and sets its value to -1 while quantification stays
 * as it was, and the quantification handler does the reverse.
 */
package com.obnozo.labimage.tlc.background.calculation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.obnozo.labimage.tlc.TlcFixture;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import ij.process.ByteProcessor;

import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.junit.jupiter.api.Test;

/** Clearing normalization and quantification takes markers and values from every band of the plate's ROIs. */
class ClearValuesHandlersTest {

	/**
	 * Empty parameters and no trigger or context; the handlers reach the plate through the editor
	 * the fixture registers.
	 */
	private final ExecutionEvent event = new ExecutionEvent(null, Collections.emptyMap(), null, null);

	private AreaTlcPeak markedBand() throws Exception {
		TlcFixture plate = new TlcFixture(new ByteProcessor(200, 120));
		AreaTlcRoi roi = plate.roi("roi", 10, 10, 110, 90);
		AreaTlcRun lane = plate.lane(roi, "lane", 20, 10, 40, 90);
		AreaTlcPeak band = plate.band(lane, 30, 50, 100);
		band.setNormMarker(true);
		band.setNormValue(2.5);
		band.setQuantMarker(true);
		band.setQuantValue(4.0);
		// Selecting nothing selects the diagram's edit part, so the handler works on the whole
		// plate.
		plate.show().select();
		return band;
	}

	@Test
	void normalizationIsCleared() throws Exception {
		AreaTlcPeak band = markedBand();
		new ClearNormalizationHandler().execute(event);
		assertFalse(band.isNormMarker());
		assertEquals(-1.0, band.getNormValue());
		assertEquals(4.0, band.getQuantValue());
	}

	@Test
	void quantificationIsCleared() throws Exception {
		AreaTlcPeak band = markedBand();
		new ClearQuantificationHandler().execute(event);
		assertFalse(band.isQuantMarker());
		assertEquals(-1.0, band.getQuantValue());
		assertEquals(2.5, band.getNormValue());
	}
}
