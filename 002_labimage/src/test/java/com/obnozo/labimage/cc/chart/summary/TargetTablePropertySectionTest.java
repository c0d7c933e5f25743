/*
 * Checks that a row of the target table shows in column 0 the measurement stored for that row's
 * shape, formatted as an integer. Two oval shapes with values 28.4 and 50.6 are stored for one
 * area ROI, and the accessor is then asked for column 0 of the second shape.
 */
package com.obnozo.labimage.cc.chart.summary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.cc.CcFixture;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.figures.CcRoiShape;

import ij.gui.OvalRoi;
import ij.gui.Roi;
import ij.measure.ResultsTable;
import ij.process.ByteProcessor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.RegistryFactory;
import org.junit.jupiter.api.Test;

class TargetTablePropertySectionTest {

	@Test
	void aTargetRowShowsTheMeasurementOfItsRoisResults() throws Exception {
		if (RegistryFactory.getRegistry() == null) {
			Object token = new Object();
			RegistryFactory.setDefaultRegistryProvider(() -> RegistryFactory.createRegistry(null, token, token));
		}
		CcFixture cc = new CcFixture(new ByteProcessor(120, 80));
		cc.area("ROI 1", 0, 0, 60, 50);
		cc.show();
		AreaRoiCcEditPart part = cc.parts().get(0);
		// the measurements under the (hidden) column name
		ResultsTable table = new ResultsTable();
		for (double value : new double[] { 28.4, 50.6 }) {
			table.incrementCounter();
			table.addValue("", value);
		}
		cc.editor.putResults(part, new ArrayList<Roi>(List.of(new OvalRoi(10, 10, 6, 6), new OvalRoi(30, 20, 8, 8))), table);
		CcRoiShape second = cc.editor.getFigureObjects().get(part).get(1);

		TargetTablePropertySection section = new TargetTablePropertySection();
		// The accessor is an inner class, so it is created on the section it belongs to.
		TargetTablePropertySection.TargetColumnAccessor<CcRoiShape> row = section.new TargetColumnAccessor<CcRoiShape>();

		// 50.6 passed through the section's integer format gives the text for 51; the first
		// shape's 28.4 would give 28, so the test tells the rows apart.
		assertEquals(section.getIntegerFormat().format(51), row.getDataValue(second, 0));
	}
}
