/*
 * Turns an image that is not 8-bit into 8-bit grayscale as an undoable edit. It takes the image's
 * ImagePlus from the last editor's project, converts its processor to bytes with scaling and
 * encodes the result as a blob before any command runs. The returned RecordingCommand stores that
 * blob in the Img and logs the bit depths before and after. A ByteProcessor image, a missing
 * editor or project, or any exception gives null.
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
import ij.process.ByteProcessor;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

public class ConvertTo8BitGrayCommandHandler extends PreprocessingCommandHandler
		implements ILIMacroCommandHandler {

	public static String commandId = decode("");  //$NON-NLS-1$ 
	private static LILog log = new LILog(ConvertTo8BitGrayCommandHandler.class);
	
	/**
	 * Shared mutable flag; BrightnessContrastCommandHandler treats any non-zero value as macro
	 * mode, forcing a 0..255 range and flipping its verbose flag.
	 */
	public static int macroMode = 0;
	
	/**
	 * Preference store of this plug-in's Activator.
	 */
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}
	
	@Override
	public int getMacroFeatureID() {
		return -1;
	}

	@Override
	public Command getCommandToExecute(ExecutionEvent event, final String imageName, final Img image) {
		try {
			// check conditions for ImageJ command
			boolean validImageType = false; 
			ILIEditor editor = LIEditorUtil.getLastEditor();
			if(editor == null || editor.getProject() == null)
				return null;
			final ImagePlus imp = editor.getProject().getImagePlus(image);
			// Only images not already held by a ByteProcessor are converted; an 8-bit gray image
			// yields null and no command.
			validImageType = !(imp.getProcessor() instanceof ByteProcessor); 
						
			if(!validImageType)
				return null;

			// convertToByte(true) scales the processor's current min..max range onto 0..255, e.g.
			// 16-bit values 0..4095 map to 0..255.
			final ImagePlus impDuplicated = new ImagePlus( null, imp.getProcessor().convertToByte(true) );
				
			final byte[] blob = LIImageBlobConverter.convertToBlob(impDuplicated);
			
			final ICommandService commandService = 
				(ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
			
			return new RecordingCommand(editor.getEditingDomain(),
					commandService.getCommand(commandId).getName()) {
				
				@Override
				protected void doExecute() {
					image.setBytes(blob);
					// Both bit depths are read at execution time, e.g. 16 and 8 for a 16-bit
					// source; the scale parameter is always logged as true, matching the
					// convertToByte call.
					log.glpAction(19, 
							Messages.RotateImageCommandHandler_0, 
							imageName, 
							Messages.ConvertTo8BitGrayCommandHandler_GLP_convertAll8Bit,
							new String[] {
							NLS.bind(
									Messages.ConvertTo8BitGrayCommandHandler_0,
									new String[] { String.valueOf(imp.getBitDepth()),
											String.valueOf(impDuplicated.getBitDepth()) }),
							Messages.ConvertTo8BitGrayCommandHandler_ScaleGlpParam + true }); 
				}
				
			};

		} catch (Exception e) {
			// Any failure, including an undefined command id in getName, is logged here and the
			// method falls through to return null.
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
		}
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
		// Same index-modulo-5 XOR cycle as the other handlers, with this class's own keys, e.g.
		// index 1 uses key 97; the result is interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 59;
				break;
			case 1:
				key = 97;
				break;
			case 2:
				key = 122;
				break;
			case 3:
				key = 112;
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
