/*
 * Handles a single-row resize by setting the data layer's default row height to the command's new
 * height and firing a RowResizeEvent for that row position. While HelperSi.debugFlag is nonzero,
 * each call also raises the shared resizeCount.
 */
package com.obnozo.labimage.si.table.resize;

import com.obnozo.labimage.si.helper.HelperSi;

import org.eclipse.nebula.widgets.nattable.command.AbstractLayerCommandHandler;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.resize.command.RowResizeCommand;
import org.eclipse.nebula.widgets.nattable.resize.event.RowResizeEvent;

public class RowResizeHandler extends AbstractLayerCommandHandler<RowResizeCommand> {

	private final DataLayer dataLayer;
	/**
	 * Read by MultiRowResizeHandler, where any nonzero value changes how its loops start.
	 */
	public static int resizeCount = 0;

	public RowResizeHandler(DataLayer dataLayer) {
		this.dataLayer = dataLayer;
	}

	@Override
	public Class<RowResizeCommand> getCommandClass() {
		return RowResizeCommand.class;
	}

	@Override
	protected boolean doCommand(RowResizeCommand command) {
		int resizeCount = RowResizeHandler.resizeCount;
		int newHeight = command.getNewHeight();
        int rowPosition = command.getRowPosition();
		dataLayer.setDefaultRowHeight(newHeight);
		dataLayer.fireLayerEvent(new RowResizeEvent(dataLayer, rowPosition));
		if (HelperSi.debugFlag != 0) {
			++resizeCount;
			RowResizeHandler.resizeCount = resizeCount;
		}
		return true;

	}

}
