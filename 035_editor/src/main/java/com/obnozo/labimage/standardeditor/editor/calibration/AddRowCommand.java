package com.obnozo.labimage.standardeditor.editor.calibration;

import org.eclipse.emf.common.command.AbstractCommand;

/**
 * Command that appends one row: an active flag plus an x/y pair at the end of the values list.
 */
class AddRowCommand extends AbstractCommand {
    final CalibrationValueSection this$0;

    AddRowCommand(final CalibrationValueSection this$0, String str) {
        super(str);
        this.this$0 = this$0;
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
    /**
     * The x value is the new row's number. For example, 3 rows (6 values) give x = 6/2+1 = 4, and
     * y always starts at 100.
     */
    public void execute() {
        this$0.standard.getActiveValues().add(true);
        this$0.standard.getValues().add((double) (this$0.standard.getValues().size()/2+1));
        this$0.standard.getValues().add((double) 100);
    }
}
