/*
 * Builds a TableViewer over a calibration whose value list holds x/y pairs, one row per pair. It
 * then calls LIEditingSupportCalibration's getValue and setValue directly with a row element, the
 * same row also being selected in the table. The first test covers storing a valid edit,
 * refreshing the table and its listeners, and refusing a non-number. The second covers a last row
 * that has an x value but no y value.
 */
package com.obnozo.labimage.core.calibration.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.calibration.CalibrationFixture;
import com.obnozo.labimage.core.calibration.external.LIContentProviderCalibration;
import com.obnozo.labimage.core.calibration.external.LIEditingSupportCalibration;
import com.obnozo.labimage.core.calibration.external.LILabelProviderCalibration;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationFactory;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.junit.jupiter.api.Test;

/** A value typed into the table's y column replaces the selected pair's y value; a non-number is refused with a warning. */
class CalibrationValueEditingSupportTest {

	@Test
	void editedValueIsStoredAndListenersRefreshed() throws Exception {
		CalibrationFixture.platform();
		Calibration calibration = DatamodelCalibrationFactory.eINSTANCE.createCalibration();
		// Two pairs: (1, 10) in row 0 and (2, 20) in row 1. The y of row 1 is at list index 3.
		for (double value : new double[] {1, 10, 2, 20}) {
			calibration.getValues().add(value);
		}
		TableViewer viewer = new TableViewer(new Shell());
		new TableColumn(viewer.getTable(), SWT.NONE);
		new TableColumn(viewer.getTable(), SWT.NONE);
		viewer.setContentProvider(new LIContentProviderCalibration());
		viewer.setLabelProvider(new LILabelProviderCalibration(new int[0]));
		viewer.setInput(calibration);
		// Column index 1 is the y column.
		LIEditingSupportCalibration editing = new LIEditingSupportCalibration(viewer, 1);
		AtomicInteger refreshed = new AtomicInteger();
		editing.addRefreshListener(refreshed::incrementAndGet);
		viewer.getTable().setSelection(1);

		// A comma is taken as the decimal separator, so "25,5" replaces the 20 at index 3 with
		// 25.5.
		editing.setValue(viewer.getElementAt(1), "25,5");
		assertArrayEquals(new Object[] {1d, 10d, 2d, 25.5}, calibration.getValues().toArray());
		// One successful edit notifies the refresh listener exactly once.
		assertEquals(1, refreshed.get());
		// The row is shown again with the new y text.
		assertEquals("25.5", viewer.getTable().getItem(1).getText(1));

		// A non-number brings up a warning, which this callback closes.
		AtomicBoolean warned = CalibrationFixture.answer(shell -> shell.close());
		editing.setValue(viewer.getElementAt(1), "abc");
		assertTrue(warned.get());
		assertEquals(25.5, calibration.getValues().get(3), 0);
		// On refused input the value is unchanged and no refresh is sent.
		assertEquals(1, refreshed.get());
	}

	@Test
	void lastRowOfAnOddCalibrationHasOnlyItsXValue() throws Exception {
		CalibrationFixture.platform();
		Calibration calibration = DatamodelCalibrationFactory.eINSTANCE.createCalibration();
		// Three values: row 0 is (1, 10), and row 1 has the x value 2 but no y.
		for (double value : new double[] {1, 10, 2}) {
			calibration.getValues().add(value);
		}
		TableViewer viewer = new TableViewer(new Shell());
		viewer.setContentProvider(new LIContentProviderCalibration());
		viewer.setInput(calibration);
		viewer.getTable().setSelection(1);

		assertEquals("2.0", new LIEditingSupportCalibration(viewer, 0).getValue(viewer.getElementAt(1)));
		LIEditingSupportCalibration yColumn = new LIEditingSupportCalibration(viewer, 1);
		// The missing y shows as an empty string.
		assertEquals("", yColumn.getValue(viewer.getElementAt(1)));
		yColumn.setValue(viewer.getElementAt(1), "20");
		// Setting a y on that row adds nothing, so the list keeps its three values.
		assertArrayEquals(new Object[] {1d, 10d, 2d}, calibration.getValues().toArray());
	}
}
