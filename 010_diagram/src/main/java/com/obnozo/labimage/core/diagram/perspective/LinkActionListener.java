package com.obnozo.labimage.core.diagram.perspective;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Runs the action that createLink stored on the clicked link, looked up through the panel's
 * getAction, and passes on the SWT event.
 */
class LinkActionListener implements Listener {
	final DetailsPanel panel;

	LinkActionListener(DetailsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void handleEvent(Event event) {
		IAction action = panel.getAction(event.widget);
		if (action != null)
			action.runWithEvent(event);
	}
}
