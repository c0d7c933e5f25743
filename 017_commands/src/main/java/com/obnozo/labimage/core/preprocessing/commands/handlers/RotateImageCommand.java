/*
 * Rotates the current image by an angle taken from the command parameter or from the shared
 * spinner values, and acts as a macro command handler backed by this plugin's preference store.
 * getCommandToExecute reads the parameter, stores it in the RotationAngleSpinnerValues, then reads
 * the current value from RotationAngleSpinnerValues.instance. It rotates the project's ImagePlus
 * through rotateImage and serializes it to a blob. The returned RecordingCommand only writes that
 * blob into the Img and logs a GLP action, so the pixels are rotated while the command is built,
 * and the model changes when the caller executes it.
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
import com.obnozo.labimage.core.preprocessing.commands.commandchoices.RotationAngleSpinnerValues;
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
 * The Class RotateImageCommand.
 */
public class RotateImageCommand extends PreprocessingCommandHandler implements ILIMacroCommandHandler {

	/** The command id. */
	public static String commandId = decode(prepareChars(""));
	
	/** The log. */
	private static LILog log = new LILog(RotateImageCommand.class);
	
	/** The parameter name. */
	private static final String parameterName = decode(prepareChars(""));
	
	/**
	 * Rotate image.
	 */
	private ImagePlus rotateImage(ImagePlus imp, int angle) {
		boolean isMacroModeActive = ConvertTo8BitGrayCommandHandler.macroMode != 0;
		
		// Angle 90 turns right and -90 turns left with the processor's quarter-turn methods, each
		// returning at once when macro mode is off; any other angle goes to the free rotation.
		switch (angle) {
		case 90:
			ImageProcessor tempRotateRightIP = imp.getProcessor().rotateRight();
			
			// rotateRight returns a new processor with width and height swapped, which then
			// replaces the old one in imp.
			imp.setProcessor(null, tempRotateRightIP);
			if (!isMacroModeActive)
				return imp;
			//in macro mode continue with the following rotations
		case -90:
			ImageProcessor tempRotateLeftIP = imp.getProcessor().rotateLeft();
			
			imp.setProcessor(null, tempRotateLeftIP);
			if (!isMacroModeActive)
				return imp;
			//in macro mode continue with the free rotation
		default:
			// Absolute cosine and sine make the box size the same for an angle and its negative.
			double radians = angle * Math.PI / 180.0;
			double absCosine = Math.abs(Math.cos(radians));
			double absSine = Math.abs(Math.sin(radians));
			
			int imageWidth = imp.getProcessor().getWidth();
			int imageHeight = imp.getProcessor().getHeight();
			
			//size of the bounding box of the rotated image
			int rotatedImageDrawingWidth = (int) Math.floor(absCosine * imageWidth + absSine * imageHeight);
			int rotatedImageDrawingHeight = (int) Math.floor(absCosine * imageHeight + absSine * imageWidth);
			
			// createProcessor yields a blank processor of the same type in the box size, so the
			// bit depth is kept.
			ImageProcessor rotatedProcessor = imp.getProcessor().createProcessor(rotatedImageDrawingWidth, rotatedImageDrawingHeight);
			
			// Background and fill value 0 make the area outside the rotated image zero.
			rotatedProcessor.setBackgroundValue(0.0);
			rotatedProcessor.setValue(0.0);
			rotatedProcessor.fill();
			// The original is pasted centred using integer division; in the example the offsets
			// are (111 - 100) / 2 = 5 and (93 - 50) / 2 = 21.
			rotatedProcessor.insert(imp.getProcessor(), (int)((rotatedImageDrawingWidth - imageWidth) / 2), (int)((rotatedImageDrawingHeight - imageHeight) / 2));
			rotatedProcessor.setInterpolate(true);
			// Interpolation smooths pixel values, and rotate turns the content about the centre
			// inside the enlarged canvas.
			rotatedProcessor.rotate(angle);
			
			imp.setProcessor(null, rotatedProcessor);
		}
		return imp;
	}
	
	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler#getPreferenceStore()
	 */
	@Override
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}
	
	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler#getMacroFeatureID()
	 */
	@Override
	public int getMacroFeatureID() {
		return -1;
	}
	
	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.preprocessing.commands.handlers.PreprocessingCommandHandler#getCommandToExecute(org.eclipse.core.commands.ExecutionEvent, java.lang.String, com.obnozo.labimage.core.model.datamodelBasics.Img)
	 */
	@Override
	public Command getCommandToExecute(ExecutionEvent event, String imageName, Img image) {
		try {
			//Get the angle parameter
			String stringAngle = (String) event.getParameter(parameterName); 
			// The values come from the command's parameter definition, so the cast needs that
			// parameter to supply RotationAngleSpinnerValues; a different type throws
			// ClassCastException, which is caught and logged below.
			final RotationAngleSpinnerValues rotAngleSpinnerValues = (RotationAngleSpinnerValues) event.getCommand().getParameter(parameterName).getValues();
			
			//If an angle was passed as parameter, set it to the RotationAngleSpinnerValues
			if (stringAngle instanceof String) {
				int angle = Integer.parseInt(stringAngle);
				rotAngleSpinnerValues.setSelection2(angle);
			}
			
			// The double is truncated when passed to rotateImage, for example 45.7 becomes 45,
			// while the GLP text shows the untruncated value.
			final double angle = RotationAngleSpinnerValues.instance.getCurrentValue();
			
			// Zero means nothing to do: no command is returned and the image is left unchanged.
			if (angle == 0.0)
				return null;
			
			ILIEditor editor = LIEditorUtil.getLastEditor();
			
			if (editor != null && editor.getProject() != null) {
				ImagePlus imp = editor.getProject().getImagePlus(image);
				
				// The rotation happens here, before any command runs, on the ImagePlus the project
				// returns for this image.
				imp = rotateImage(imp, (int) angle);
				
				// The blob is computed once and captured as final, so executing the command writes
				// exactly these bytes.
				final byte[] blob = LIImageBlobConverter.convertToBlob(imp);
				ICommandService commandService  = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
				// The command label is the name of the command registered under commandId in the
				// workbench command service.
				RecordingCommand cmd = new RecordingCommand(editor.getEditingDomain(), commandService.getCommand(commandId).getName()) {
					@Override
					protected void doExecute() {

						image.setBytes(blob);
												
						log.glpAction(
								19,
								Messages.RotateImageCommandHandler_0,
								imageName,
								Messages.RotateImageCommandHandler_2,
								new String[] {
						              Messages.RotateImageCommandHandler_GLP_rotate + angle + Messages.RotateImageCommandHandler_GLP_degree
									});
					}
				};
				// The caller has to execute the returned command; without an editor or a project,
				// null is returned.
				return cmd;
			}
		} catch (Exception e) {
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
	 * Prepares an encoded string for decoding; a single character gets an extra mask.
	 */
	private static char[] prepareChars(String encoded) {
		char[] chars = encoded.toCharArray();
		// A one-character input gets an extra XOR with 0x60 before decode applies its key; longer
		// inputs pass through unchanged, and decode then works on this same array.
		if (chars.length == 1) {
			chars[0] ^= 0x60;
		}
		return chars;
	}

	/**
	 * Decodes an encoded string constant.
	 */
	private static String decode(char[] chars) {
		// Changes the given array in place, XORing each character with the key for its index
		// modulo 5, then interns the result.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 91;
				break;
			case 1:
				key = 125;
				break;
			case 2:
				key = 51;
				break;
			case 3:
				key = 24;
				break;
			default:
				key = 96;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
