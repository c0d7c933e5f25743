/*
 * Saves the rows of an ItemTable into the fixture's preference store and checks that both row
 * titles appear under the manufacturer key. First an open project is set up with manufacturer id
 * vendor and an HIV test. Then the table's rows field is filled by reflection.
 */
package com.obnozo.labimage.bt.nattable.header;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.bt.handlers.EditorFixture;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestFactory;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import datamodelbt.ProjectBt;


import org.junit.jupiter.api.AfterEach;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.GlazedLists;

public class ItemTableTest {

	/**
	 * Clears the static last editor after each test, whatever the test left there.
	 */
	@AfterEach
	void close() {
		LIEditorUtil.setLastEditor(null);
	}

	/**
	 * The rows differ only by title; the test key and owner are the same.
	 */
	private static BtSummaryRow row(String title) {
		BtSummaryRow row = new BtSummaryRow();
		row.setTitle(title);
		row.setTestKey("HIV");
		row.setOwner("template");
		return row;
	}

	/** Every row of the strip detection table is saved under the manufacturer's key. The table needs a parent, so it is allocated without its constructor. */
	@org.junit.jupiter.api.Test
	public void everyRowIsSavedToThePreferences() throws Exception {
		EditorFixture.platform();
		ProjectBt project = EditorFixture.open();
		project.setManufacturerId("vendor");
		Test test = DatamodelbttestFactory.eINSTANCE.createTest();
		test.setLabel("HIV");
		project.getTests().add(test);
		EventList<BtSummaryRow> rows = GlazedLists.eventList(null);
		rows.add(row("IgG"));
		rows.add(row("IgM"));
		ItemTable table = EditorFixture.allocate(ItemTable.class);
		EditorFixture.set(ItemTable.class, table, "rows", rows);
		table.saveToPreferences();

		String saved = null;
		// Takes the value of any preference whose name ends with the manufacturer id vendor; if
		// several match, the last one wins.
		for (String name : EditorFixture.PREFERENCES.preferenceNames()) {
			if (name.endsWith("vendor")) {
				saved = EditorFixture.PREFERENCES.getString(name);
			}
		}
		assertTrue(saved.contains("IgG") && saved.contains("IgM"), saved);
	}
}
