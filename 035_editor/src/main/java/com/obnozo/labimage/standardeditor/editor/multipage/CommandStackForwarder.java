package com.obnozo.labimage.standardeditor.editor.multipage;

import java.util.EventObject;

import org.eclipse.emf.common.command.CommandStackListener;

/**
 * This listens to what happens on the {@link org.eclipse.emf.common.command.BasicCommandStack}, refreshes the
 * property sheet page, and sets the current selection.
 */
class CommandStackForwarder implements CommandStackListener {
	final ModelMultiPageEditor editor;

	public CommandStackForwarder(ModelMultiPageEditor modelMultiPageEditor) {
		this.editor = modelMultiPageEditor;
	}

	public void commandStackChanged(final EventObject event) {

		editor.getContainer().getDisplay().asyncExec(
				new CommandStackRunnable(this, event));
	}
}
