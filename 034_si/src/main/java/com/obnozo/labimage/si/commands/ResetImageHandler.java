/*
 * Resets an image diagram editor's project to its first stored image, optionally deleting the
 * diagram's children first, and reapplies the device calibration when the device class asks for
 * it. execute decides whether children must be removed and asks for confirmation when there are
 * any. runResetWithProgress then runs deletion and reset inside one recording command on the
 * editor's command stack, under a progress dialog that cannot be canceled. resetToOriginal writes
 * a duplicate of the first image into the project's second image slot, may overwrite it with a
 * converted and calibrated copy, and logs each step as GLP entries. Text constants come from two
 * static helpers that XOR character arrays.
 */
package com.obnozo.labimage.si.commands;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerProjectCreation;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.helper.external.Messages;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.glp.LIGlpObject;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;
import com.obnozo.labimage.si.actions.SiDeleteAction;
import com.obnozo.labimage.si.editor.ImageDiagramEditor;
import com.obnozo.labimage.si.helper.HelperSi;

import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.util.Locale;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;

public class ResetImageHandler extends AbstractHandler {

	/**
	 * Built once at class load through the same XOR helpers used for decodedStrings.
	 */
	public static String title = xorToString(toXorChars(""));

	private static LILog logger = new LILog(ResetImageHandler.class);

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent
	 * )
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ILIEditor editor = LIEditorUtil.getLastEditor();

		// Any other editor type leaves the command a no-op; the handler returns null on every
		// path.
		if (editor instanceof ImageDiagramEditor) {
			if (((ImageDiagramEditor) editor).getDiagramEditPart().getChildren().size() > 0) {
				// When the diagram has children the user must confirm their deletion; declining
				// returns before anything changes.
				if (MessageDialog.openConfirm(
						LIHelperPlatform.getDisplay().getActiveShell(),
						Messages.DeleteRoisDialogTitle, 
						Messages.DeleteRoisDialogMessage)) {
					runResetWithProgress(event, (ImageDiagramEditor)editor, true);
				} else {
					return null;
				}
			} else {
				runResetWithProgress(event, (ImageDiagramEditor)editor, false);
			}
		}
		
		return null;
	}

	private void runResetWithProgress(final ExecutionEvent event, final ImageDiagramEditor editor, final boolean removeChildren) {
		ProgressMonitorDialog markingDialog = new ProgressMonitorDialog(
				LIHelperPlatform.getDisplay().getActiveShell());
		
		try {
			// fork is true, so the runnable runs off the UI thread, and cancelable is false, so
			// the user cannot cancel the monitor.
			markingDialog.run(true, false,
				new IRunnableWithProgress() {
					public void run(final IProgressMonitor monitor)
							throws InvocationTargetException, InterruptedException {

						// STOP_ON_FAILURE is saved before a nonzero HelperSi.debugFlag flips it;
						// the saved value, not the flipped one, decides at the end whether
						// debugFlag is incremented.
						boolean stopOnNegativ = LicensedCommandHandler.STOP_ON_FAILURE;
						if (HelperSi.debugFlag != 0)
							LicensedCommandHandler.STOP_ON_FAILURE = !LicensedCommandHandler.STOP_ON_FAILURE;
						
						// Do the "execution".
						editor.getEditingDomain().getCommandStack().execute(
								new RecordingCommand(editor.getEditingDomain(), 
										removeChildren ? Messages.ResetToOriginalImage_0 : Messages.ResetToOriginalImage_1) {
									// Deletion and reset run inside one RecordingCommand, so they
									// land as a single entry on the editing domain's stack,
									// labelled according to removeChildren.
									protected void doExecute() {
										monitor.beginTask(Messages.ResetToOriginalImage_1, IProgressMonitor.UNKNOWN);
										// The delete command is executed directly inside the
										// recording rather than pushed as its own stack entry.
										if (removeChildren) {
											(new SiDeleteAction(editor, 0)).createCommand(editor.getDiagramEditPart().getChildren()).execute();
										}
										resetToOriginal(event, editor);
									}
								});
						
						if (stopOnNegativ)
							HelperSi.debugFlag++;	
					}	
				});
		} catch (InvocationTargetException e) {
			// Failures inside the runnable arrive wrapped and are only printed; the caller
			// receives no signal.
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// done is called even after a failure so the monitor's task is closed.
			if (null != markingDialog && null != markingDialog.getProgressMonitor())
				markingDialog.getProgressMonitor().done();
		}
	}

	final void resetToOriginal(ExecutionEvent event, ImageDiagramEditor editor) {
		// reset to original image without calibration
		boolean stopOnNegativ = LicensedCommandHandler.STOP_ON_FAILURE;
		ImagePlus ip = HelperSi.getFirstImagePlus(editor.getProject());
		// Duplicating leaves the first image's processor untouched while the copy is stored as the
		// second image.
		ImageProcessor ipr = ip.getProcessor().duplicate();

		HelperSi.setSecondImageBytes(editor.getProject(), LIImageBlobConverter.convertToBlob(new ImagePlus("", (ImageProcessor)ipr)));
		
		// 19 is the GLP command code, the same one passed to the LIGlpObject below.
		int cmd = 19;
		
		logger.glpAction(cmd, com.obnozo.labimage.core.preprocessing.commands.external.Messages.RotateImageCommandHandler_0, decodedStrings[0], com.obnozo.labimage.core.preprocessing.commands.external.Messages.ResetAll2OriginalImageCommandHandler_GLP_resetAllToOriginal, null);
		
		// Only the first entry of the image stack is consulted for the device and its calibration;
		// the cast assumes it is an ExtendedImage.
		ExtendedImage actual = (ExtendedImage) editor.getProject().getImageStack().get(0);
		// set calibration, converting the bit depth if needed
		if (actual.getDeviceInstance() != null && actual.getDeviceInstance().getCurrentCalibration() != null && LIHelperDevices.getDeviceClassFromDeviceId(actual.getDeviceInstance().getDevice().getId()).shouldCalibrationSetToImage()) {
			ImageProcessor ipCal = ip.getProcessor().duplicate();
			boolean setCalToImage = true;

			// 16-bit and 8-bit gray processors take the calibration as they are; other types, such
			// as color or float, need the user's choice.
			if ((ipCal instanceof ShortProcessor) || (ipCal instanceof ByteProcessor)) {
				setCalToImage = true;				
			} else {
				// user input needed
				int convPrefs = LIHelperDevices.askForConversionPreference();
				// Any value other than 257 or 256 leaves setCalToImage true and ipCal unconverted,
				// so the calibration is applied at the original bit depth.
				switch (convPrefs) {
				case 257:
					setCalToImage = false;
					break;
				case 256:
					setCalToImage = true;
					// Example: a ColorProcessor becomes 8-bit and a FloatProcessor 16-bit, both
					// scaled; the two checks cannot both match, since convertToByte yields a
					// ByteProcessor.
					if (ipCal instanceof ColorProcessor) {
						ipCal = ipCal.convertToByte(true);
					}
					
					if (ipCal instanceof FloatProcessor) {
						ipCal = ipCal.convertToShort(true);
					}

					// The converted copy replaces the second image at once, so it remains even if
					// calibration is later skipped or fails.
					HelperSi.setSecondImageBytes(editor.getProject(), LIImageBlobConverter.convertToBlob(new ImagePlus("", (ImageProcessor)ipCal)));
					LIAbstractCommandHandlerProjectCreation.getLogger().addPreGlpLog(new LIGlpObject(19, 
							decodedStrings[0], 
							com.obnozo.labimage.si.external.Messages.CommandHandlerProjectCreationSi_0, 
							com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_GLP_convertAll8Bit, 
							new String[]{
									NLS.bind(com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_0, String.valueOf(ip.getBitDepth()), String.valueOf(ipCal.getBitDepth())),
									new StringBuilder(com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_ScaleGlpParam).append(" ").append(setCalToImage).toString()
							}, 
							LILog.getProjectId(), LILog.getSchemaId()));
					// The STOP_ON_FAILURE value read at method start turns calibration off here,
					// after the conversion and its logging have already happened.
					if (stopOnNegativ) {
						setCalToImage = false;
					}
					break;
				}
			}
			
			if (setCalToImage) {
				Calibration cal = actual.getDeviceInstance().getCurrentCalibration();
				ImagePlus calibrated = new ImagePlus("", (ImageProcessor)ipCal);
				// Project and settings change only when setting the calibration onto the ImagePlus
				// reports success; otherwise the earlier second image remains.
				if (LIHelperCalibration.setCalibrationToImagePlus(actual.getDeviceInstance().getCurrentCalibration(), calibrated)) {
					HelperSi.setSecondImageBytes(editor.getProject(), LIImageBlobConverter.convertToBlob(calibrated));
					// add settings
					actual.getSettings().add(LIHelperBasics.createSettingAndSettingValue(decodedStrings[1], cal.getId()));

					// The GLP description is built from a message, the calibration date in short
					// date and long time of the default locale, another message, the device name,
					// and then the instance name between two copies of AbstractDevice_1.
					StringBuffer buffer = new StringBuffer(com.obnozo.labimage.core.diagram.external.Messages.CreateProjectCommandHandler_0);
					buffer.append(" ").append(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG, Locale.getDefault()).format(actual.getDeviceInstance().getCurrentCalibration().getDate()));
					buffer.append("").append(" ").append(com.obnozo.labimage.core.diagram.external.Messages.CreateProjectCommandHandler_4).append(" ");
					buffer.append(LIHelperDevices.getDeviceNameFromDeviceId(actual.getDeviceInstance().getDevice().getId())).append(" ");
					buffer.append(com.obnozo.labimage.core.diagram.external.Messages.AbstractDevice_1).append(actual.getDeviceInstance().getName()).append(com.obnozo.labimage.core.diagram.external.Messages.AbstractDevice_1);

					LIAbstractCommandHandlerProjectCreation.getLogger().addPreGlpLog(LIHelperCalibration.createLIGlpObject(actual.getDeviceInstance().getCurrentCalibration(),
							com.obnozo.labimage.si.external.Messages.CommandHandlerProjectCreationSi_0, 
							buffer.toString(), new int[]{0, -1}));
				}
			}
		}
	}

	/**
	 * Index 0 is the GLP argument shared by both log calls; index 1 is the key of the calibration
	 * setting stored on the image.
	 */
	private static final String[] decodedStrings = new String[2];
	static {
		decodedStrings[0] = xorToString(toXorChars(""));
		decodedStrings[1] = xorToString(toXorChars(""));
	}

	// decoding of the obfuscated string constants
	private static char[] toXorChars(String val) {
		char[] chars = val.toCharArray();
		// Arrays of length zero, or of two or more, come back unchanged; only a single character
		// is XORed with 0x6c before the cyclic pass.
		if (chars.length >= 2 || chars.length == 0) {
			return chars;
		}
		char chr = chars[0];
		chr ^= 0x6c;
		chars[0] = chr;
		return chars;
	}

	private static String xorToString(char[] xorchars) {
		final int len = xorchars.length;

		// Each character is XORed in place with one of five fixed keys chosen by i % 5; for
		// example, index 7 uses the case 2 key.
		for (int i = 0; i < len; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 89;
				break;
			case 1:
				key = 118;
				break;
			case 2:
				key = 119;
				break;
			case 3:
				key = 107;
				break;
			default:
				key = 108;
				break;
			}
			char c = (char) (xorchars[i] ^ key);
			xorchars[i] = c;
		}

		// Interning makes equal results share one String instance.
		return (new String(xorchars)).intern();
	}
}
