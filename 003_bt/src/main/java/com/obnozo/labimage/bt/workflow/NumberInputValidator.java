/*
 * Checks the repeat count typed into the hold dialog. It returns null for an integer of at least
 * 1, one message for a smaller number, and another for text that is not an integer.
 */
package com.obnozo.labimage.bt.workflow;

import com.obnozo.labimage.bt.external.Messages;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Validate input for the dialog
 *
 */
class NumberInputValidator implements IInputValidator {

	final CommandHoldListener holder;

	NumberInputValidator(CommandHoldListener btDefaultWorkflowPage) {
		this.holder = btDefaultWorkflowPage;
	}

	@Override
	public String isValid(String newText) {
		try {
			// Text such as "0" or "-2" parses but fails this check; "abc" or "2.5" throws and gets
			// the second message.
			if (Integer.parseInt(newText) < 1) {
				return Messages.WorkflowPageBtDefault_5; 
			}
		} catch (Exception e) {
			return Messages.WorkflowPageBtDefault_6; 
		}
		return null;
	}       
}
