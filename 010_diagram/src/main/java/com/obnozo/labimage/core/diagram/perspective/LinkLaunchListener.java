/*
 * Hands the text of a clicked link in the description to the operating system's default program.
 */
package com.obnozo.labimage.core.diagram.perspective;

import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class LinkLaunchListener implements Listener {
	@Override
	public void handleEvent(Event event) {
		Program.launch(event.text);
	}
}
