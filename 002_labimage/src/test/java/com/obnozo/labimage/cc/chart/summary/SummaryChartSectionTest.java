/*
 * Checks that the summary section's class chart paints each bar in the colour of its own target
 * class. The test builds an editor with one area ROI and adds a second target class with colour
 * 0x123456. It stores one detected shape for the ROI and tags that shape with the second class
 * only. It then builds the class chart and the area chart on a section the fixture allocates, and
 * reads the paint of the class chart's first bar.
 */
package com.obnozo.labimage.cc.chart.summary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.cc.CcFixture;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;

import datamodelCc.DatamodelCcFactory;
import datamodelCc.TargetClass;

import ij.gui.OvalRoi;
import ij.gui.Roi;
import ij.measure.ResultsTable;
import ij.process.ByteProcessor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.RegistryFactory;
import org.jfree.chart.JFreeChart;
import org.junit.jupiter.api.Test;

class SummaryChartSectionTest {

	@Test
	void theClassChartsBarsTakeTheColoursOfTheirOwnClasses() throws Exception {
		// Registers a default extension registry only when none exists yet, so later tests in the
		// same JVM reuse the first one; the same token serves as both master and user token.
		if (RegistryFactory.getRegistry() == null) {
			Object token = new Object();
			RegistryFactory.setDefaultRegistryProvider(() -> RegistryFactory.createRegistry(null, token, token));
		}
		CcFixture cc = new CcFixture(new ByteProcessor(120, 80));
		TargetClass second = DatamodelCcFactory.eINSTANCE.createTargetClass();
		second.setId("second");
		second.setName("second");
		second.setColor(0x123456);
		cc.analysis.getTargetClasses().add(second);
		cc.area("ROI 1", 0, 0, 60, 50);
		cc.show();
		AreaRoiCcEditPart part = cc.parts().get(0);
		ResultsTable table = new ResultsTable();
		table.incrementCounter();
		table.addValue("", 28.4);
		cc.editor.putResults(part, new ArrayList<Roi>(List.of(new OvalRoi(10, 10, 6, 6))), table);
		// the one shape is of the second class only; the area chart lists both classes of the analysis
		cc.editor.getFigureObjects().get(part).get(0).getTargetClasses().add(second);

		// Obtained through the fixture's allocate, the way the analysis view test gets an instance
		// without running its constructor.
		SummaryChartSection section = CcFixture.allocate(SummaryChartSection.class);
		JFreeChart classChart = section.createClassChart();
		// The area chart, which lists both classes of the analysis, is built after the class
		// chart, so the assertion also shows that building it leaves the class chart's colours as
		// they were.
		section.createAreaChart();

		// Series 0, item 0 is the first bar; with the one shape tagged only with the second class,
		// it is expected in 0x123456.
		assertEquals(new Color(0x123456), classChart.getCategoryPlot().getRenderer().getItemPaint(0, 0));
	}
}
