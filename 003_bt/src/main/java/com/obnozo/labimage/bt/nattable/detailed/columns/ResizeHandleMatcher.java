/*
 * Matches clicks on the resize handle at the right edge of a strip cell. The cell must be in a
 * column whose row-0 value starts with Messages.LabImageModelBtColumnPropertyAccessor_8, in a row
 * above 0. Its x must also lie within the handle width of the cell's right edge.
 */
package com.obnozo.labimage.bt.nattable.detailed.columns;

import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.nattable.detailed.DetailedColumnUtils;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.nebula.widgets.nattable.ui.matcher.IMouseEventMatcher;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Rectangle;

public class ResizeHandleMatcher implements IMouseEventMatcher {

	@Override
	public boolean matches(NatTable natTable, MouseEvent event, LabelStack region) {
		if (event.data == null){
			// The event is changed in place, so any code that gets this event later finds
			// NatEventData already set.
			event.data = NatEventData.createInstanceFromEvent(event);
		}

		if (event.data instanceof NatEventData) {
			int columnPosition = ((NatEventData) event.data).getColumnPosition();
			int rowPosition = ((NatEventData) event.data).getRowPosition();
			Object originalValue = natTable.getDataValueByPosition(columnPosition, 0);

			if (originalValue != null
					&& originalValue.toString().startsWith(
							Messages.LabImageModelBtColumnPropertyAccessor_8)) {
				if (rowPosition > 0) {
					Rectangle bounds = natTable.getBoundsByPosition(columnPosition, rowPosition);
					// With bounds.x 50, width 200 and a handle width of 5, any x of 245 or more
					// matches.
					if (event.x >= (bounds.x + bounds.width - DetailedColumnUtils.getResizeHandleWidth()))
						return true;
				}
			}
		}
		return false;
	}

}
