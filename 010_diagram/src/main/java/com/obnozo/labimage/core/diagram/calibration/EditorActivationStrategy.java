/*
 * Restricts when a table cell editor opens: on tab traversal, on double-click, on the F2 key or on
 * a programmatic request, but not on a single click. A single click therefore only changes the
 * selection used for deleting and highlighting rows.
 */
package com.obnozo.labimage.core.diagram.calibration;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.swt.SWT;

class EditorActivationStrategy extends
		ColumnViewerEditorActivationStrategy {
	final CalibrationDialog calibration;
	
	EditorActivationStrategy(CalibrationDialog dialog, ColumnViewer viewer) {
		super(viewer);
		this.calibration = dialog;
	}

	protected boolean isEditorActivationEvent(
			ColumnViewerEditorActivationEvent event) {
		return event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL
		|| event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION
		|| (event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED && event.keyCode == SWT.F2)
		|| event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC;
	}
}
