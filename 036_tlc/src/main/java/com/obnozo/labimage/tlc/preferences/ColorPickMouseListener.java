/*
 * Opens a color dialog when a label is clicked. If the user picks a color, the label is painted
 * with it and the new Color is added to the page's colorResources, so the page can dispose it on
 * OK or cancel. The page's error message is then set through setErrorState(true).
 */
package com.obnozo.labimage.tlc.preferences;

import com.obnozo.labimage.tlc.external.Messages;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Listener for click events that triggers the color picking dialog.
 */
class ColorPickMouseListener extends MouseAdapter {

	final ProjectComparisonPreferencePage owner;

	ColorPickMouseListener(ProjectComparisonPreferencePage owner) {
		this.owner = owner;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		
		ColorDialog dialog = new ColorDialog(new Shell(PlatformUI.getWorkbench().getDisplay()));
		dialog.setText(Messages.ProjectComparisonTabOverlay_2);
		// open() returns null when the dialog is cancelled, and then nothing changes.
		RGB rgb = dialog.open();
		if (rgb != null) {
			Color color = new Color(PlatformUI.getWorkbench().getDisplay(), rgb);
			this.owner.colorResources.add(color);
			((Label) e.widget).setBackground(color);
			this.owner.setErrorState(true);
		}
		
	};
}
