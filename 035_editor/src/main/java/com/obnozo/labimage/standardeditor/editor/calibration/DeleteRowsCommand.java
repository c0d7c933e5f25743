/*
 * Removes the given table rows from the section's standard, taking each one out of the flat x/y
 * values list and the active-flag list; the command cannot be undone.
 */
package com.obnozo.labimage.standardeditor.editor.calibration;

import org.eclipse.emf.common.command.AbstractCommand;

class DeleteRowsCommand extends AbstractCommand {

    final CalibrationValueSection section;
    private final int[] selectionIndices;

    DeleteRowsCommand(final CalibrationValueSection section, String str, int[] indices) {
        super(str);
        this.section = section;
        
        this.selectionIndices=indices;
    }

    public void redo() {
    }

    @Override
    public boolean canUndo() {
        return false;
    }

    public boolean canExecute() {
        return true;
    }

    public void execute() {
        boolean controlFlag = CalibrationStandardSection.controlFlag;
        
        int rowSize = this.selectionIndices.length;
       
        // with the flag set, the first row is removed before the size is checked
        if (!controlFlag && rowSize <= 0) {
            return;
        }
        do {
            // Row i owns values 2i and 2i+1. Removing y before x keeps x's position valid, and the
            // indices are walked from last to first; for example, row 2 removes value 5, then
            // value 4.
            section.standard.getValues().remove(selectionIndices[rowSize-1]*2+1);
            section.standard.getValues().remove(selectionIndices[rowSize-1]*2);
            section.standard.getActiveValues().remove(selectionIndices[rowSize-1]);
            rowSize--;
        } while (rowSize > 0);

    }

}
