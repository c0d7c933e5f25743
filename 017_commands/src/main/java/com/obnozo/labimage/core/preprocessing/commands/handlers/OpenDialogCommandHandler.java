/*
 * Opens a median filter dialog for the given image and its name while an editor is open. The
 * handler never builds a command, so it records nothing in an editing domain itself.
 */
package com.obnozo.labimage.core.preprocessing.commands.handlers;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.preprocessing.commands.filterdialog.MedianDialog;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.common.command.Command;

/**
 * Handles the open filter dialog command
 *
 */
public class OpenDialogCommandHandler extends PreprocessingCommandHandler {
	
	/** ID of the command as defined in extension point org.eclipse.ui.commands */
	public static String commandId; 

	static {
		// unmask the command id
		char[] chars = "".toCharArray();
		// The same positional XOR unmasking is used here, with this class's own five keys.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 56;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 3;
					break;
				case 3:
					key = 127;
					break;
				default:
					key = 112;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		commandId = new String(chars).intern();
	}
	
	/**
	 * Open the filter dialog
	 */
	@Override
	public Command getCommandToExecute(ExecutionEvent event, String imageName,Img image) {
		
		// With no editor open, the dialog is skipped and the method just returns null.
		if (LIEditorUtil.getLastEditor() != null){
			MedianDialog rankDialog = new MedianDialog(LIHelperPlatform.getDisplay().getActiveShell(),image, imageName);
			rankDialog.open();
		}
		// Null is returned in every case, so the caller receives no command from this handler.
		return null;
	}

	@Override
	public String getId() {
		return commandId;
	}

}
