/*
 * An EMF command that appends one ExtendedImage to the image stack of the project shown in the
 * most recently active editor. It acts only when that editor is a BtMultipageEditor.
 */
package com.obnozo.labimage.bt.handlers;

import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;

import datamodelbt.ProjectBt;

import org.eclipse.emf.common.command.AbstractCommand;

class AddImageCommand extends AbstractCommand{

	private final ExtendedImage image;
	
	public AddImageCommand(ExtendedImage image) {
		this.image = image;
	}
		
	@Override
	public void execute() {
		// If the last editor is null or of another type, instanceof is false and the command does
		// nothing.
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if(editor instanceof BtMultipageEditor){
			ProjectBt proj = (ProjectBt)editor.getProject();
			// The containment check keeps the stack free of duplicates, so executing twice still
			// leaves a single entry.
			if(!proj.getImageStack().contains(image)){
				proj.getImageStack().add(image);
			}
		}
		
	}
	
	@Override
	public void redo() {
		
	}
	
	@Override
	public boolean canExecute() {
		return true;
	}
}
