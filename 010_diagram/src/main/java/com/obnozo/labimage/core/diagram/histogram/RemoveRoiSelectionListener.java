/*
 * Clears the region selection when its tool item is pressed. It unselects the item, then lets the
 * panel clear the canvas selection and blank the dialog's ROI values.
 */
package com.obnozo.labimage.core.diagram.histogram;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

class RemoveRoiSelectionListener extends SelectionAdapter {
	
	final HistogramPanel panel;

	private final ToolItem toolRemoveRoi;
	
	RemoveRoiSelectionListener(HistogramPanel panel, ToolItem toolRemoveRoi) {
		this.panel = panel;
		this.toolRemoveRoi=toolRemoveRoi;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Resets the item's selected state before the reset runs.
		toolRemoveRoi.setSelection(false);
		panel.resetRoi();
	}
}
