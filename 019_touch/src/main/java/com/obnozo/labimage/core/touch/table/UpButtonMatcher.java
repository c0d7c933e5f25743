package com.obnozo.labimage.core.touch.table;

import com.obnozo.labimage.core.touch.external.IMAGE;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.ui.matcher.IMouseEventMatcher;
import org.eclipse.swt.events.MouseEvent;

/**
 * Matches a press on the up image of a list table row (the images sit at the row's
 * right edge: down outermost, up left of it).
 */
class UpButtonMatcher implements IMouseEventMatcher {

	@Override
	public boolean matches(NatTable natTable, MouseEvent event, LabelStack regionLabels) {
		return imageAt(natTable, event) == IMAGE.UP;
	}

	static IMAGE imageAt(NatTable natTable, MouseEvent event) {
		ILayerCell cell = natTable.getCellByPosition(natTable.getColumnPositionByX(event.x), natTable.getRowPositionByY(event.y));
		if (cell == null) {
			return null;
		}
		int fromRight = cell.getBounds().x + cell.getBounds().width - event.x;
		int downWidth = LIHelperTouchGui.getImage(IMAGE.DOWN).getBounds().width;
		if (fromRight < downWidth) {
			return IMAGE.DOWN;
		}
		if (fromRight < downWidth + LIHelperTouchGui.getImage(IMAGE.UP).getBounds().width) {
			return IMAGE.UP;
		}
		return null;
	}
}
