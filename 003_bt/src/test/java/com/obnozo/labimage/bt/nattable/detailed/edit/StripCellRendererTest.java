/*
 * Draws a subtest column image with StripCellRenderer on a DetailedTestTable whose test, column
 * labels, sorted rows and resources are filled by reflection. The shared draw helper gives the
 * table the HIV test with one IgG subtest and checks that the renderer claims the column named
 * from the message prefix and HIV-IgG. It then draws a 300 by 60 image through a proxy cell. One
 * test draws a strip with an image but no zero marker. The other draws two marked strips while an
 * editor, whose active table is the same Table, is the static last editor, and reads the scale
 * offset back.
 */
package com.obnozo.labimage.bt.nattable.detailed.edit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.bt.editor.external.LIEditorBt;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.handlers.EditorFixture;
import com.obnozo.labimage.bt.nattable.PersistentNatTable;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestFactory;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;

import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.DatamodelbtFactory;

import ij.ImagePlus;
import ij.process.ByteProcessor;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.SortedList;

public class StripCellRendererTest {

	/** Gives the table the HIV test with its IgG column and these rows, and draws the IgG column's image. */
	private static StripCellRenderer draw(DetailedTestTable table, SortedList<StripList<AreaBtStrip>> rows) throws Exception {
		// Makes sure a display exists before the SWT image is created.
		Display.getDefault();
		Test test = DatamodelbttestFactory.eINSTANCE.createTest();
		test.setLabel("HIV");
		SubTest subTest = DatamodelbttestFactory.eINSTANCE.createSubTest();
		subTest.setLabel("IgG");
		test.getSubtests().add(subTest);
		EditorFixture.set(DetailedTestTable.class, table, "test", test);
		EditorFixture.set(DetailedTestTable.class, table, "labels", new ArrayList<String>(Arrays.asList("IgG")));
		EditorFixture.set(DetailedTestTable.class, table, "sortedRows", rows);
		// An empty resource list, as no constructor filled the field.
		EditorFixture.set(PersistentNatTable.class, table, "resources", new ArrayList<Object>());
		StripCellRenderer renderer = new StripCellRenderer(table);
		// The column name is the message prefix, a space, then the test and subtest labels joined
		// by a hyphen.
		assertTrue(renderer.usesImage(Messages.LabImageModelBtColumnPropertyAccessor_8 + " HIV-IgG"));
		// getBounds answers the 300 by 60 rectangle and every other method answers the Integer 0,
		// so only calls whose return type accepts an Integer work on this cell.
		ILayerCell cell = (ILayerCell) Proxy.newProxyInstance(StripCellRendererTest.class.getClassLoader(), new Class<?>[] { ILayerCell.class },
				(proxy, method, args) -> method.getName().equals("getBounds") ? new Rectangle(0, 0, 300, 60) : 0);
		Image image = renderer.createImage(new Rectangle(0, 0, 300, 60), cell);
		assertNotNull(image);
		// SWT images hold operating system resources and must be disposed.
		image.dispose();
		// Returned so a caller can read the renderer's state after drawing.
		return renderer;
	}

	/** The band scale above a subtest column is drawn when a strip of it has an image but no RF zero marker yet. The table needs a parent, so it is allocated without its constructor. */
	@org.junit.jupiter.api.Test
	public void scaleIsDrawnForAStripWithoutZeroMarker() throws Exception {
		AreaBtStripPatient strip = DatamodelbtFactory.eINSTANCE.createAreaBtStripPatient();
		strip.setSubTest("IgG");
		strip.setImage(LIImageBlobConverter.convertToBlob(new ImagePlus("strip", new ByteProcessor(200, 10))));
		// A row holds the strips shown in it; here a single IgG strip.
		StripList<AreaBtStrip> row = new StripList<AreaBtStrip>();
		row.add(strip);
		SortedList<StripList<AreaBtStrip>> rows = new SortedList<StripList<AreaBtStrip>>(new BasicEventList<StripList<AreaBtStrip>>());
		rows.add(row);
		draw(EditorFixture.allocate(DetailedTestTable.class), rows);
	}

	/** The active table of the editor, whose first column names the subtest of a row. */
	static class Table extends DetailedTestTable {
		Table() {
			super(null, null, null);
		}

		@Override
		public Object getDataValueByPosition(int columnPosition, int rowPosition) {
			// Every cell holds the column name, so each row's first column names the HIV-IgG
			// subtest.
			return Messages.LabImageModelBtColumnPropertyAccessor_8 + " HIV-IgG";
		}
	}

	static class Editor extends LIEditorBt {
		Table table;

		@Override
		public PersistentNatTable getActiveTable() {
			// Returns the assigned Table, so the editor's active table and the drawn table are the
			// same object.
			return table;
		}
	}

	/**
	 * Builds an IgG strip with a 200 by 10 image and an RF zero marker at the given position.
	 */
	private static AreaBtStripPatient markedStrip(int zeroZ) {
		AreaBtStripPatient strip = DatamodelbtFactory.eINSTANCE.createAreaBtStripPatient();
		strip.setSubTest("IgG");
		strip.setImage(LIImageBlobConverter.convertToBlob(new ImagePlus("strip", new ByteProcessor(200, 10))));
		strip.setRfZeroMarker(EditorFixture.marker(zeroZ));
		return strip;
	}

	/** The band scale starts at the largest zero marker of the column's strips, where the strip images are aligned, whatever the rows' order. */
	@org.junit.jupiter.api.Test
	public void scaleStartsAtTheLargestZeroMarker() throws Exception {
		SortedList<StripList<AreaBtStrip>> rows = new SortedList<StripList<AreaBtStrip>>(new BasicEventList<StripList<AreaBtStrip>>());
		// The rows are added with the marker at 50 first and 20 second.
		for (int zeroZ : new int[] { 50, 20 }) {
			StripList<AreaBtStrip> row = new StripList<AreaBtStrip>();
			row.add(markedStrip(zeroZ));
			rows.add(row);
		}
		Table table = EditorFixture.allocate(Table.class);
		Editor editor = EditorFixture.allocate(Editor.class);
		editor.table = table;
		// Set as the static last editor, and cleared in the finally block so later tests do not
		// see it.
		LIEditorUtil.setLastEditor(editor);
		try {
			// The offset of column 0 is 50, the larger of the markers 50 and 20.
			assertEquals(50, draw(table, rows).getOffset(0));
		} finally {
			LIEditorUtil.setLastEditor(null);
		}
	}
}
