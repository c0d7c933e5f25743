/*
 * Round-trips a 16-bit image through the blob converter and its reverse. It checks that type,
 * size, every pixel, pixel width and unit all come back unchanged.
 */
package com.obnozo.labimage.core.helper.external;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import ij.ImagePlus;
import ij.process.ShortProcessor;

import org.junit.jupiter.api.Test;

class LIImageBlobConverterTest {

	@Test
	void storedImageComesBackWithPixelsAndCalibration() {
		ShortProcessor ip = new ShortProcessor(5, 3);
		for (int i = 0; i < 15; i++) {
			// The values run from 0 to 14000 in steps of 1000, all within the unsigned 16-bit
			// range, so none wraps.
			ip.set(i, i * 1000);
		}
		ImagePlus image = new ImagePlus("gel", ip);
		image.getCalibration().pixelWidth = 0.25;
		image.getCalibration().setUnit("mm");

		ImagePlus back = LIImageBlobConverter.convertToImagePlus(LIImageBlobConverter.convertToBlob(image));

		assertEquals(ImagePlus.GRAY16, back.getType());
		assertEquals(5, back.getWidth());
		assertEquals(3, back.getHeight());
		assertArrayEquals((short[]) ip.getPixels(), (short[]) back.getProcessor().getPixels());
		assertEquals(0.25, back.getCalibration().pixelWidth);
		assertEquals("mm", back.getCalibration().getUnit());
	}
}
