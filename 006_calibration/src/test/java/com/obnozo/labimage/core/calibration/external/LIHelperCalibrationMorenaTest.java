package com.obnozo.labimage.core.calibration.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import SK.gnome.sane.SaneConnection;
import SK.gnome.sane.SaneSource;

import ij.ImagePlus;

import org.junit.jupiter.api.Test;

/**
 * Turns a scanner source (the Morena stand-in) into an ImageJ image: indexed 1- and 8-bit scans become 8-bit images.
 */
class LIHelperCalibrationMorenaTest {

	@Test
	void grayAndLineartScansBecomeEightBitImagesAndAnEmptyScanNone() throws Exception {
		SaneSource source = SaneConnection.connect(null, null).listSources()[0];
		source.setOption("resolution", 20);
		for (String mode : new String[] { "Gray", "Lineart" }) {
			source.setOption("mode", mode);
			ImagePlus imp = LIHelperCalibrationMorena.getImagePlusFromMorena(source);
			assertEquals(8, imp.getBitDepth(), mode);
			assertEquals(170, imp.getWidth());
			// a dark spot in the middle of the first square inch, light paper at its corner
			assertTrue(imp.getProcessor().getPixelValue(10, 10) < imp.getProcessor().getPixelValue(1, 1), mode);
		}

		source.setOption("br-x", 0.0);
		source.setOption("br-y", 0.0);
		assertNull(LIHelperCalibrationMorena.getImagePlusFromMorena(source));
	}
}
