/*
 * Opens a SharpenDialog on the given image when an editor has been active. The handler returns no
 * command in any case, so any change to the image is left to the dialog.
 */
package com.obnozo.labimage.core.preprocessing.commands.handlers;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.preprocessing.commands.filterdialog.SharpenDialog;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.common.command.Command;

/**
 * The Class OpenImageDialogCommand.
 */
public class OpenImageDialogCommand extends PreprocessingCommandHandler {

	/** The command id. */
	public static String commandId = decode("");
	
	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.preprocessing.commands.handlers.PreprocessingCommandHandler#getCommandToExecute(org.eclipse.core.commands.ExecutionEvent, java.lang.String, com.obnozo.labimage.core.model.datamodelBasics.Img)
	 */
	@Override
	public Command getCommandToExecute(ExecutionEvent event, String imageName, Img image) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		// Without a last editor the dialog is not opened; the editor is only checked, not passed
		// to the dialog.
		if (editor != null) {
			// The dialog gets the active shell as parent, plus the image and its name.
			new SharpenDialog(LIHelperPlatform.getDisplay().getActiveShell(), image, imageName).open();
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.preprocessing.commands.handlers.PreprocessingCommandHandler#getId()
	 */
	@Override
	public String getId() {
		return commandId;
	}

	/**
	 * Decodes an encoded string constant.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// Each character is XORed with the key for its index modulo 5, and the interned result is
		// returned.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 109;
				break;
			case 1:
				key = 8;
				break;
			case 2:
				key = 42;
				break;
			case 3:
				key = 50;
				break;
			default:
				key = 23;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
