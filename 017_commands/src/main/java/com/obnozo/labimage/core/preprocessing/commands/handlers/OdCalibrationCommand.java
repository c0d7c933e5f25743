/*
 * Handles the OD calibration command for the image shown in the last active editor.
 * getCommandToExecute first makes sure the image has an 8-bit or 16-bit processor, running the
 * 8-bit gray conversion command when convertImage allows it. It then opens an ODCalibrationDialog
 * on an ImagePlus built from the Img's stored bytes. When the dialog is confirmed, postExecution
 * runs a RecordingCommand on the editor's command stack that writes the calibrated pixels back
 * into the Img, replaces stored calibrations of the same type on the first image of the project's
 * stack, and writes a GLP log entry. Every path of getCommandToExecute returns null, so the work
 * is done inside it rather than by a returned command.
 */
package com.obnozo.labimage.core.preprocessing.commands.handlers;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;
import com.obnozo.labimage.core.preprocessing.commands.filterdialog.ODCalibrationDialog;

import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ShortProcessor;

import java.util.Iterator;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;

/**
 * The Class OdCalibrationCommand.
 */
public class OdCalibrationCommand extends PreprocessingCommandHandler {

	/** The command id. */
	public static String commandId = decodeId("");
	
	/** The log. */
	private static LILog log = new LILog(OdCalibrationCommand.class);
	
	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.preprocessing.commands.handlers.PreprocessingCommandHandler#getCommandToExecute(org.eclipse.core.commands.ExecutionEvent, java.lang.String, com.obnozo.labimage.core.model.datamodelBasics.Img)
	 */
	@Override
	public Command getCommandToExecute(ExecutionEvent event, String imageName,
			Img image) {
		try {
			ILIEditor editor = LIEditorUtil.getLastEditor();

			// Without an editor or a project nothing happens and null is returned; getImagePlus
			// below needs the project.
			if (editor != null && editor.getProject() != null) {
				ImagePlus imp = editor.getProject().getImagePlus(image);
				//Only 8-bit or 16-bit images are calibrated directly, other images have to be converted first
				if (!(imp.getProcessor() instanceof ShortProcessor) && !(imp.getProcessor() instanceof ByteProcessor)) {
					// In this class convertImage returns false, so other processor types get the
					// error dialog and null; a subclass can override it to allow the conversion.
					boolean isConversionSupported = convertImage();
					
					if (isConversionSupported) {
						// Runs the registered conversion command by its id with no parameters; the
						// dialog below works on an ImagePlus rebuilt from image.getBytes(), not on
						// this imp.
						LIHelperPlatform.executeCommand(ConvertTo8BitGrayCommandHandler.commandId, null);
					} else {
						//openErrorMessage
						MessageDialog.openError(
								LIHelperPlatform.getDisplay().getActiveShell(), 
								Messages.ODCalibrationCommandHandler_0, 
								Messages.ODCalibrationCommandHandler_1);
						return null;
					}

					if (ConvertTo8BitGrayCommandHandler.macroMode != 0) {
						MessageDialog.openError(
								LIHelperPlatform.getDisplay().getActiveShell(), 
								Messages.ODCalibrationCommandHandler_0, 
								Messages.ODCalibrationCommandHandler_1);
						return null;
					}
				}
				// Replaces imp with one built from the Img's stored bytes; this is the instance
				// the dialog sees and the one postExecution calibrates and writes back.
				imp = LIImageBlobConverter.convertToImagePlus(image.getBytes());
				ODCalibrationDialog dialog = new ODCalibrationDialog(imp);
				// Only a confirmed dialog leads to changes; on cancel the image and its
				// calibrations stay as they were.
				if (dialog.open() == Window.OK) {
					postExecution(editor, dialog.getCalibration(), imp, image, imageName);
				}
			}
		} catch (Exception e) {
			// Any exception, for example from a null ImagePlus or from the conversion, is logged
			// and the method still returns null.
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
		}
		return null;
	}
	
	/**
	 * Convert image.
	 *
	 * @return true, if successful
	 */
	protected boolean convertImage() {
		// Returning false means images that are neither 8-bit nor 16-bit are rejected with an
		// error message instead of being converted.
		return false;
	}

	/**
	 * Post execution.
	 *
	 * @param editor the editor
	 * @param calibration the calibration
	 * @param imp the imp
	 * @param image the image
	 * @param imageName the image name
	 */
	protected void postExecution(ILIEditor editor, final Calibration calibration, final ImagePlus imp, final Img image, final String imageName) {
		// With a null editor nothing is executed, so the calibration is neither applied to the
		// pixels nor stored.
		if (editor != null) {
			// Running the change as a RecordingCommand on the editing domain's command stack
			// records all model changes below as one undoable step.
			RecordingCommand cmd = new RecordingCommand(editor.getEditingDomain(), Messages.SizeCalibrationDialog_applyODCommandName) {
				// Type string compared with each stored calibration's getType() to pick the
				// entries this command replaces.
				private final static String calibrationType = decodeCalibrationType("");
				@Override
				protected void doExecute() {
					//Convert the ImagePlus into a byte[] and set it again to the image
					boolean isMacroModeActive = ConvertTo8BitGrayCommandHandler.macroMode != 0;
					
					// Order matters: the blob is taken from imp only after the calibration has
					// been set on it.
					LIHelperCalibration.setCalibrationToImagePlus(calibration, imp);
					
					byte[] blob = LIImageBlobConverter.convertToBlob(imp);
					image.setBytes(blob);
					
					//remove existing calibration; in macro mode the first entry is taken without checking for a next one
					Iterator<Calibration> it = ((ExtendedImage)editor.getProject().getImageStack().get(0)).getCalibrations().iterator();
					boolean checkNext = !isMacroModeActive;
					while (!checkNext || it.hasNext()) {
						checkNext = true;
						Calibration cal = it.next();
						// Removal goes through the iterator so the list can change while it is
						// walked; calibrations of other types are kept.
						if (calibrationType.equals(cal.getType())) {
							it.remove();
						}
					}
					//Add calibration to image
					((ExtendedImage)editor.getProject().getImageStack().get(0)).getCalibrations().add(calibration);
					
					// GLP entry for this calibration and image name, labelled with the OD action
					// message.
					log.glpAction(LIHelperCalibration.createLIGlpObject(
							calibration, imageName, Messages.ODCalibrationDialog_GLP_OD_Action, new int[] {0, -1}));
				}
			};
			// Executing on the command stack runs doExecute now; the anonymous command captures
			// calibration, imp, image and imageName, which is why they are final.
			editor.getEditingDomain().getCommandStack().execute(cmd);
		}
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.preprocessing.commands.handlers.PreprocessingCommandHandler#getId()
	 */
	@Override
	public String getId() {
		return commandId;
	}

	/**
	 * Decodes the encoded command id.
	 */
	private static String decodeId(String encoded) {
		char[] chars = encoded.toCharArray();
		// Each character is XORed with one of five keys chosen by its index modulo 5, and the
		// result is interned; applying the same method twice gives back the input.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 65;
				break;
			case 1:
				key = 90;
				break;
			case 2:
				key = 51;
				break;
			case 3:
				key = 18;
				break;
			default:
				key = 48;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Decodes the encoded calibration type.
	 */
	private static String decodeCalibrationType(String encoded) {
		char[] chars = encoded.toCharArray();
		// Same scheme as decodeId, with its own five keys cycling by index modulo 5.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 65;
				break;
			case 1:
				key = 43;
				break;
			case 2:
				key = 19;
				break;
			case 3:
				key = 84;
				break;
			default:
				key = 13;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
