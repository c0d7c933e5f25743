/*
 * Appends one active calibration row to the section's standard; the command cannot be undone, and
 * redo does nothing.
 */
package com.obnozo.labimage.standardeditor.editor.calibration;

import org.eclipse.emf.common.command.AbstractCommand;

class AddRowCommand extends AbstractCommand {
    final CalibrationValueSection section;

    AddRowCommand(final CalibrationValueSection section, String str) {
        super(str);
        this.section = section;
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
        section.standard.getActiveValues().add(true);
        // x is the new row's 1-based number, taken by integer division of the pair list's size;
        // for example, six values (three rows) give 4.0. y starts at 100.
        section.standard.getValues().add((double) (section.standard.getValues().size()/2+1));
        section.standard.getValues().add((double) 100);
    }
}
