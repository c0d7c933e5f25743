/*
 * Subclasses ImportCalibrationCommandHandler without altering it; each of the five overrides
 * returns exactly what the superclass returns for the same arguments.
 */
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.preprocessing.commands.handlers.ImportCalibrationCommandHandler;

import org.eclipse.core.commands.ExecutionEvent;

public class LICommandHandlerImportCalibration extends ImportCalibrationCommandHandler {

    /**
     * The ExecutionEvent is handed on untouched, and nothing is caught, so the result and any
     * exception come straight from ImportCalibrationCommandHandler.toExecute.
     */
    @Override
    public Object toExecute(ExecutionEvent event) {
        return super.toExecute(event);
    }

    @Override
    protected int getFeatureID() {
        return super.getFeatureID();
    }

    @Override
    public long getFirmCode() {
        return super.getFirmCode();
    }

    @Override
    public long getProductCode() {
        return super.getProductCode();
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled();
    }
}
