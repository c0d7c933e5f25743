/*
 * Push-button listener that forwards each selection of the delete button to the section's
 * deleteSelectedRows, which removes the table's selected rows through a command.
 */
package com.obnozo.labimage.standardeditor.editor.calibration;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteButtonListener extends SelectionAdapter {
    
    final CalibrationValueSection section;

    DeleteButtonListener(final CalibrationValueSection section){
            super();
            this.section = section;
    }
    
    @Override
    public void widgetSelected(SelectionEvent e) {
        section.deleteSelectedRows();
    }
    
}
