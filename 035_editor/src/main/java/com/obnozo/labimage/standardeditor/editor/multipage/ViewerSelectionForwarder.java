/*
 * Makes the active viewer's selection the editor's selection; setActiveViewer moves one instance
 * of this listener from viewer to viewer.
 */
package com.obnozo.labimage.standardeditor.editor.multipage;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class ViewerSelectionForwarder implements ISelectionChangedListener {
	final ModelMultiPageEditor editor;
	ViewerSelectionForwarder(ModelMultiPageEditor ModelMultiPageEditor) {
		this.editor = ModelMultiPageEditor;
	}
	
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		editor.setSelection(event.getSelection());
	}
}
