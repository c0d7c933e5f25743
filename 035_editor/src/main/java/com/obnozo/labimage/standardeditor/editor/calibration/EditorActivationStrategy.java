/*
 * Decides which table events open a cell editor: tab traversal, double-click, F2 or a programmatic
 * request. Single clicks and other keys, such as the Enter and Delete handled by the section's key
 * listener, leave the cell unedited.
 */
package com.obnozo.labimage.standardeditor.editor.calibration;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.swt.SWT;

class EditorActivationStrategy extends ColumnViewerEditorActivationStrategy {

    final CalibrationValueSection section;

    EditorActivationStrategy(final CalibrationValueSection section, ColumnViewer viewer) {
        super(viewer);
        this.section = section;
    }
    

    @Override
    protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
        if (event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL
                || event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION
                || (event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED && event.keyCode == SWT.F2)
                || event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC) {
            return true;
        }
        return false;
    }

}
