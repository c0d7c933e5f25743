/*
 * Builds an editor command that sets the size calibration of the first image in the last active
 * editor's project. getCommandToExecute reads a scale value from the event parameters and creates
 * a calibration from it and the working image's width and height. It returns a non-undoable
 * RecordingCommand for the caller to run, or null on any early exit or exception. When run, the
 * command replaces matching calibrations on the first image, shows a message and refreshes the
 * calibration choice list.
 */
package com.obnozo.labimage.core.preprocessing.commands.handlers;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibrationSize;
import com.obnozo.labimage.core.db.external.utility.LIHelperDatabase;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.preprocessing.commands.commandchoices.ComboCalibrationSizeValues;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

import ij.ImagePlus;

import java.util.Iterator;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * The SizeCalibrationCommandHandler class.
 * 
 */
public class SizeCalibrationCommandHandler extends PreprocessingCommandHandler {

	/** The id. */
	public static String commandId = decode(unmask(""));
	
	/** The log. */
	private static LILog log = new LILog(SizeCalibrationCommandHandler.class);
	
	/** The Constant parameterKey. */
	private static final String parameterKey = decode(unmask(""));
	
	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.preprocessing.commands.handlers.PreprocessingCommandHandler#getCommandToExecute(org.eclipse.core.commands.ExecutionEvent, java.lang.String, com.obnozo.labimage.core.model.datamodelBasics.Img)
	 */
	@Override
	public Command getCommandToExecute(ExecutionEvent event,
			String commandName, Img workingImage) {
		// Any exception thrown below, including a failed number parse, is logged in the catch
		// block and the method falls through to return null.
		try {
			if(LIHelperDatabase.isDeviceCalibrationDatabaseReadOnlyWithDialog(Messages.SizeCalibrationCommandHandler_3))
				return null;

			final ILIEditor editor = LIEditorUtil.getLastEditor();
			if (editor != null == false) return null;

			// The recorded command reads element 0 of the image stack, so an empty stack must stop
			// here.
			if (editor.getProject().getImageStack().isEmpty() == true) return null;

			final Project project =	editor.getProject();
			// Stays -1 when the parameter is absent or is neither a String nor a Double, and is
			// passed on unchanged in that case.
			double scaleResolution = -1;

			//get parameter value
			Object prop = event.getParameters().get(parameterKey);
			// A String such as "0.5" is parsed to 0.5; text that is not a number throws
			// NumberFormatException.
			if (prop instanceof String) {
				scaleResolution = Double.parseDouble((String)prop);
			} 
			if (prop instanceof Double) {
				scaleResolution = (Double)prop;
			} 

			final ImagePlus imagePlus = project.getImagePlus(workingImage);
			// The calibration is created here, before the command is built and outside its
			// recorded change.
			final Calibration calibrationSize = LIHelperCalibrationSize.createCalibrationSizeAndAddToDB(scaleResolution, imagePlus.getWidth(), imagePlus.getHeight(), true);

			if (calibrationSize == null)
				return null;

			// Changes made in doExecute are recorded in a transaction on the editor's editing
			// domain.
			Command cmd = new RecordingCommand(editor.getEditingDomain(), Messages.SizeCalibrationCommandHandler_0) {

				private static final String typeName;

				// decodes the obfuscated calibration type name
				static {
					char[] chars = "".toCharArray();
					int i = 0;
					// Each char is XORed with a key chosen by index mod 5, so indexes 0 and 5 both
					// use 25.
					while (i < chars.length) {
						int key;
						switch (i % 5) {
						case 0:
							key = 25;
							break;
						case 1:
							key = 10;
							break;
						case 2:
							key = 99;
							break;
						case 3:
							key = 109;
							break;
						default:
							key = 60;
							break;
						}
						chars[i] = (char) (chars[i] ^ key);
						i++;
					}
					typeName = new String(chars).intern();
				}
				
				@Override
				protected void doExecute() {
					
					// Removes every calibration on the first image whose type equals typeName;
					// removing through the iterator avoids a ConcurrentModificationException.
					for (Iterator<Calibration> it = ((ExtendedImage)editor.getProject().getImageStack().get(0)).getCalibrations().iterator(); it.hasNext(); )
					{
						Calibration calib = it.next();
						// Calling equals on typeName also handles a calibration with a null type.
						if (typeName.equals(calib.getType()))
						{
							it.remove();
						}
					}
					((ExtendedImage)project.getImageStack().get(0)).getCalibrations().add((Calibration)EcoreUtil.copy(calibrationSize));
					// The dialog opens inside doExecute, so it runs while the command executes.
					MessageDialog.openInformation(
							LIHelperPlatform.getDisplay().getActiveShell(),
							Messages.SizeCalibrationCommandHandler_1, 
							Messages.SizeCalibrationCommandHandler_2);
					// Refreshes the size calibration choices so they can reflect the change.
					ComboCalibrationSizeValues.getInstance().refreshValues();
				}

				@Override
				public boolean canUndo() {
					// Both undo and redo are disabled for this command.
					return false;
				}

				@Override
				public boolean canRedo() {
					return false;
				}

			};
			return cmd;

		} catch (Exception e) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
		}

		return null;
	}

	@Override
	public String getId() {
		return commandId;
	}

	// first step of decoding an obfuscated string literal
	private static char[] unmask(String s) {
		// A string of exactly one char has that char XORed with 0x7a, and decode then XORs it with
		// 90 (0x5A), a net XOR of 0x20; longer or empty strings pass through unchanged.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x7a;
		}
		return chars;
	}

	// second step of decoding an obfuscated string literal
	private static String decode(char[] chars) {
		int i = 0;
		// Index i uses key 90, 113, 6, 78 or 122 by i mod 5, so index 7 uses 6.
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 90;
				break;
			case 1:
				key = 113;
				break;
			case 2:
				key = 6;
				break;
			case 3:
				key = 78;
				break;
			default:
				key = 122;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}
}
