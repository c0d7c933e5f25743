package com.obnozo.labimage.core.preprocessing.commands.handlers;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.preprocessing.commands.Activator;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

import ij.ImagePlus;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * Handles the import of a calibration file for an image.
 *
 */
public class ImportCalibrationCommandHandler extends PreprocessingCommandHandler implements ILIMacroCommandHandler{

	
	/** ID of the command as defined in extension point org.eclipse.ui.commands */
	public static String commandId; 

	/** Masked string constants, decoded on class initialization */
	private static final String[] strings;

	static {
		strings = new String[] { decode(toChars("")), decode(toChars("")) };
		commandId = decode(toChars(""));
	}

	/** Logging */
	private static LILog log = new LILog(ImportCalibrationCommandHandler.class);
	
	private String calibrationFilePath;
	
	

	/**
	 * Reads a calibration file, applies it to the image and adds it to the calibrations of the first image of the project
	 */
	@Override
	public Command getCommandToExecute(ExecutionEvent event, final String imageName,final Img image) {
	
		try {
			calibrationFilePath = event.getParameter(strings[0]);

			if (calibrationFilePath == null)
				calibrationFilePath = chooseCalibrationFile();

			if (calibrationFilePath == null)
				return null;

			ILIEditor editor = LIEditorUtil.getLastEditor();
			if (editor == null || editor.getProject() == null || editor.getProject().getImageStack().isEmpty())
				return null;

			Calibration calibration = LIHelperCalibration.readCalibrationFromFile(calibrationFilePath);
			ImagePlus imp = editor.getProject().getImagePlus(image);
			LIHelperCalibration.setCalibrationToImagePlus(calibration, imp);
			
			final byte[] blob = LIImageBlobConverter.convertToBlob(imp);

			ICommandService commandService = (ICommandService)PlatformUI.getWorkbench().getService(ICommandService.class);
			return new RecordingCommand(editor.getEditingDomain(),commandService.getCommand(commandId).getName()) {
				@Override
				protected void doExecute() {
					if (calibration != null) {
						((ExtendedImage) editor.getProject().getImageStack().get(0)).getCalibrations().add(calibration);
						
						image.setBytes(blob);
						log.glpAction(LIHelperCalibration.createLIGlpObject(calibration, imageName, Messages.ImportCalibrationCommandHandler_GLP_applyCalFromFile+calibrationFilePath, new int[] {0, -1}));
						
					}
				}
			};

		}
		catch(Exception e) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
		}
		return null;
		
	}

	
    
	
	/**
	 * Open a dialog that lets the user select a calibration file
	 * 
	 * @return The calibration file selected by the user
	 */
	private String chooseCalibrationFile() {
		FileDialog fd = new FileDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), SWT.OPEN);
		fd.setText(Messages.ImportCalibrationCommandHandler_dialogOpenLICDTitle);
		String[] filterExt = { strings[1] };
	    fd.setFilterExtensions(filterExt);
	    String[] filterNames = { Messages.ImportCalibrationCommandHandler_LICDFileTypeDescription };
	    fd.setFilterNames(filterNames);
	    return fd.open(); 
	}

	
	
	/**
	 * Returns the preference store of this plug-in
	 */
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}
	

	/**
	 * @return -1 (macro command)
	 */
	@Override
	public int getMacroFeatureID() {
		return -1;
	}


	@Override
	public String getId() {
		return commandId;
	}


	/**
	 * Converts a masked string constant to characters, unmasking the first character of one-character strings
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x2e;
		return chars;
	}

	/**
	 * Reverses the character masking applied to the string constants
	 */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 25;
					break;
				case 1:
					key = 44;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 46;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
