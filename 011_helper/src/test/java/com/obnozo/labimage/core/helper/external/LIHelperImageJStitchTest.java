/*
 * Checks that pairwise stitching of two overlapping 8-bit tiles, both cut from one smoothed random
 * image, rebuilds an 8-bit image of the full 150 by 90 size. It also checks that the rebuilt
 * pixels stay close to the source image wherever the comparison runs.
 */
package com.obnozo.labimage.core.helper.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.util.Random;

import org.junit.jupiter.api.Test;

class LIHelperImageJStitchTest {

	@Test
	void twoOverlappingTilesAreStitchedIntoTheWholeImage() {
		// The fixed seed makes the noise, and so the tiles and the stitched result, the same on
		// every run.
		Random random = new Random(7);
		ByteProcessor whole = new ByteProcessor(150, 90);
		for (int i = 0; i < whole.getPixelCount(); i++) {
			whole.set(i, random.nextInt(256));
		}
		whole.smooth();
		whole.setRoi(0, 0, 100, 90);
		ImageProcessor left = whole.crop();
		// The right tile starts at x 60 and y 5 and is 90 by 85, so it ends at x 149 and y 89. It
		// shares columns 60 to 99, which is 40 columns, with the left tile.
		whole.setRoi(60, 5, 90, 85);
		ImageProcessor right = whole.crop();

		ImagePlus stitched = LIHelperImageJ.stitchPairwise(new ImagePlus("left", left), new ImagePlus("right", right));

		assertEquals(ImagePlus.GRAY8, stitched.getType());
		assertEquals(150, stitched.getWidth());
		assertEquals(90, stitched.getHeight());
		double difference = 0;
		// Rows 0 to 4 at x 100 and beyond lie in neither tile, so comparing starts at row 5.
		for (int y = 5; y < 90; y++) {
			for (int x = 0; x < 150; x++) {
				difference += Math.abs(stitched.getProcessor().get(x, y) - whole.get(x, y));
			}
		}
		// The mean absolute difference over 150 × 85 = 12750 pixels must stay under 1.5 grey
		// levels.
		assertTrue(difference / (150 * 85) < 1.5, "mean difference " + difference / (150 * 85));
	}
}
