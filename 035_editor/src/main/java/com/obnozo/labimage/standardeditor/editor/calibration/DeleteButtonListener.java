package com.obnozo.labimage.standardeditor.editor.calibration;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Push-button listener that deletes the currently selected table rows through the owning section.
 */
class DeleteButtonListener extends SelectionAdapter {
    
    final CalibrationValueSection this$0;

    DeleteButtonListener(final CalibrationValueSection this$0){
            super();
            this.this$0 = this$0;
    }
    
    @Override
    public void widgetSelected(SelectionEvent e) {
        this$0.deleteSelectedRows();
    }
    
}
