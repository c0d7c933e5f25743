/*
 * Push-button listener that forwards each selection of the add button to the section's addRow,
 * which appends one calibration row through the command stack.
 */
package com.obnozo.labimage.standardeditor.editor.calibration;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddButtonListener extends SelectionAdapter{
    
    final CalibrationValueSection section;

    AddButtonListener(final CalibrationValueSection section){
        super();
        this.section = section;
    }
    
    @Override
    public void widgetSelected(SelectionEvent e) {
        section.addRow();
    }
    
}
