/*
 * Handles a single-row resize command by writing the requested height as the data layer's default
 * row height and firing a RowResizeEvent for the commanded position.
 */
package com.obnozo.labimage.bt.nattable;

import org.eclipse.nebula.widgets.nattable.command.AbstractLayerCommandHandler;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.resize.command.RowResizeCommand;
import org.eclipse.nebula.widgets.nattable.resize.event.RowResizeEvent;

public class RowResizeCommandHandler extends AbstractLayerCommandHandler<RowResizeCommand> {

	private final DataLayer dataLayer;

	public RowResizeCommandHandler(DataLayer dataLayer) {
		this.dataLayer = dataLayer;
	}

	@Override
	public Class<RowResizeCommand> getCommandClass() {
		return RowResizeCommand.class;
	}

	@Override
	protected boolean doCommand(RowResizeCommand rowResizeCommand) {
		int newHeight = rowResizeCommand.getNewHeight();
		int rowPosition = rowResizeCommand.getRowPosition();
		// The default height is changed, not a per-row height, so rows without their own height
		// take the new value too.
		dataLayer.setDefaultRowHeight(newHeight);
		dataLayer.fireLayerEvent(new RowResizeEvent(dataLayer, rowPosition));
		// Returning true marks the command as consumed.
		return true;
	}

}
