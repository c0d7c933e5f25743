/*
 * Handles NatTable paste commands by reading plain text from the system clipboard and writing it
 * into cells, starting at the selection anchor. Rows are split on the platform line separator and
 * columns on tabs. Each value is trimmed and sent through the selection layer as an
 * UpdateDataCommand.
 */
package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import org.eclipse.nebula.widgets.nattable.command.AbstractLayerCommandHandler;
import org.eclipse.nebula.widgets.nattable.coordinate.PositionCoordinate;
import org.eclipse.nebula.widgets.nattable.copy.command.PasteDataCommand;
import org.eclipse.nebula.widgets.nattable.edit.command.UpdateDataCommand;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.event.VisualRefreshEvent;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;

public class PasteDataCommandHandler extends AbstractLayerCommandHandler<PasteDataCommand> {
	
	private final SelectionLayer selectionLayer;
	private final DataLayer dataLayer;
	
	public PasteDataCommandHandler(SelectionLayer selectionLayer, DataLayer dataLayer) {
		this.selectionLayer = selectionLayer;
		this.dataLayer = dataLayer;
	}
	
	@Override
	public Class<PasteDataCommand> getCommandClass() {
		return PasteDataCommand.class;
	}
	
	@Override
	protected boolean doCommand(PasteDataCommand command) {
		String data = (String) new Clipboard(LIHelperPlatform.getDisplay()).getContents(TextTransfer.getInstance());
		PositionCoordinate startPos = selectionLayer.getSelectionAnchor();
		
		if (data != null) {
			// Text copied with a different line separator than the platform's stays a single line
			// and lands in one row.
			final String[] lines = data.split(System.lineSeparator());
			for (int rowIndex = 0; rowIndex < lines.length; rowIndex++) {
				final String[] values = lines[rowIndex].split("\t");
				
				for (int colIndex = 0; colIndex < values.length; colIndex++) {
					// Cells beyond the data layer's column or row count are dropped silently. For
					// example, an anchor at column 3 in a 5-column table keeps only the first two
					// values of each line.
					if (startPos.columnPosition + colIndex < this.dataLayer.getColumnCount() && startPos.rowPosition + rowIndex < this.dataLayer.getRowCount()) {
						this.selectionLayer.doCommand(new UpdateDataCommand(this.selectionLayer, startPos.columnPosition + colIndex, startPos.rowPosition + rowIndex, values[colIndex].trim()));
					}
				}
			}
			
			// One refresh follows all updates. When the clipboard holds no text, nothing is
			// written and false is returned.
			this.selectionLayer.fireLayerEvent(new VisualRefreshEvent(this.selectionLayer));
			
			return true;
		}
		
		return false;
	}
}
