/*
 * Accepts any text Integer.parseInt parses, including a leading sign as in "-7", and returns
 * HelperVerification_1 for other text such as "1.5" or null.
 */
package com.obnozo.labimage.core.helper;

import com.obnozo.labimage.core.helper.external.Messages;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * NumberValidator Class
 * 
 */

class NumberValidator implements IInputValidator {

    public String isValid(final String newText) {
        try {
            Integer.parseInt(newText);
        } catch (NumberFormatException e) {
            return Messages.HelperVerification_1;
        }

        return null;
    }

}
