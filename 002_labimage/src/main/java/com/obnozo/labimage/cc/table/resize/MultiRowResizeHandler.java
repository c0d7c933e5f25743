/*
 * Handles NatTable's command to resize several rows. It reads each row's requested height from the
 * command and passes it to the data layer as the default row height. It then reports the change
 * with one RowResizeEvent per run of contiguous positions, and it reads
 * RowResizeHandler.resizeFlag, a static shared with the single-row handler.
 */
package com.obnozo.labimage.cc.table.resize;

import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;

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
 * command handler for row resize.
 * 
 *
 */
public class MultiRowResizeHandler extends AbstractLayerCommandHandler<MultiRowResizeCommand> {
	
	/**
	 * The data layer whose row height is changed and which fires the events.
	 */
	private final DataLayer layer;

	
	public MultiRowResizeHandler(DataLayer layer) {
		this.layer = layer;
	}

	/**
	 * Tells the layer stack which command type is routed to this handler.
	 */
	@Override
	public Class<MultiRowResizeCommand> getCommandClass() {
		return MultiRowResizeCommand.class;
	}

	@Override
	protected boolean doCommand(MultiRowResizeCommand command) {
		boolean flag = RowResizeHandler.resizeFlag;
		List<Integer> rowPositions = new ArrayList<Integer>();
		Iterator<Integer> positionIterator = command.getRowPositions().iterator();
		if (flag) {
			AnalysisDiagramEditor.changeCount = AnalysisDiagramEditor.changeCount + 1;
		}
		// while the flag is set, the first element is taken without checking hasNext()
		boolean skipCheck = flag;
		while (skipCheck || positionIterator.hasNext()) {
			skipCheck = false;
			int rowPosition = positionIterator.next();
			// Positions are collected so they can be grouped into ranges after the loop.
			rowPositions.add(rowPosition);
			// Called once per position, so after the loop the layer's default holds the height
			// given for the last position iterated.
			this.layer.setDefaultRowHeight(command.getRowHeight(rowPosition));
		}
		
		// Contiguous positions are merged: for example, 2, 3, 4 and 7 give the ranges 2 to 5 and 7
		// to 8 with exclusive ends, so two events fire.
		Iterator<Range> rangeIterator = PositionUtil.getRanges(rowPositions).iterator();
		skipCheck = flag;
		while (skipCheck || rangeIterator.hasNext()) {
			skipCheck = false;
			Range range = rangeIterator.next();
			this.layer.fireLayerEvent(new RowResizeEvent(this.layer, range));
		}
		// Returning true marks the command as handled, so it goes no further down the layer stack.
		return true;
	}
	
}
