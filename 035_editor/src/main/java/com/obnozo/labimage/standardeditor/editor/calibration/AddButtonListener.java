package com.obnozo.labimage.standardeditor.editor.calibration;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Push-button listener that adds one calibration row through the owning section.
 */
class AddButtonListener extends SelectionAdapter{
    
    final CalibrationValueSection this$0;

    AddButtonListener(final CalibrationValueSection this$0){
        super();
        this.this$0 = this$0;
    }
    
    @Override
    public void widgetSelected(SelectionEvent e) {
        this$0.addRow();
    }
    
}
