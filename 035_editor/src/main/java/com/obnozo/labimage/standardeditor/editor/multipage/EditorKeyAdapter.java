/*
 * Maps keys pressed in the editor's model tree to actions: Enter, from either the main or the
 * keypad key, calls StandardUtil.runCommand, and Delete removes the selected standards.
 */
package com.obnozo.labimage.standardeditor.editor.multipage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

import com.obnozo.labimage.standardeditor.editor.util.StandardUtil;

class EditorKeyAdapter extends KeyAdapter{
	final ModelMultiPageEditor editor;
	EditorKeyAdapter(ModelMultiPageEditor modelMultiPageEditor) {
		this.editor = modelMultiPageEditor;
	}
	
	public void keyPressed(KeyEvent e) {
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
			StandardUtil.runCommand();
		}
		if (e.keyCode == SWT.DEL) {
			StandardUtil.removeSelectedStandards();
		}
	}
}
