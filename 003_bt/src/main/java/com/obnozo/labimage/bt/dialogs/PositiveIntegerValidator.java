/*
 * Accepts a value for a JFace input dialog only when it parses as an int greater than zero, and
 * then returns null; otherwise it returns one of two messages, one for zero or negative numbers
 * and one for empty, null or unparsable text.
 */
package com.obnozo.labimage.bt.dialogs;

import com.obnozo.labimage.bt.external.Messages;

import org.eclipse.jface.dialogs.IInputValidator;

class PositiveIntegerValidator implements IInputValidator {
	@Override
	public String isValid(final String value) {
	    if (value != null && value.length() != 0) {
	        try {
	            if (Integer.parseInt(value) > 0) {
	                return null;
	            } else {
	                return Messages.DialogBtCheckStripDetection_19;
	            }
	        } catch (final NumberFormatException e) {
	            return Messages.DialogBtCheckStripDetection_18;
	        }
	    } else {
	        return Messages.DialogBtCheckStripDetection_18;
	    }
	}
}
