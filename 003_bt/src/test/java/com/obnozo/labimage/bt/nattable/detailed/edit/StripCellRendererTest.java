package com.obnozo.labimage.bt.nattable.detailed.edit;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.handlers.EditorFixture;
import com.obnozo.labimage.bt.nattable.PersistentNatTable;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestFactory;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;

import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.DatamodelbtFactory;

import ij.ImagePlus;
import ij.process.ByteProcessor;

import java.lang.reflect.Field;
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

	private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	/** The band scale above a subtest column is drawn when a strip of it has an image but no RF zero marker yet. The table needs a parent, so it is allocated without its constructor. */
	@org.junit.jupiter.api.Test
	public void scaleIsDrawnForAStripWithoutZeroMarker() throws Exception {
		Display.getDefault();
		Test test = DatamodelbttestFactory.eINSTANCE.createTest();
		test.setLabel("HIV");
		SubTest subTest = DatamodelbttestFactory.eINSTANCE.createSubTest();
		subTest.setLabel("IgG");
		test.getSubtests().add(subTest);
		AreaBtStripPatient strip = DatamodelbtFactory.eINSTANCE.createAreaBtStripPatient();
		strip.setSubTest("IgG");
		strip.setImage(LIImageBlobConverter.convertToBlob(new ImagePlus("strip", new ByteProcessor(200, 10))));
		StripList<AreaBtStrip> row = new StripList<AreaBtStrip>();
		row.add(strip);
		SortedList<StripList<AreaBtStrip>> rows = new SortedList<StripList<AreaBtStrip>>(new BasicEventList<StripList<AreaBtStrip>>());
		rows.add(row);
		DetailedTestTable table = EditorFixture.allocate(DetailedTestTable.class);
		set(DetailedTestTable.class, table, "test", test);
		set(DetailedTestTable.class, table, "labels", new ArrayList<String>(Arrays.asList("IgG")));
		set(DetailedTestTable.class, table, "sortedRows", rows);
		set(PersistentNatTable.class, table, "resources", new ArrayList<Object>());

		StripCellRenderer renderer = new StripCellRenderer(table);
		assertTrue(renderer.usesImage(Messages.LabImageModelBtColumnPropertyAccessor_8 + " HIV-IgG"));
		ILayerCell cell = (ILayerCell) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ILayerCell.class },
				(proxy, method, args) -> method.getName().equals("getBounds") ? new Rectangle(0, 0, 300, 60) : 0);
		Image image = renderer.createImage(new Rectangle(0, 0, 300, 60), cell);
		assertNotNull(image);
		image.dispose();
	}
}
