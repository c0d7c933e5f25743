/*
 * Decides which table events open a cell editor. The listed event types always do, type 1 does
 * only when the key is F2, and any other event leaves the cell closed. The dialog plugs this
 * strategy into its TableViewerEditor.
 */
package com.obnozo.labimage.core.preprocessing.commands.filterdialog;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.swt.SWT;

class TableEditorActivationStrategy extends ColumnViewerEditorActivationStrategy
{
	final ODCalibrationDialog dialog;
	TableEditorActivationStrategy(ODCalibrationDialog dialog, ColumnViewer viewer)
	{
		super(viewer);
		this.dialog = dialog;
	}
	
	protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event)
	{
		if (event.eventType == 5
				|| event.eventType == 3
				|| (event.eventType == 1 && (event.keyCode == SWT.F2))
				|| event.eventType == 4)
		{
			return true;
		}
		return false;
	}
}
