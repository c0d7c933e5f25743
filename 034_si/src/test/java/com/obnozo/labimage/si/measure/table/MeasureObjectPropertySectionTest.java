/*
 * Checks that the measure table's value column shows the measured length of a line. The
 * expectation is formatted with the section's own decimal format, so the test does not depend on
 * locale or digit settings. Only the end of the cell text is compared. The accessor is an inner
 * class, so it is created through the section instance.
 */
package com.obnozo.labimage.si.measure.table;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.si.SiFixture;
import com.obnozo.labimage.si.diagram.edit.MeasureObjectEditPart;
import com.obnozo.labimage.si.helper.HelperCommands;

import ij.process.ByteProcessor;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;

class MeasureObjectPropertySectionTest {

	@Test
	void aMeasureRowShowsTheMeasuredLength() throws Exception {
		SiFixture si = new SiFixture(new ByteProcessor(100, 80));
		MeasureObjectEditPart line = si.measure(10, 10, 13, 14);
		HelperCommands.getInstance().createMeasureCommand(line).execute(new NullProgressMonitor(), null);
		MeasureObjectPropertySection section = new MeasureObjectPropertySection();

		Object value = section.new ColumnPropertyAccessor<MeasureObjectEditPart>().getDataValue(line, 1);

		assertTrue(((String) value).endsWith(" " + section.getDecimalFormat().format(5.0)));
	}
}
