/*
 * Builds an undoable command that turns the current image 90 degrees to the left. Nothing changes
 * until the caller executes the returned RecordingCommand. doExecute then fetches the project's
 * ImagePlus for the Img, swaps in the left-rotated processor, writes the serialized bytes back
 * into the Img and records a GLP action. Null is returned when there is no editor or project, or
 * when building the command throws.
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
 * The Class RotateLeftCommand.
 */
public class RotateLeftCommand extends PreprocessingCommandHandler {

	/** The command id. */
	public static String commandId = decode("");
	
	/** The log. */
	private static LILog log = new LILog(RotateLeftCommand.class);
	
	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.preprocessing.commands.handlers.PreprocessingCommandHandler#getCommandToExecute(org.eclipse.core.commands.ExecutionEvent, java.lang.String, com.obnozo.labimage.core.model.datamodelBasics.Img)
	 */
	@Override
	public Command getCommandToExecute(ExecutionEvent event, final String imageName, final Img image) {
		try {
			final ILIEditor editor = LIEditorUtil.getLastEditor();
			
			// The editor is checked now, but the ImagePlus is fetched only when the command runs,
			// so it reflects the image at that time.
			if (editor != null && editor.getProject() != null) {
				ICommandService commandService  = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
				// The label is the name of the command registered under commandId in the workbench
				// command service.
				RecordingCommand cmd = new RecordingCommand(editor.getEditingDomain(), commandService.getCommand(commandId).getName()) {
					@Override
					protected void doExecute() {
						
						//Get ImagePlus and rotate by 90 degrees
						ImagePlus imp = editor.getProject().getImagePlus(image);
						// rotateLeft returns a new processor with width and height swapped, for
						// example 640 x 480 becomes 480 x 640, and it replaces the old one in imp.
						imp.setProcessor(null, imp.getProcessor().rotateLeft());

						//Convert to byte[] and save to blob
						byte[] blob = LIImageBlobConverter.convertToBlob(imp);
						// The Img bytes are the model state; setting them inside doExecute lets
						// the editing domain record the change.
						image.setBytes(blob);
						
						log.glpAction(
								19,
								Messages.RotateImageCommandHandler_0,
								imageName,
								Messages.RotateImageCommandHandler_2,
								new String[] {
						              Messages.RotateImageLeft90CommandHandler_GLP_rotateMinus90
									});
					}
				};
				return cmd;
			}
		} catch (Exception e) {
			// Only exceptions while building the command are caught here; anything thrown inside
			// doExecute happens later, when the command is executed.
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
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
		// Each character is XORed with the key for its index modulo 5; the interned result serves
		// as the command id.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 10;
				break;
			case 1:
				key = 19;
				break;
			case 2:
				key = 126;
				break;
			case 3:
				key = 32;
				break;
			default:
				key = 27;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
