package com.obnozo.labimage.bt.preferencePages;

import com.obnozo.labimage.bt.external.Messages;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Checks that a cutoff entry is a whole number; the message is shown in a label, so a valid entry
 * gives an empty one.
 */
class IntegerInputValidator implements IInputValidator {

	@Override
	public String isValid(String newText) {
		try {
			Integer.parseInt(newText.trim());
		} catch (NumberFormatException e) {
			return Messages.WorkflowPageBtDefault_6;
		}
		return new String();
	}
}
