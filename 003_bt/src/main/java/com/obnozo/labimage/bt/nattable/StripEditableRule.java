/*
 * Edit rule in which each row index selects a strip directly from the list given to the
 * constructor, kept by reference. A row is editable when its strip has no source image, or has one
 * whose image list is not empty. The column index is never consulted, and an out-of-range row
 * index throws from get.
 */
package com.obnozo.labimage.bt.nattable;

import datamodelbt.AreaBtStrip;

import java.util.List;

import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.IEditableRule;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;

public class StripEditableRule implements IEditableRule {
	private final List<AreaBtStrip> strips;

    public StripEditableRule(List<AreaBtStrip> strips) {
    	this.strips = strips;
    }

    @Override
    public boolean isEditable(ILayerCell cell, IConfigRegistry configRegistry) {
        return isEditable(cell.getColumnIndex(), cell.getRowIndex());
    }

    @Override
    public boolean isEditable(int columnIndex, int rowIndex) {
    	AreaBtStrip strip = strips.get(rowIndex);

        return isStripEditable(strip);
    }

	public static boolean isStripEditable(AreaBtStrip strip) {
		return strip.getSourceImage() == null || !strip.getSourceImage().getImages().isEmpty();
	}
}
