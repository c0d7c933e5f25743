/*
 * Handles NatTable paste commands by reading plain text from the system clipboard and writing it
 * into the table cell by cell, starting at the current selection anchor. The text is split into
 * rows on newlines and into cells on tabs. Each cell becomes an UpdateDataCommand sent back down
 * the SelectionLayer, so the registered update handler decides what each value does. After all
 * cells are sent, one visual refresh event is fired for the whole paste.
 */
package com.obnozo.labimage.bt.nattable.detailed.columns;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import org.eclipse.nebula.widgets.nattable.command.AbstractLayerCommandHandler;
import org.eclipse.nebula.widgets.nattable.coordinate.PositionCoordinate;
import org.eclipse.nebula.widgets.nattable.copy.command.PasteDataCommand;
import org.eclipse.nebula.widgets.nattable.edit.command.UpdateDataCommand;
import org.eclipse.nebula.widgets.nattable.layer.event.VisualRefreshEvent;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;

public class PasteDataCommandHandler extends AbstractLayerCommandHandler<PasteDataCommand> {

	private final SelectionLayer selectionLayer;

	private static final String NEWLINE = "\n"; //$NON-NLS-1$

	private static final String TAB = "\t"; //$NON-NLS-1$

	public PasteDataCommandHandler(SelectionLayer selectionLayer) {
		this.selectionLayer = selectionLayer;
	}

	@Override
	public Class<PasteDataCommand> getCommandClass() {
		return PasteDataCommand.class;
	}

	@Override
	protected boolean doCommand(PasteDataCommand command) {
		// Only text content is requested. If the clipboard holds no text, getContents returns null
		// and the command is reported as unhandled below.
		String clipboardContents = (String) new Clipboard(LIHelperPlatform.getDisplay()).getContents(TextTransfer.getInstance());

		PositionCoordinate anchor = this.selectionLayer.getSelectionAnchor();

		if (clipboardContents != null) {
			int rowPos = 0;
			// Each row moves the target down by rowPos and each tab-separated cell moves it right
			// by columnPos. For example, "a\tb\nc" with the anchor at column 2, row 5 updates
			// (2,5) to a, (3,5) to b and (2,6) to c. String.split drops trailing empty strings, so
			// a final newline adds no empty row.
			for (String row : clipboardContents.split(NEWLINE)) {
				int columnPos = 0;
				for (String cell : row.split(TAB)) {
					// Cell values are trimmed, which also removes a trailing carriage return left
					// on each row by CRLF line endings.
					this.selectionLayer.doCommand(
							new UpdateDataCommand(
									this.selectionLayer,
									anchor.columnPosition + columnPos,
									anchor.rowPosition + rowPos,
									cell.trim()));
					columnPos++;
				}
				rowPos++;
			}

			this.selectionLayer.fireLayerEvent(new VisualRefreshEvent(this.selectionLayer));
			return true;
		}

		return false;
	}
}
