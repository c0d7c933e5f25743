/*
 * Wizard dialog that passes the parent shell and wizard straight to ConstrainedWizardDialog and
 * adds nothing else.
 */
package com.obnozo.labimage.core.diagram.external.core.ui.dialogs;

import com.obnozo.labimage.core.diagram.threshold.ConstrainedWizardDialog;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.widgets.Shell;

public class LIWizardDialogLipFirstStart extends ConstrainedWizardDialog {

	public LIWizardDialogLipFirstStart(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
	}

}
