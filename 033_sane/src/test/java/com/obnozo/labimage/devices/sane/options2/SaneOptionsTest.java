package com.obnozo.labimage.devices.sane.options2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import SK.gnome.sane.SaneConnection;
import SK.gnome.sane.SaneOptionDescriptor;
import SK.gnome.sane.SaneSource;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibrationMorena;

import ij.ImagePlus;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Applies the values the options dialog offers to the SANE stand-in and scans through the Morena importer, as the
 * SANE device does.
 */
class SaneOptionsTest {

	@Test
	void appliesDialogValuesAndScansTheArea() throws Exception {
		SaneSource source = SaneConnection.connect(null, null).listSources()[0];
		SaneOptionDescriptor[] options = source.getOptionDescriptors();
		SaneOptionDescriptor mode = options[source.getOptionIndex("mode")];
		SaneOptionDescriptor resolution = options[source.getOptionIndex("resolution")];

		// the resolution combo offers 400 dpi at most
		assertEquals(Arrays.asList("75", "100", "150", "200", "300"), SaneOptions.getConstraintValues(resolution));
		assertTrue(SaneOptions.getConstraintValues(mode).contains("Color"));

		SaneOptions.applyOption(source, mode, "Color");
		SaneOptions.applyOption(source, resolution, "150");
		SaneOptions.applyOption(source, options[source.getOptionIndex("br-x")], Double.valueOf(2 * 25.4));
		SaneOptions.applyOption(source, options[source.getOptionIndex("br-y")], Double.valueOf(25.4));

		ImagePlus imp = LIHelperCalibrationMorena.getImagePlusFromMorena(source);
		assertNotNull(imp);
		assertEquals(24, imp.getBitDepth());
		assertEquals(300, imp.getWidth());
		assertEquals(150, imp.getHeight());
		// the dark spot in the middle of the first square inch
		assertTrue(imp.getProcessor().getPixelValue(75, 75) < imp.getProcessor().getPixelValue(2, 2));
	}
}
