/*
 * Callback from setLastEditor; oldEditor is null on first change.
 */
package com.obnozo.labimage.core.diagram.external.core.ui.editor;

public interface ILIEditorListener {

	public void activeEditorChanged(ILIEditor oldEditor, ILIEditor activeEditor);
}
