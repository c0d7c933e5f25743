/*
 * Handles NatTable's single-row resize command by setting the data layer's default row height to
 * the new height. It then fires a RowResizeEvent for the row position taken from the command. Its
 * static resizeFlag is shared by all instances and read by MultiRowResizeHandler.
 */
package com.obnozo.labimage.cc.table.resize;

import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;

import org.eclipse.nebula.widgets.nattable.command.AbstractLayerCommandHandler;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.resize.command.RowResizeCommand;
import org.eclipse.nebula.widgets.nattable.resize.event.RowResizeEvent;

/**
 * command handler for row resize.
 * 
 *
 */
public class RowResizeHandler extends AbstractLayerCommandHandler<RowResizeCommand> {

	private final DataLayer layer;
	/**
	 * flag for counting.
	 */
	public static boolean resizeFlag;
	

	
	/**
	 * creates a new instance of RowResizeHandler.
	 * 
	 * @param layer current layer
	 */
	public RowResizeHandler(DataLayer layer) {
		this.layer = layer;
	}

	@Override
	public Class<RowResizeCommand> getCommandClass() {
		return RowResizeCommand.class;
	}

	@Override
	protected boolean doCommand(RowResizeCommand command) {
		boolean flag = resizeFlag;
		int newRowHeight = command.getNewHeight();
		int rowPosition = command.getRowPosition();

		// setDefaultRowHeight changes the height used for every row that has no size of its own,
		// not only rowPosition; the event still names rowPosition alone.
		this.layer.setDefaultRowHeight(newRowHeight);
		this.layer.fireLayerEvent(new RowResizeEvent(this.layer, rowPosition));
		if (AnalysisDiagramEditor.changeCount != 0) {
			resizeFlag = !flag;
		}
		// Returning true consumes the command, so lower layers do not handle it.
		return true;
	}

}
