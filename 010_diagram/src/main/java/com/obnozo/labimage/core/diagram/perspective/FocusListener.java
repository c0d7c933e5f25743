/*
 * Moves keyboard focus to the details panel's scrolled area whenever that area is activated.
 */
package com.obnozo.labimage.core.diagram.perspective;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class FocusListener implements Listener {
	final DetailsPanel panel;

	FocusListener(DetailsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void handleEvent(Event e) {
		panel.scrolledComposite.setFocus();
	}
}
