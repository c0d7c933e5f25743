/*
 * Builds a 6 by 4 image in which pixel i holds i*10, then checks the global threshold mask for a
 * rectangle ROI with one excluded rectangle. The mask is drawn as rows of 'o' for 0 and '.' for
 * any other value, with rows joined by '/'.
 */
package com.obnozo.labimage.core.helper.external;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ij.gui.Roi;
import ij.process.BinaryProcessor;
import ij.process.ByteProcessor;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class LIHelperImageJMaskTest {

	@Test
	void thresholdMaskKeepsPixelsInsideTheRoiAndRangeOutsideTheExcludedRois() {
		ByteProcessor image = new ByteProcessor(6, 4);
		for (int i = 0; i < 24; i++) {
			image.set(i, i * 10);
		}
		// Going by the expected mask, the ROI covers columns 0..3 of every row and the excluded
		// rectangle covers only pixel (1, 2).
		Roi roi = LIHelperImageJ.createRectangleRoiFromCoordinates(new int[] { 0, 0, 4, 4 });
		ArrayList<Roi> excluded = new ArrayList<Roi>();
		excluded.add(LIHelperImageJ.createRectangleRoiFromCoordinates(new int[] { 1, 2, 2, 3 }));

		BinaryProcessor mask = LIHelperImageJ.createBinaryImageProcessorThresholdGlobalForRoi(image, roi, 50, 200, excluded);

		// Each row ends with '/'; the last one is cut off before comparing. Pixel (2, 3) holds
		// 200, which is not below 200, so it shows '.'.
		StringBuilder rows = new StringBuilder();
		for (int y = 0; y < 4; y++) {
			for (int x = 0; x < 6; x++) {
				rows.append(mask.get(x, y) == 0 ? 'o' : '.');
			}
			rows.append('/');
		}
		// values 0..230 row by row: kept where 50 < v < 200, x < 4, and not at (1, 2)
		assertEquals("....../oooo../o.oo../oo....", rows.substring(0, rows.length() - 1));
	}
}
