package com.obnozo.labimage.core.touch.table;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.action.IMouseAction;
import org.eclipse.swt.events.MouseEvent;

/**
 * Moves the pressed row of a list table one down.
 */
class MoveDownMouseAction implements IMouseAction {

	@Override
	public void run(NatTable natTable, MouseEvent event) {
		((ListTable) natTable).moveRowDown(natTable.getRowIndexByPosition(natTable.getRowPositionByY(event.y)));
	}
}
