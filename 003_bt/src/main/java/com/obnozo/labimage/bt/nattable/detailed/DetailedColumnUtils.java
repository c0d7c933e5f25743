package com.obnozo.labimage.bt.nattable.detailed;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.resize.command.InitializeAutoResizeColumnsCommand;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.nebula.widgets.nattable.ui.action.IMouseAction;
import org.eclipse.nebula.widgets.nattable.util.GCFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Sizes of the strip columns and the action of their resize handle: a click
 * on the handle at a strip cell's right edge fits the column to its content.
 */
public class DetailedColumnUtils implements IMouseAction {

	/** Never set: the configurations iterate their labels with the check. */
	public static boolean flag = false;

	/** Marker shown at the right edge of a strip cell. */
	public static Image markerIcon = Display.getDefault().getSystemImage(SWT.ICON_INFORMATION);

	private static final int OFFSET_WIDTH = 10;
	private static final int RESIZE_HANDLE_WIDTH = 5;

	public static int getMarkerIconSize() {
		return markerIcon.getBounds().width;
	}

	public static int getOffsetWidth() {
		return OFFSET_WIDTH;
	}

	public static int getResizeHandleWidth() {
		return RESIZE_HANDLE_WIDTH;
	}

	@Override
	public void run(final NatTable natTable, final MouseEvent event) {
		final NatEventData eventData = NatEventData.createInstanceFromEvent(event);
		natTable.doCommand(new InitializeAutoResizeColumnsCommand(natTable, eventData.getColumnPosition(),
				natTable.getConfigRegistry(), new GCFactory(natTable)));
	}
}
