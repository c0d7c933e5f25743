/*
 * Prompts for an analysis name in an input dialog on the active shell, prefilled with the current
 * name; the validator blocks OK while the text is empty or only whitespace, though the accepted
 * text keeps any surrounding spaces.
 */
package com.obnozo.labimage.cc.view.dialogs;

import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;

/**
 * Asks for the new name of an analysis.
 */
public class RenameDialog extends InputDialog {

	public RenameDialog(String name) {
		super(LIHelperPlatform.getDisplay().getActiveShell(), Messages.DialogCCAnalysisRename_0,
				Messages.DialogCCAnalysisRename_1, name, new IInputValidator() {
					@Override
					public String isValid(String newText) {
						return newText.trim().isEmpty() ? Messages.DialogCCAnalysisRename_2 : null;
					}
				});
	}
}
