/*
 * Runs on the UI thread after the editor's command stack changes, queued there by the stack's
 * listener. It fires the dirty-state property change, asks the editor to select the objects the
 * latest command touched, and refreshes the editor's property sheet page.
 */
package com.obnozo.labimage.standardeditor.editor.multipage;

import java.util.EventObject;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.ui.IEditorPart;

/**
 * Updates the editor after the command stack has changed.
 */
class CommandStackRunnable implements Runnable {
	final CommandStackForwarder forwarder;
	CommandStackRunnable(CommandStackForwarder commandStackForwarder, EventObject event) {
		forwarder = commandStackForwarder;
		this.event = event;
	}
	
	private final EventObject	event;

	@Override
	public void run() {
		forwarder.editor.firePropertyChange(IEditorPart.PROP_DIRTY);

		// Try to select the affected objects.
		//
		Command mostRecentCommand = ((CommandStack) event.getSource()).getMostRecentCommand();
		// The stack has no most recent command when it is empty, for example after a flush.
		if (mostRecentCommand != null) {
			forwarder.editor.setSelectionAsync(mostRecentCommand.getAffectedObjects());
		}
		
		// The page control can be disposed while this runnable waits in the display queue.
		if (forwarder.editor.propertySheetPage != null && !forwarder.editor.propertySheetPage.getControl().isDisposed()) {
			forwarder.editor.propertySheetPage.refresh();
		}
		
	}
}
