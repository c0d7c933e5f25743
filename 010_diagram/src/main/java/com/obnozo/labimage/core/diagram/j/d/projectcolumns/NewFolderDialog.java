/*
 * Opens a text-input dialog on the active shell with fixed title and message texts, validated by a
 * FolderNameValidator built from the given prefix and starting with the caller's initial text.
 */
package com.obnozo.labimage.core.diagram.j.d.projectcolumns;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import org.eclipse.jface.dialogs.InputDialog;

public class NewFolderDialog extends InputDialog {

	public NewFolderDialog(String folderPrefix, String initialValue) {
		super(LIHelperPlatform.getDisplay().getActiveShell(), Messages.folderNameDialogTitle, Messages.folderNameDialogMessage, initialValue, new FolderNameValidator(folderPrefix));
	}

}
