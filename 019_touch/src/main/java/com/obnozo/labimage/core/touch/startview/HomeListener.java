/*
 * Returns to the start screen when the home button is released: it runs the start command,
 * replaces and disposes the current main composite with a new StartCompositeTouch, clears the help
 * toggle and relayouts the button column.
 */
package com.obnozo.labimage.core.touch.startview;

import com.obnozo.labimage.core.touch.composites.StartCompositeTouch;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class HomeListener extends MouseAdapter {
	final StartView startView;
	
	HomeListener(StartView startView) {
		this.startView = startView;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		StartView.executeStartCommand();
		StartView.showTouchReplacing(new StartCompositeTouch(StartView.getMainComposite()));
		// Clearing the toggle keeps it consistent, since a help screen it opened may just have
		// been disposed.
		StartView.helpButton.applySelection(false);
		StartView.buttonComposite.layout();
	}
}
