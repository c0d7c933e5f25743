package com.obnozo.labimage.tlc.preferences;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Listener that sets the error state of the project comparison preference
 * page when a key is pressed in one of its text fields.
 */
class ErrorCheckKeyListener extends KeyAdapter {

	final ProjectComparisonPreferencePage owner;

	ErrorCheckKeyListener(ProjectComparisonPreferencePage owner) {
		this.owner = owner;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		this.owner.setErrorState(true);
	};
}
