/*
 * Applies a multi-row resize command to a data layer and then notifies listeners. Each requested
 * height is written as the layer's default row height, and one RowResizeEvent is fired per
 * contiguous block of the affected positions.
 */
package com.obnozo.labimage.bt.nattable;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.command.AbstractLayerCommandHandler;
import org.eclipse.nebula.widgets.nattable.coordinate.PositionUtil;
import org.eclipse.nebula.widgets.nattable.coordinate.Range;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.resize.command.MultiRowResizeCommand;
import org.eclipse.nebula.widgets.nattable.resize.event.RowResizeEvent;

/**
 * Handles multiple row resizing.
 * 
 */
public class MultiRowResizeCommandHandler extends AbstractLayerCommandHandler<MultiRowResizeCommand> {

	/**
	 * The layer whose row height is changed and which fires the resize events.
	 */
	private final DataLayer dataLayer;

	public MultiRowResizeCommandHandler(DataLayer dataLayer) {
		this.dataLayer = dataLayer;
	}

	@Override
	public Class<MultiRowResizeCommand> getCommandClass() {
		return MultiRowResizeCommand.class;
	}

	@Override
	protected boolean doCommand(MultiRowResizeCommand multiRowResizeCommand) {
		List<Integer> rowPositions = new ArrayList<Integer>();
		// Heights are applied in the command's position order, and each call replaces the default
		// height. For positions 2, 3 and 4 with heights 20, 30 and 40, the layer ends with a
		// default height of 40.
		for (int rowPosition : multiRowResizeCommand.getRowPositions()) {
			rowPositions.add(rowPosition);
			int newHeight = multiRowResizeCommand.getRowHeight(rowPosition);
			dataLayer.setDefaultRowHeight(newHeight);
		}
		// Contiguous positions are grouped into ranges, so positions 2, 3, 4 and 7 produce two
		// events instead of four.
		for (Range range : PositionUtil.getRanges(rowPositions)) {
			dataLayer.fireLayerEvent(new RowResizeEvent(dataLayer, range));
		}
		return true;
	}

}
