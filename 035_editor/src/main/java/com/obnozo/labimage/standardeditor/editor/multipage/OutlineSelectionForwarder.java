/*
 * Forwards each selection change in the content outline to the editor's showSelection, which
 * selects the elements in the model tree or makes the first one another viewer's input.
 */
package com.obnozo.labimage.standardeditor.editor.multipage;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Shows the selection of the content outline in the editor.
 */
class OutlineSelectionForwarder implements ISelectionChangedListener {
	final ModelMultiPageEditor editor;

	OutlineSelectionForwarder(ModelMultiPageEditor modelMultiPageEditor) {
		this.editor = modelMultiPageEditor;
	}

	@Override
	public void selectionChanged(SelectionChangedEvent p_event) {
		
		this.editor.showSelection(p_event.getSelection());
		
	}
}
