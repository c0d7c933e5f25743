/*
 * Mouse event matcher for NatTable that accepts a click only when the cell under the pointer is
 * painted by a ComboBoxPainter and the click falls within the rightmost 15 pixels of that cell.
 */
package com.obnozo.labimage.core.diagram.metadata;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.painter.cell.ComboBoxPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.ICellPainter;
import org.eclipse.nebula.widgets.nattable.ui.matcher.IMouseEventMatcher;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Rectangle;

class ComboBoxClickMatcher implements IMouseEventMatcher {
	@Override
	public boolean matches(NatTable natTable, MouseEvent event, LabelStack regionLabels) {

		int columnPosition = natTable.getColumnPositionByX(event.x);
		int rowPosition = natTable.getRowPositionByY(event.y);

		ICellPainter cellPainter = natTable.getCellPainter(columnPosition, rowPosition, natTable.getCellByPosition(columnPosition, rowPosition), natTable.getConfigRegistry());

		if (cellPainter instanceof ComboBoxPainter) {
			Rectangle bounds = natTable.getBoundsByPosition(columnPosition, rowPosition);

			// Example: a cell at x 100 with width 80 matches clicks from x 165 to its right edge.
			// The region labels passed in are never consulted.
			if (event.x >= bounds.x + bounds.width - 15)
				return true;

		}

		return false;

	}
}
