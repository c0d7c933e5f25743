/*
 * Checks two report event handlers against the fixture's analysis editor, with BIRT's interfaces
 * stubbed by dynamic proxies. The first test gives ROI 2 three targets and expects the
 * target-number item to display 3 for a row that names ROI 2. The second test stores an empty
 * result for ROI 1 and expects the targets data set to fetch no row.
 */
package com.obnozo.labimage.cc.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.obnozo.labimage.cc.CcFixture;

import ij.gui.OvalRoi;
import ij.gui.Roi;
import ij.measure.ResultsTable;
import ij.process.ByteProcessor;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.engine.api.script.IColumnMetaData;
import org.eclipse.birt.report.engine.api.script.IRowData;
import org.eclipse.birt.report.engine.api.script.IUpdatableDataSetRow;
import org.eclipse.birt.report.engine.api.script.instance.IDataItemInstance;
import org.eclipse.birt.report.engine.script.internal.instance.DataSetInstance;
import org.junit.jupiter.api.Test;

/** The report's data items take their values from the analysis editor, as BIRT calls them for each row. */
class ReportDataTest {

	@Test
	void targetNumberItemShowsTheCountOfTheRoiNamedInItsRow() throws Exception {
		CcFixture cc = new CcFixture(new ByteProcessor(120, 80));
		cc.area("ROI 1", 0, 0, 60, 50);
		cc.area("ROI 2", 60, 0, 120, 50);
		cc.show();
		ResultsTable table = new ResultsTable();
		for (int i = 0; i < 3; i++) {
			table.incrementCounter();
			table.addValue("", i * 10);
		}
		// Results are stored only for the second part; ROI 1 has none, so a count of 3 can only
		// come from matching the ROI named in the row.
		cc.editor.putResults(cc.parts().get(1), new ArrayList<Roi>(List.of(new OvalRoi(62, 2, 5, 5), new OvalRoi(72, 2, 5, 5),
				new OvalRoi(82, 2, 5, 5))), table);

		List<Object> shown = new ArrayList<Object>();
		IRowData row = (IRowData) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IRowData.class },
				(p, method, args) -> method.getName().equals("getColumnValue") ? "ROI 2" : null);
		IDataItemInstance item = (IDataItemInstance) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IDataItemInstance.class }, (p, method, args) -> {
					if (method.getName().equals("getRowData"))
						return row;
					if (method.getName().equals("setDisplayValue"))
						shown.add(args[0]);
					return null;
				});

		new LIDataItemEventHandlerCCGlobalTargetNumber().onCreate(item, null);

		assertEquals(List.of(3), shown);
	}

	@Test
	void measurementRowsGiveNoRowForAnAreaWhoseObjectsAreAllListed() throws Exception {
		CcFixture cc = new CcFixture(new ByteProcessor(120, 80));
		cc.area("ROI 1", 0, 0, 60, 50);
		cc.show();
		// the area's objects have all been removed
		cc.editor.putResults(cc.parts().get(0), new ArrayList<Roi>(), new ResultsTable());

		// the data set's columns: the area's name (its hidden column name) and a measurement
		IColumnMetaData columns = (IColumnMetaData) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IColumnMetaData.class }, (p, method, args) -> method.getName().equals("getColumnCount") ? (Object) 2
						: args[0].equals(1) ? "" : "Area");
		// A data set with no backing handle that only supplies the stubbed column metadata.
		DataSetInstance dataSet = new DataSetInstance(null) {
			@Override
			public IColumnMetaData getColumnMetaData() {
				return columns;
			}
		};
		IUpdatableDataSetRow row = CcFixture.proxy(IUpdatableDataSetRow.class, null);
		LIScriptedDataSetEventHandlerCCTargets rows = new LIScriptedDataSetEventHandlerCCTargets();
		// The handler is opened on the data set before fetch is called on it.
		rows.open(dataSet);

		// fetch returns false: an area whose result is empty yields no row.
		assertFalse(rows.fetch(dataSet, row));
	}
}
