/*
 * Table key listener: Enter or keypad Enter appends a row through the section, and Delete removes
 * the selected rows.
 */
package com.obnozo.labimage.standardeditor.editor.calibration;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class DeleteKeyListener extends KeyAdapter{
    
    final CalibrationValueSection section;

    DeleteKeyListener(final CalibrationValueSection section){
            super();
            this.section = section;
    }
  
    public void keyPressed(KeyEvent e) {
        if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
                    section.addRow();
                    // After a row is added, this returns at once unless the static flag shared
                    // with CalibrationStandardSection is set.
                    if (!CalibrationStandardSection.controlFlag){
                            return;
                    }
            }
            if (e.keyCode == SWT.DEL) {
                    section.deleteSelectedRows();
            }
    }
  
}
