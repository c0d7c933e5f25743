/*
 * Checks the area table's first three columns after detection: the area's name, its object count
 * and its size.
 */
package com.obnozo.labimage.si.measure.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.si.SiFixture;
import com.obnozo.labimage.si.diagram.edit.AreaRoiEditPart;
import com.obnozo.labimage.si.helper.HelperCommands;

import ij.process.ByteProcessor;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;

class RoiTablePropertySectionTest {

	@Test
	void anAreaRowShowsItsNameObjectCountAndSize() throws Exception {
		ByteProcessor image = new ByteProcessor(100, 80);
		image.setValue(200);
		image.fillRect(10, 10, 6, 6);
		image.fillRect(30, 20, 8, 5);
		SiFixture si = new SiFixture(image);
		AreaRoiEditPart area = si.area("Area 1", 0, 0, 0, 50, 40);
		HelperCommands.getInstance().createThresholdCommand(area, 1, 0, 100, 255, new NullProgressMonitor())
				.execute(new NullProgressMonitor(), null);
		RoiTablePropertySection section = new RoiTablePropertySection();
		RoiTablePropertySection.RoiColumnAccessor<AreaRoiEditPart> row = section.new RoiColumnAccessor<AreaRoiEditPart>();

		assertEquals("Area 1", row.getDataValue(area, 0));
		assertEquals(section.getIntegerFormat().format(2), row.getDataValue(area, 1));
		// The size 2000 equals 50 by 40, the span of the area's corners, and not the 76 pixels of
		// the two detected objects, so this column reports the area itself. Both numbers go
		// through the section's integer format, so grouping or locale cannot break the comparison.
		assertEquals(section.getIntegerFormat().format(2000), row.getDataValue(area, 2));
	}
}
