/*
 * Checks rendered heights from pixels alone: a side view of a flat grey 10 image with one 255
 * peak, then the same view with the value range cut to 20 percent.
 */
package com.obnozo.labimage.core.plot3d;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ij.ImagePlus;
import ij.process.ByteProcessor;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class Plot3dSceneTest {

	/**
	 * First non-white row in column x, or the image height when the column is all white.
	 */
	private static int topRow(BufferedImage image, int x) {
		for (int y = 0; y < image.getHeight(); y++)
			if ((image.getRGB(x, y) & 0xffffff) != 0xffffff)
				return y;
		return image.getHeight();
	}

	/** Seen from the side, a bright spot in the image rises above the dark rim of the surface; the value range cuts it. */
	@Test
	void brightValuesAreDrawnHigher() {
		ByteProcessor values = new ByteProcessor(21, 21);
		values.setColor(10);
		values.fill();
		values.putPixel(10, 10, 255);
		// Display range 10..255, so colorAt maps grey 10 to black and the rim shows dark.
		values.resetMinAndMax();

		Plot3dScene scene = new Plot3dScene(10, 10, 20);
		scene.setViewport(200, 200);
		scene.setZoom(4);
		scene.setImage(new ImagePlus("lane", values));
		scene.setMinValue(0);
		scene.setMaxValue(255);
		scene.setRotation(90, 0, 0);
		scene.render();
		BufferedImage side = (BufferedImage) scene.getImage();
		// Column 100 is the peak; column 65 lies 8.75 pixels left of it on flat surface. Traced
		// through project, the peak tops out near row 20 and the rim near row 174.
		int peak = topRow(side, 100), rim = topRow(side, 65);
		assertTrue(rim < side.getHeight() && peak < rim - 20, "peak " + peak + ", rim " + rim);

		// rangeMax becomes 51, so the peak drops to z 8, about row 148, while the rim's level 10
		// is unchanged.
		scene.setValueRange(0, 20);
		scene.render();
		assertTrue(topRow((BufferedImage) scene.getImage(), 100) > peak + 20);
	}
}
