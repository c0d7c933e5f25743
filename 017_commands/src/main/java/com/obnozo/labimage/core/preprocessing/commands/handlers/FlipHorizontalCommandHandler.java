/*
 * Builds an undoable command that mirrors the active editor's image left to right. The image is
 * flipped and converted to bytes when getCommandToExecute runs. The returned RecordingCommand only
 * stores those bytes in the Img and logs a GLP action. The command id is decoded once when the
 * class loads.
 */
package com.obnozo.labimage.core.preprocessing.commands.handlers;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.preprocessing.commands.Activator;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * Flips the image horizontally.
 */
public class FlipHorizontalCommandHandler extends PreprocessingCommandHandler implements ILIMacroCommandHandler {
	
	/**
	 * Decoded when the class loads. It is returned by getId and used to find the workbench command
	 * whose name labels the undoable command.
	 */
	public static String flipHorizontalCommandId = decodeString(""); // //$NON-NLS-1$
	private static LILog logger = new LILog(FlipHorizontalCommandHandler.class);
	
	/*
	 * Getters and Setters
	 * -------------------------------------------------------------------------
	 */
	@Override
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}
	
	@Override
	public int getMacroFeatureID() {
		return -1;
	}
	
	/*
	 * PreprocessingCommandHandler
	 * -------------------------------------------------------------------------
	 */
	@Override
	public String getId() {
		return FlipHorizontalCommandHandler.flipHorizontalCommandId;
	}

	@Override
	public Command getCommandToExecute(ExecutionEvent event, final String imageName, final Img image) { 
		try {			

			//get the last active editor
			ILIEditor editor = LIEditorUtil.getLastEditor();
			// Without an editor or project there is no image to flip, so null is returned and
			// nothing is executed.
			if(null == editor || null == editor.getProject()) return null;
			final ImagePlus imp = editor.getProject().getImagePlus(image);
			ImageProcessor ip = imp.getProcessor();
			// Flips the processor's pixels in place on the ImagePlus that the project returned,
			// before any command exists.
			ip.flipHorizontal();
			// The bytes are captured here, so executing the command later only copies this array
			// into the Img.
			final byte[] bob = LIImageBlobConverter.convertToBlob(imp);
			
			//create command
			ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
			// The RecordingCommand lets the editing domain's command stack undo the byte change
			// made in doExecute.
			return new RecordingCommand(editor.getEditingDomain(), commandService.getCommand(flipHorizontalCommandId).getName()) {	
				@Override
				protected void doExecute() {
					//set new image
					image.setBytes(bob);
					logger.glpAction(19, Messages.RotateImageCommandHandler_0,  imageName, Messages.FlipImageHorizontallyCommandHandler_GLP_flipHoriz, null);
				}
			};
		} 
		catch (Exception e) {
			// Any exception while reading, flipping or converting is logged, and null is returned
			// instead of a command.
			logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
		}
		return null;
	}
	
	/*
	 * Methods
	 * -------------------------------------------------------------------------
	 */
	/**
	 * Decodes the given string with a repeating five-value XOR key.
	 */
	private static String decodeString(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key depends on position modulo 5. For example, index 6 gives 6 % 5 = 1, so that
			// character is XORed with 83.
			switch (i % 5) {
				case 0:
					key = 111;
					break;
				case 1:
					key = 83;
					break;
				case 2:
					key = 1;
					break;
				case 3:
					key = 68;
					break;
				default:
					key = 70;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes the decoded id share one instance with equal literal strings.
		return new String(chars).intern();
	}
}
