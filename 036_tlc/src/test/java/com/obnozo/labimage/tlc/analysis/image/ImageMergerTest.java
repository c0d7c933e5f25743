package com.obnozo.labimage.tlc.analysis.image;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ij.ImagePlus;
import ij.process.Blitter;
import ij.process.ByteProcessor;
import ij.process.ShortProcessor;

import org.junit.jupiter.api.Test;

class ImageMergerTest {

	/** The other plate's image is laid onto this one's in this one's type; neither input changes. */
	@Test
	void theSecondImageIsCombinedIntoTheFirstsType() {
		ByteProcessor first = new ByteProcessor(4, 3);
		first.set(1, 1, 100);
		ShortProcessor second = new ShortProcessor(4, 3);
		second.set(2, 1, 1000);
		second.set(3, 2, 500);
		ImagePlus plate = new ImagePlus("plate", first);

		ImagePlus merged = new ImageMerger().mergeImages(Blitter.MAX, plate, new ImagePlus("other", second), false);

		assertEquals(8, merged.getBitDepth());
		assertEquals("plate", merged.getTitle());
		assertEquals(100, merged.getProcessor().get(1, 1));
		// the 16-bit image is scaled to 8 bit before the two are combined
		assertEquals(255, merged.getProcessor().get(2, 1));
		assertEquals(127, merged.getProcessor().get(3, 2), 1);
		assertEquals(0, first.get(2, 1));
	}
}
