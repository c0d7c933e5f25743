package com.obnozo.labimage.standardeditor.editor.util;

import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationContainer;
import com.obnozo.labimage.standardeditor.editor.external.Messages;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Validates Strings if they are not already a standard name 
 *
 */
public class NameValidator implements IInputValidator{
    
    /**
     * Container whose existing standards the new name is checked against.
     */
    private CalibrationContainer container;
    
    public NameValidator(CalibrationContainer container){
        this.container = container;
    }

    /**
     * <p>Returns the error message if the input is invalid.</p>
     * <p>Returns null if the input is valid.</p>
     * 
     * @param newText
     *          Input which has to be completely validated
     * @return
     *          Error message if input is invalid, null if the input is valid
     */
    public String isValid(String newText) {
        // An empty name is rejected with its own message before any lookup.
        if (newText.isEmpty()) return Messages.InputValidatorStandardName_0;
        // A name is valid only when no standard in the container already uses it.
        if (StandardUtil.findStandardByName(container, newText) == null) {
            return null;
        }
        else return Messages.InputValidatorStandardName_1;
     }
}
