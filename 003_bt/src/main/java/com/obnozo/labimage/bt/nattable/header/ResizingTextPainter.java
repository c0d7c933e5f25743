package com.obnozo.labimage.bt.nattable.header;

import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.painter.cell.TextPainter;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Textpainter which auto resizes columns without free distributed width by the last column
 * 
 *
 */
public class ResizingTextPainter extends TextPainter {
	private boolean resized;
	private final ItemTable table;
	private int columnIndex;
	
	/**
	 * Constructor
	 * 
	 * @param table the table
	 * @param columnHeaderTitle the column for resize the last column after this column
	 */
	public ResizingTextPainter(final ItemTable table, final String columnHeaderTitle){
		super();
		this.resized = false;
		this.table = table;
		this.columnIndex = this.table.getColumnModel().getColumnIndex(columnHeaderTitle);
	}
	
	@Override
	public int getPreferredWidth(final ILayerCell cell, final GC gc, final IConfigRegistry configRegistry) {
		boolean flag = BtSummaryRow.branchFlag;
		int width = 0;
		int width2 = 0;
		final int totalWidth = this.table.getBounds().width;
		
		// with the flag set, each loop takes its first column without checking the bound
		for (int i = 0; (flag && i == 0) || i < this.columnIndex; i++) {
			width += this.table.getColumnWidthByPosition(i);
		}
		
		
		for (int i = this.columnIndex; (flag && i == this.columnIndex) || i < this.table.getColumnModel().getColumnCount(); i++) {
			width2 += this.table.getColumnWidthByPosition(i);
		}
		
		return totalWidth - width - width2 - 5;
	}
	
	@Override
	public void paintCell(final ILayerCell cell, final GC gc, final Rectangle targetRectangle, final IConfigRegistry configRegistry){
		if(!this.resized){
			this.table.autoResizeColumns();
			this.resized = true;
		}
		
		super.paintCell(cell, gc, targetRectangle, configRegistry);
	}
}
