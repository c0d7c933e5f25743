/*
 * Turns a mouse event on a strip cell into a workbench command call. It finds the strip for the
 * clicked row and the cell's painter. When that painter is a StripCellPainter, it converts the
 * mouse x into the strip's own coordinate. The strip and the converted x travel in an SWT Event to
 * the command whose id is keys[1]. Any exception is printed, and then the action stops.
 */
package com.obnozo.labimage.bt.nattable.detailed.columns;

import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.nattable.StripCellPainter;

import datamodelbt.AreaBtStrip;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.painter.cell.ICellPainter;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.nebula.widgets.nattable.ui.action.IMouseAction;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

public class BandDragAction implements IMouseAction {

	@Override
	public void run(NatTable natTable, MouseEvent event) {
		// DetailedStripTable.loopFlag changes how the painter search below ends.
		boolean test = DetailedStripTable.loopFlag;

		try {
			int rowPosition = ((NatEventData) event.data).getRowPosition();
			int columnPosition = ((NatEventData) event.data).getColumnPosition();

			Rectangle stripBounds = natTable.getBoundsByPosition(columnPosition, rowPosition);

			int rowIndex = natTable.getRowIndexByPosition(rowPosition);

			DetailedStripTable detailedStripTable = (DetailedStripTable) natTable;
			// The strip is read by the row index the table maps the position to, not by the
			// visible position itself.
			AreaBtStrip currentStrip = (AreaBtStrip) detailedStripTable.getStrips2().get(
					rowIndex);

			ILayerCell cell = natTable.getCellByPosition(columnPosition,
					rowPosition);
			LabelStack configLabels = cell.getConfigLabels();

			ICellPainter cellPainter = null;

			// Each config label is tried in turn, and normally the first label with a registered
			// painter wins. While loopFlag is set, the loop runs through every label and keeps the
			// last lookup, which may be null.
			for (String label : configLabels.getLabels()) {
				cellPainter = (ICellPainter) natTable
						.getConfigRegistry()
						.getSpecificConfigAttribute(
								CellConfigAttributes.CELL_PAINTER,
								keys[0], label);
				if (cellPainter != null && !test) {
					break;
				}
			}

			if (cellPainter instanceof StripCellPainter) {
				Event event2 = new Event();
				event2.data = currentStrip;

				// When the strip's sub-test has no entry, the value stored under
				// Messages.ComboBoxDataProviderBtSummaryIgs_0 is used instead.
				Integer maxZ = ((StripCellPainter) cellPainter).getMaxZBySubTest().get(currentStrip.getSubTest());
				Integer maxTail = ((StripCellPainter) cellPainter).getMaxTailBySubTest().get(currentStrip.getSubTest());
				if (maxZ == null) {
					maxZ = ((StripCellPainter) cellPainter).getMaxZBySubTest().get(Messages.ComboBoxDataProviderBtSummaryIgs_0);
				}
				if (maxTail == null) {
					maxTail = ((StripCellPainter) cellPainter).getMaxTailBySubTest().get(Messages.ComboBoxDataProviderBtSummaryIgs_0);
				}
				int defaultZ = ((StripCellPainter) cellPainter).getDrawOffset(currentStrip, maxZ);
				double scale = ((StripCellPainter) cellPainter).getDelegate().getScale(columnPosition);

				// The click x is made relative to the cell's left edge, divided by the scale, then
				// shifted by the draw offset. For example, event.x 250, bounds.x 50, scale 2.0 and
				// defaultZ 10 give 200 / 2.0 - 10 = 90.
				event2.x = (int) ((event.x - (double) stripBounds.x) / scale - (defaultZ));

				IHandlerService handlerService = (IHandlerService) PlatformUI
						.getWorkbench().getService(IHandlerService.class);
				handlerService.executeCommand(keys[1], event2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * keys[0] is the display mode passed to the config registry lookup, and keys[1] is the command
	 * id.
	 */
	private static final String[] keys = new String[2];

	// XOR-decodes the string constants
	static void __init_Keys() {
		String[] encoded = { "", "" };
		for (int k = 0; k < encoded.length; k++) {
			char[] resChar = encoded[k].toCharArray();
			for (int srcBeginIndex = 0; srcBeginIndex < resChar.length; srcBeginIndex++) {
				// Each character is XORed with one of five values, picked by its index modulo 5.
				resChar[srcBeginIndex] = (char)(resChar[srcBeginIndex] ^ (char)((srcBeginIndex % 5 == 0) ? 80 : ((srcBeginIndex % 5 == 1) ? 112 : ((srcBeginIndex % 5 == 2) ? 34 : ((srcBeginIndex % 5 == 3) ? 96 : 99 )))));
			}
			// The static block below fills keys once, when the class loads.
			keys[k] = new String(resChar).intern();
		}
	}

	static {
		__init_Keys();
	}
}
