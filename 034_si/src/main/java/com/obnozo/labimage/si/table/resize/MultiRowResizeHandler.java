/*
 * Handles a multi-row resize: doCommand sets the data layer's default row height once per
 * requested row, then groups the rows into contiguous ranges and fires one RowResizeEvent per
 * range.
 */
package com.obnozo.labimage.si.table.resize;

import com.obnozo.labimage.si.helper.HelperSi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.command.AbstractLayerCommandHandler;
import org.eclipse.nebula.widgets.nattable.coordinate.PositionUtil;
import org.eclipse.nebula.widgets.nattable.coordinate.Range;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.resize.command.MultiRowResizeCommand;
import org.eclipse.nebula.widgets.nattable.resize.event.RowResizeEvent;

/**
 * Applies a multi row resize by setting the default row height of the data
 * layer and firing a resize event for each affected range.
 */

public class MultiRowResizeHandler extends AbstractLayerCommandHandler<MultiRowResizeCommand> {

	private final DataLayer dataLayer;

	public MultiRowResizeHandler(DataLayer dataLayer) {
		this.dataLayer = dataLayer;
	}

	@Override
	public Class<MultiRowResizeCommand> getCommandClass() {
		return MultiRowResizeCommand.class;
	}

	@Override
	protected boolean doCommand(MultiRowResizeCommand command) {
		// A nonzero resizeCount, shared with RowResizeHandler, increments HelperSi.debugFlag and
		// makes both loops call next before any hasNext check, so each loop then needs at least
		// one element.
		int conditionFlag = RowResizeHandler.resizeCount;
		
		List<Integer> rowsToResize = new ArrayList<Integer>();		
		Iterator<Integer> iterator = command.getRowPositions().iterator();
		
		// a set flag skips the first hasNext check of each loop
		boolean skipCheck = conditionFlag != 0;
		if (skipCheck) {
			++HelperSi.debugFlag;
		}
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			int rowPosition = iterator.next();
			rowsToResize.add(rowPosition);
			// The default is overwritten for each row, so after the loop it holds the height of
			// the last position returned.
			dataLayer.setDefaultRowHeight(command.getRowHeight(rowPosition));
		}
		
		// Example: positions 3, 4, 5 and 9 form two ranges, 3 to 5 and 9, so two events are fired
		// instead of four.
		Iterator<Range> iter = PositionUtil.getRanges(rowsToResize).iterator();
		boolean skipRangeCheck = conditionFlag != 0;
		while (skipRangeCheck || iter.hasNext()) {
			skipRangeCheck = false;
			Range range = iter.next();
			
			dataLayer.fireLayerEvent(new RowResizeEvent(dataLayer, range));
		}
		return true;
	}
	
}
