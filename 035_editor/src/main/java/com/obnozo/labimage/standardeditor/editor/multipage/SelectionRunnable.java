/*
 * Queued on the display by the editor's setSelectionAsync, it selects and reveals the given
 * objects in whichever viewer is current when it runs, not when it was queued.
 */
package com.obnozo.labimage.standardeditor.editor.multipage;

import java.util.Collection;

import org.eclipse.jface.viewers.StructuredSelection;

class SelectionRunnable implements Runnable {
	final ModelMultiPageEditor editor;

	SelectionRunnable(ModelMultiPageEditor multiPageEditor,
			Collection<?> collection) {
		editor = multiPageEditor;
		this.selection = collection;
	}

	/**
	 * The objects to select in the current viewer.
	 */
	private final Collection<?>	selection;

	@Override
	public void run() {
		// A null current viewer means no viewer is active, so nothing is selected.
		if (editor.currentViewer != null) {
			editor.currentViewer.setSelection(new StructuredSelection(selection.toArray()), true);
		}
	}
}
