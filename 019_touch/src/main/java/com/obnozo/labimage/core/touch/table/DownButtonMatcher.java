package com.obnozo.labimage.core.touch.table;

import com.obnozo.labimage.core.touch.external.IMAGE;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.ui.matcher.IMouseEventMatcher;
import org.eclipse.swt.events.MouseEvent;

/**
 * Matches a press on the down image of a list table row.
 */
class DownButtonMatcher implements IMouseEventMatcher {

	@Override
	public boolean matches(NatTable natTable, MouseEvent event, LabelStack regionLabels) {
		return UpButtonMatcher.imageAt(natTable, event) == IMAGE.DOWN;
	}
}
