/*
 * Rejects null or zero-length text with the HelperVerification_2 message and returns null
 * otherwise. Text of only spaces, such as " ", passes.
 */
package com.obnozo.labimage.core.helper;

import com.obnozo.labimage.core.helper.external.Messages;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * NotEmptyValidator Class
 * 
 */

class NotEmptyValidator implements IInputValidator {

    public String isValid(final String newText) {
        try {
            if (newText == null || newText.isEmpty()) {
                return Messages.HelperVerification_2;
            }
        } catch (NumberFormatException e) {
            return Messages.HelperVerification_2;
        }

        return null;
    }

}
