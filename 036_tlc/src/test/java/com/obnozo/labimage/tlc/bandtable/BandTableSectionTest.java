/*
 * Builds a shown plate with one lane of two bands and checks the band table's rows and column
 * texts, taken straight from the lane's edit part without any selection.
 */
package com.obnozo.labimage.tlc.bandtable;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.tlc.TlcFixture;
import com.obnozo.labimage.tlc.external.Messages;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import ij.process.ByteProcessor;

import org.junit.jupiter.api.Test;

/** The band table of the selected lane: a row per band with its number, name, Rf and bounds. */
class BandTableSectionTest {

	@Test
	void aRowPerBandOfTheLane() throws Exception {
		TlcFixture plate = new TlcFixture(new ByteProcessor(200, 120));
		AreaTlcRoi roi = plate.roi("roi", 10, 10, 110, 90);
		AreaTlcRun lane = plate.lane(roi, "lane", 20, 10, 40, 90);
		// An Rf of -1 marks a value not computed yet, which the Rf column shows as the
		// not-available message.
		plate.band(lane, 30, 30, 100).setRfValue(-1);
		AreaTlcPeak band = plate.band(lane, 30, 60, 50);
		band.setName("B2");
		band.setRfValue(0.25);
		plate.show();
		BandTableSection section = new BandTableSection();

		Object[] rows = section.getContentProvider().getElements(plate.part(lane));
		// Rows follow the lane part's children, in the order the bands were added.
		assertArrayEquals(new Object[] { plate.part(lane).getChildren().get(0), plate.part(band) }, rows);
		BandTableSection.BandLabelProvider labels = section.new BandLabelProvider();
		// Column 0 numbers bands from 1, so the second row reads 2 in the section's integer
		// format.
		assertEquals(section.getIntegerFormat().format(2), labels.getColumnText(rows[1], 0));
		assertEquals("B2", labels.getColumnText(rows[1], 1));
		assertEquals(section.getDecimalFormat().format(0.25), labels.getColumnText(rows[1], 2));
		// an Rf not computed yet
		assertEquals(Messages.DialogMessage_notAvailable, labels.getColumnText(rows[0], 2));
	}
}
