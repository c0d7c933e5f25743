/*
 * Narrows a mouse event matcher so that it fires only over cells drawn with a ComboBoxPainter,
 * letting combo box handling ignore clicks on other cells in the same region.
 */
package com.obnozo.labimage.bt.nattable;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.painter.cell.ComboBoxPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.ICellPainter;
import org.eclipse.nebula.widgets.nattable.ui.matcher.MouseEventMatcher;
import org.eclipse.swt.events.MouseEvent;

class ComboBoxCellMatcher extends MouseEventMatcher {

	public ComboBoxCellMatcher(String region, int button) {
		super(region, button);
	}

    @Override
    public boolean matches(NatTable natTable, MouseEvent event, LabelStack regionLabels) {
        // The base region and button check runs first. The painter that the cell's layer reports
        // for the clicked position then decides, and a position without a cell never matches.
        boolean result = super.matches(natTable, event, regionLabels);
        if (result) {
            int columnPosition = natTable.getColumnPositionByX(event.x);
            int rowPosition = natTable.getRowPositionByY(event.y);
            ILayerCell cell = natTable.getCellByPosition(columnPosition, rowPosition);
            if (cell == null) {
                return false;
            }
            IConfigRegistry configRegistry = natTable.getConfigRegistry();
            ICellPainter cellPainter = cell.getLayer().getCellPainter(columnPosition, rowPosition, cell, configRegistry);
            return cellPainter instanceof ComboBoxPainter;
        }
        return false;
    }
}
