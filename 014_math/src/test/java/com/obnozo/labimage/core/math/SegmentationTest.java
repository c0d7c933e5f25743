/*
 * Runs the segmentation routines on small synthetic images with known answers. A 40 x 20 image
 * with a dark and a bright half serves the threshold and region-merging methods. A ring with a
 * hole plus a single pixel serves contour tracing, region statistics and the overlay. The
 * thresholders change the image they are given, so a check that needs the original pixels builds a
 * fresh image.
 */
package com.obnozo.labimage.core.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.math.external.segmentation.LIAutoThreshold;
import com.obnozo.labimage.core.math.external.segmentation.LILocalThreshold;
import com.obnozo.labimage.core.math.external.segmentation.LIStatisticalRegionMerging;
import com.obnozo.labimage.core.math.external.segmentation.contours.LIContourOverlay;
import com.obnozo.labimage.core.math.external.segmentation.contours.LIContourTracer;
import com.obnozo.labimage.core.math.external.segmentation.regions.LIBinaryRegion;

import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

class SegmentationTest {

	/** 40 x 20: left half grey 50, right half grey 200, with a little noise. */
	private static ByteProcessor twoHalves() {
		ByteProcessor ip = new ByteProcessor(40, 20);
		// The fixed seed makes the noise, and so every expected value below, reproducible.
		// nextInt(5) adds 0 to 4, putting the halves at 50-54 and 200-204.
		Random random = new Random(1);
		for (int y = 0; y < 20; y++) {
			for (int x = 0; x < 40; x++) {
				ip.set(x, y, (x < 20 ? 50 : 200) + random.nextInt(5));
			}
		}
		return ip;
	}

	@Test
	void autoThresholdSeparatesTheBrightObjects() {
		ImagePlus imp = new ImagePlus("t", twoHalves());
		Object[] result = LIAutoThreshold.exec(imp, "Otsu", false, false, true, false, false, false);
		int threshold = (Integer) result[0];
		// Any threshold from the top of the dark range, 54, up to just below 200 separates the
		// halves.
		assertTrue(threshold >= 54 && threshold < 200, "threshold " + threshold);
		// With the third flag true, the bright half comes out 255 and the dark half 0.
		assertEquals(0, imp.getProcessor().get(5, 5));
		assertEquals(255, imp.getProcessor().get(35, 5));

		// A new image is needed because the previous call replaced the pixels. This time the third
		// flag is false, which gives the opposite polarity.
		imp = new ImagePlus("t", twoHalves());
		LIAutoThreshold.exec(imp, "Otsu", false, false, false, false, false, false);
		assertEquals(255, imp.getProcessor().get(5, 5));
		assertEquals(0, imp.getProcessor().get(35, 5));
	}

	@Test
	void localThresholdMakesABinaryImage() {
		ImageProcessor ip = twoHalves();
		Object[] result = LILocalThreshold.exec(ip, "", 3, 0, 0, false);
		// The result holds the very processor passed in, changed in place, and here the dark half
		// becomes 255.
		assertEquals(ip, result[0]);
		assertEquals(255, ip.get(5, 5));
		assertEquals(0, ip.get(35, 5));
		for (int i = 0; i < ip.getPixelCount(); i++) {
			assertTrue(ip.get(i) == 0 || ip.get(i) == 255);
		}
	}

	@Test
	void regionMergingFindsTheTwoHalves() {
		LIStatisticalRegionMerging srm = new LIStatisticalRegionMerging(new ImagePlus("t", twoHalves()), 25);
		ImageProcessor index = srm.srm(LIStatisticalRegionMerging.MODE_REGION_INDEX).getProcessor();
		// A maximum index of 1, with different labels at the two sample points, shows the halves
		// end up as separate regions.
		assertEquals(1, (int) index.getStatistics().max);
		assertTrue(index.getf(5, 5) != index.getf(35, 5));
		ImageProcessor average = srm.srm(LIStatisticalRegionMerging.MODE_AVERAGE).getProcessor();
		// Each region takes its mean grey. Noise of 0 to 4 averages about 2, hence 52 and 202
		// within 1.
		assertEquals(52, average.getf(5, 5), 1);
		assertEquals(202, average.getf(35, 5), 1);
		// The binary stack has one slice per region.
		assertEquals(2, srm.srm(LIStatisticalRegionMerging.MODE_BINARY_STACK_REGION_INDEX).getStackSize());
	}

	@Test
	void contourTracerFindsOuterAndInnerContoursAndRegions() {
		ByteProcessor ip = new ByteProcessor(20, 20);
		ip.setValue(255);
		ip.setRoi(2, 2, 6, 6);
		ip.fill(); // a ring: 6 x 6 square
		ip.setValue(0);
		ip.setRoi(4, 4, 2, 2);
		ip.fill(); // with a 2 x 2 hole
		ip.set(15, 15, 255); // and a single pixel
		LIContourTracer tracer = new LIContourTracer(ip);
		assertEquals(2, tracer.getOuterContours().size());
		assertEquals(1, tracer.getInnerContours().size());
		// The ring's outer contour runs through its 6 x 4 - 4 = 20 border pixels, and the lone
		// pixel's contour has length 1. The ring is expected first.
		assertEquals(20, tracer.getOuterContours().get(0).getLength());
		assertEquals(1, tracer.getOuterContours().get(1).getLength());
		// The hole's inner contour carries the label of the ring that encloses it.
		assertEquals(tracer.getOuterContours().get(0).getLabel(), tracer.getInnerContours().get(0).getLabel());

		List<LIBinaryRegion> regions = new ArrayList<LIBinaryRegion>(tracer.getRegions());
		assertEquals(2, regions.size());
		// The ring has 36 pixels minus the 4 of the hole. Its x runs from 2 to 7 with the hole
		// centered in that range, so the mean x is 4.5.
		assertEquals(32, regions.get(0).getSize());
		assertEquals(new Rectangle(2, 2, 6, 6), regions.get(0).getBoundingBox());
		assertEquals(4.5, regions.get(0).getCenter().x, 1e-9);
		assertEquals(1, regions.get(1).getSize());
		assertEquals(15, regions.get(1).getCenter().y, 1e-9);

		// the overlay draws the outer contours red and the inner ones green over the image
		BufferedImage drawn = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		new LIContourOverlay(new ImagePlus("t", ip), tracer.getOuterContours(), tracer.getInnerContours()).paint(drawn.getGraphics());
		// (2,2) is a ring corner on the outer contour. (4,3) borders the hole from above and is
		// drawn in the inner contour's color. (3,3), only diagonal to the hole, is expected to
		// keep the image's white.
		assertEquals(0xff0000, drawn.getRGB(2, 2) & 0xffffff);
		assertEquals(0x00ff00, drawn.getRGB(4, 3) & 0xffffff);
		assertEquals(0xffffff, drawn.getRGB(3, 3) & 0xffffff);
	}
}
