package com.obnozo.labimage.core.preprocessing.commands.c;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.transaction.RecordingCommand;

/**
 * Resets every image of the last active editor's project to its original: each image of an
 * image stack entry gets the bytes of the entry's first (original) image, in one undoable
 * command.
 */
public abstract class AbstractCommandHandler extends LIAbstractCommandHandlerRM {

	@Override
	public Object toExecute(ExecutionEvent event) {
		final ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor == null || editor.getProject() == null)
			return null;
		final EList<ExtendedImage> imageStack = editor.getProject().getImageStack();
		editor.getEditingDomain().getCommandStack().execute(
				new RecordingCommand(editor.getEditingDomain(), Messages.RotateImageCommandHandler_0) {
					@Override
					protected void doExecute() {
						for (ExtendedImage extendedImage : imageStack) {
							EList<Img> images = extendedImage.getImages();
							for (int i = 1; i < images.size(); i++) {
								images.get(i).setBytes(images.get(0).getBytes());
							}
						}
					}
				});
		return null;
	}
}
