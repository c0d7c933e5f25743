/*
 * Turns a mouse event into a cell edit: it converts the event's pixel x and y into NatTable column
 * and row positions, takes the cell there and runs an EditCellCommand on it with the table's
 * config registry.
 */
package com.obnozo.labimage.core.diagram.metadata;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.edit.command.EditCellCommand;
import org.eclipse.nebula.widgets.nattable.ui.action.IMouseAction;
import org.eclipse.swt.events.MouseEvent;

class EditCellMouseAction implements IMouseAction {

	public void run(NatTable natTable, MouseEvent event) {
		natTable.doCommand(new EditCellCommand(natTable, natTable.getConfigRegistry(), natTable.getCellByPosition(natTable.getColumnPositionByX(event.x), natTable.getRowPositionByY(event.y))));
	}
}
