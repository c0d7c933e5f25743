/*
 * Opens a gamma dialog on the image passed to getCommandToExecute, as long as an editor is active.
 * getCommandToExecute always returns null, so no command is ever put on the command stack. The
 * dialog itself receives the Img and its name. The command id is decoded once when the class
 * loads.
 */
package com.obnozo.labimage.core.preprocessing.commands.handlers;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.preprocessing.commands.filterdialog.GammaDialog;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.common.command.Command;

/**
 * Opens the image dialog for the given image.
 */
public class ImageDialogCommandHandler extends PreprocessingCommandHandler {
	
	/**
	 * Decoded when the class loads and returned by getId.
	 */
	public static String showDialogCommandId = decodeString(""); // //$NON-NLS-1$

	/**
	 * Decodes the given string with a repeating five-value XOR key.
	 */
	private static String decodeString(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles by index modulo 5. For example, index 5 wraps back to case 0, giving
			// key 54.
			switch (i % 5) {
				case 0:
					key = 54;
					break;
				case 1:
					key = 43;
					break;
				case 2:
					key = 115;
					break;
				case 3:
					key = 8;
					break;
				default:
					key = 57;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/*
	 * PreprocessingCommandHandler
	 * -------------------------------------------------------------------------
	 */
	@Override
	public String getId() {
		return ImageDialogCommandHandler.showDialogCommandId;
	}

	@Override
	public Command getCommandToExecute(ExecutionEvent event, String imageName, Img image) {
		ILIEditor currentEditor = LIEditorUtil.getLastEditor();
		// The dialog is shown only while some editor is active. Otherwise the call does nothing.
		if(null != currentEditor){
			GammaDialog dialog = new GammaDialog(LIHelperPlatform.getDisplay().getActiveShell(), image,
				imageName);
			dialog.open();
		}
		// Returning null means no command is executed or recorded for undo.
		return null;
	}
}
