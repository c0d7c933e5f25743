package com.obnozo.labimage.core.diagram.threshold;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

/**
 * A modification of the WizardDialog whose shell bounds are constrained
 * 
 */
public class ConstrainedWizardDialog extends WizardDialog {
	
	/*
	 * Maximum shell height; taller shells are shrunk to this height and
	 * shifted down by half of the difference.
	 */
	private final static int maxShellHeight = 700;

	public ConstrainedWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#getConstrainedShellBounds(org.eclipse.swt.graphics.Rectangle)
	 */
	@Override
	protected Rectangle getConstrainedShellBounds(
			Rectangle preferredSize) {
		
		Rectangle finalBounds = super.getConstrainedShellBounds(preferredSize);
		if(finalBounds.height > maxShellHeight) {
			finalBounds.y += (finalBounds.height - maxShellHeight)/2;
			finalBounds.height = maxShellHeight;
		}
		return finalBounds;
	}
}
