/*
 * Inverts every pixel of the given image's processor and writes the result into the project model
 * through an editing-domain command. The inversion and blob conversion run at once, while the
 * command is being built. Only the byte write and the GLP log entry wait until the returned
 * RecordingCommand executes.
 */
package com.obnozo.labimage.core.preprocessing.commands.handlers;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

import ij.ImagePlus;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * Handles the invert image (whole image) command
 *
 */
public class InvertImageAllCommandHandler extends PreprocessingCommandHandler {

	/** ID of the command as defined in extension point org.eclipse.ui.commands */
	public static String commandId; 	

	static {
		// unmask the command id
		char[] chars = "".toCharArray();
		// Each character is XORed with one of five keys picked by its index modulo 5, so the key
		// pattern repeats every five characters.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 108;
					break;
				case 1:
					key = 102;
					break;
				case 2:
					key = 9;
					break;
				case 3:
					key = 103;
					break;
				default:
					key = 39;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		commandId = new String(chars).intern();
	}
	
	/** Logging */
	private static LILog log = new LILog(InvertImageAllCommandHandler.class);

	/**
	 * Executes the image invert (whole image) command
	 */
	@Override
	public Command getCommandToExecute(ExecutionEvent event,final String imageName,final Img image) {	
		try{
			ILIEditor editor = LIEditorUtil.getLastEditor();
			// Without an active editor and project there is no ImagePlus to work on, so no command
			// is built and the caller gets null.
			if(editor == null || editor.getProject() == null)
				return null;
			ImagePlus imp = editor.getProject().getImagePlus(image);
			// The inversion happens here, before any command runs; the next line's blob captures
			// the inverted pixels for the model.
			imp.getProcessor().invert();
			
			final byte[] blob = LIImageBlobConverter.convertToBlob(imp);
			
			ICommandService commandService = (ICommandService)PlatformUI.getWorkbench().getService(ICommandService.class);
			return new RecordingCommand(editor.getEditingDomain(),commandService.getCommand(commandId).getName()) {
				@Override
				protected void doExecute() {
					// The write happens inside doExecute so that the RecordingCommand records this
					// model change in the editor's editing domain.
					image.setBytes(blob);
					log.glpAction(19, Messages.RotateImageCommandHandler_0,imageName,Messages.InvertImageAllCommandHandler_GLP_invertAll,null);
				}
			};
		}
		catch(Exception e){
			// A failure in any step above, including the command name lookup, is logged here and
			// leads to the null return.
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
		}
		return null;
	}

	@Override
	public String getId() {
		return commandId;
	}

}
