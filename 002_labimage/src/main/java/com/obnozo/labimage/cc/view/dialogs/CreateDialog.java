package com.obnozo.labimage.cc.view.dialogs;

import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import org.eclipse.jface.dialogs.InputDialog;

/**
 * Asks for the name of a new or renamed target class.
 */
public class CreateDialog extends InputDialog {

	public CreateDialog(String name) {
		super(LIHelperPlatform.getDisplay().getActiveShell(), Messages.AbstractCcCommandHandlerClassDesision_5,
				Messages.AbstractCcCommandHandlerClassDesision_6, name, null);
	}
}
