/*
 * Runs BandDragAction against a strip table whose geometry, labels and painter lookup are fixed by
 * overrides, and captures the command it executes. A proxy IHandlerService is placed in a fresh
 * Eclipse context and swapped into the workbench's service locator by reflection. That way the x
 * of the Event passed to executeCommand lands in an AtomicInteger. The table holds one IgG strip
 * with an image but no zero marker, and a painter built on the table itself, which its config
 * registry hands back for every lookup.
 */
package com.obnozo.labimage.bt.nattable.detailed.columns;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.bt.handlers.EditorFixture;
import com.obnozo.labimage.bt.nattable.StripCellPainter;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;

import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.DatamodelbtFactory;

import ij.ImagePlus;
import ij.process.ByteProcessor;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.nebula.widgets.nattable.config.ConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.style.ConfigAttribute;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.services.ServiceLocator;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.SortedList;

public class BandDragActionTest {

	/** The strip table with one strip cell at x 10, as a parent and layers would give it; allocated without its constructor. */
	static class Table extends DetailedStripTable {
		/**
		 * Null until the test assigns it; the registry below returns it for every attribute.
		 */
		StripCellPainter painter;

		Table() {
			super(null, null, null);
		}

		@Override
		public Rectangle getBoundsByPosition(int columnPosition, int rowPosition) {
			// Every position reports the same cell, with its left edge at x 10, 300 wide and 40
			// high.
			return new Rectangle(10, 0, 300, 40);
		}

		@Override
		public int getRowIndexByPosition(int rowPosition) {
			// Every row position maps to index 0, the only strip in the list.
			return 0;
		}

		@Override
		public ILayerCell getCellByPosition(int columnPosition, int rowPosition) {
			// Each method of this proxy cell returns a LabelStack holding "strip", so only calls
			// whose return type accepts a LabelStack work on it.
			return (ILayerCell) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ILayerCell.class },
					(proxy, method, args) -> new LabelStack("strip"));
		}

		@Override
		public IConfigRegistry getConfigRegistry() {
			return new ConfigRegistry() {
				// Ignores the attribute, display mode and label, so each specific lookup yields
				// the strip painter; the unchecked cast lets one object answer for any T.
				@SuppressWarnings("unchecked")
				@Override
				public <T> T getSpecificConfigAttribute(ConfigAttribute<T> attribute, String displayMode, String configLabel) {
					// the table's display mode is hidden (blank) and names no mode; the strip cell's painter is asked for
					return (T) painter;
				}
			};
		}
	}

	/** A click in the image of a strip without RF zero marker runs the marker command at the clicked image position. */
	@org.junit.jupiter.api.Test
	public void clickInAStripWithoutZeroMarkerRunsTheMarkerCommand() throws Exception {
		EditorFixture.platform();
		// Clears the static last editor, so no editor left by another test is seen during the run.
		LIEditorUtil.setLastEditor(null);
		// Starts at -1, so a run that executes no command fails the assertion with -1.
		AtomicInteger clickedX = new AtomicInteger(-1);
		IEclipseContext context = EclipseContextFactory.create();
		// Every method of the proxy service returns null; only executeCommand records anything,
		// reading x from the Event passed as its second argument.
		context.set(IHandlerService.class.getName(), Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IHandlerService.class },
				(proxy, method, args) -> {
					if (method.getName().equals("executeCommand")) {
						clickedX.set(((Event) args[1]).x);
					}
					return null;
				}));
		// The locator carries the context holding the proxy and replaces the workbench's own
		// serviceLocator field, so handler service lookups through the workbench reach the proxy.
		ServiceLocator services = new ServiceLocator();
		services.setContext(context);
		EditorFixture.set(Workbench.class, PlatformUI.getWorkbench(), "serviceLocator", services);

		AreaBtStripPatient strip = DatamodelbtFactory.eINSTANCE.createAreaBtStripPatient();
		strip.setSubTest("IgG");
		// A 200 by 10 image turned into a blob; no RF zero marker is set.
		strip.setImage(LIImageBlobConverter.convertToBlob(new ImagePlus("strip", new ByteProcessor(200, 10))));
		SortedList<AreaBtStrip> strips = new SortedList<AreaBtStrip>(new BasicEventList<AreaBtStrip>());
		strips.add(strip);
		Table table = EditorFixture.allocate(Table.class);
		// Private fields are filled by reflection; the subtest label IgG matches the strip's
		// subtest.
		EditorFixture.set(DetailedStripTable.class, table, "strips", strips);
		EditorFixture.set(DetailedStripTable.class, table, "subTestLabel", "IgG");
		table.painter = new StripCellPainter(table, false);

		Event click = new Event();
		// SWT's typed events refuse a null source, so the raw event needs a widget before it is
		// wrapped.
		click.widget = new Shell(Display.getDefault());
		click.x = 110;
		MouseEvent event = new MouseEvent(click);
		// Cell at column and row position 1, which the overrides above answer like any other
		// position.
		event.data = new NatEventData(table, null, 1, 1, event);
		new BandDragAction().run(table, event);
		// The expected 100 is the click's x of 110 less the cell's left edge of 10.
		assertEquals(100, clickedX.get());
	}
}
