/*
 * Handles the colorize command by opening a ColorizeDialog on the active shell for the given image
 * and its name, provided an editor has been active. It never hands a command back: every path
 * returns null.
 */
package com.obnozo.labimage.core.preprocessing.commands.handlers;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.preprocessing.commands.filterdialog.ColorizeDialog;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.common.command.Command;

public class ColorizeCommandHandler extends PreprocessingCommandHandler {

	/**
	 * Returned by getId; built through the same index-modulo-5 XOR cycle as the other handlers,
	 * with this class's own keys.
	 */
	public static String commandId = decode(""); //$NON-NLS-1$
	
	@Override
	public Command getCommandToExecute(ExecutionEvent event, String imageName, Img image) {
		if (LIEditorUtil.getLastEditor() == null) {
			return null;
		}
		new ColorizeDialog(
				LIHelperPlatform.getDisplay().getActiveShell(), image, imageName).open();
		return null;
	}
	
	@Override
	public String getId() {
		return commandId;
	}

	/**
	 * Decodes an obfuscated string constant of this class.
	 */
	private static String decode(String s) {
		// XORs each character with one of five keys chosen by its index modulo 5, e.g. index 4
		// uses key 107; the result is interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 97;
				break;
			case 1:
				key = 1;
				break;
			case 2:
				key = 125;
				break;
			case 3:
				key = 79;
				break;
			default:
				key = 107;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
