/*
 * Resets the working image of the last active analysis editor to a fresh copy of the project's
 * first image. If the diagram has children, the user must confirm first, and those children are
 * deleted. execute decides whether deletion is needed. runResetCommand runs the work under a
 * ProgressMonitorDialog as one RecordingCommand on the editing domain's command stack.
 * resetToOriginalImage writes the copy into the second image slot and logs a GLP action. It then
 * calibrates the image when the first stacked image's device has a current calibration and its
 * device class asks for calibration to be applied. Before calibrating, it may convert colour or
 * float images at the user's choice.
 */
package com.obnozo.labimage.cc.classify;

import com.obnozo.labimage.cc.actions.DeleteCcAction;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.helper.external.Messages;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.glp.LIGlpObject;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;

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
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;

public class ResetImageHandler extends AbstractHandler {
	/**
	 * strings[0] is the setting name under which the calibration id is stored, and strings[1] is
	 * passed to both GLP log calls.
	 */
	private static final String[] strings = { decode(""), decode("") };
	public static String identifier = decode("");
    private static LILog log = new LILog(ResetImageHandler.class);

	public ResetImageHandler() {
	}
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if(editor instanceof AnalysisDiagramEditor){
			boolean runDeleteCommand = false;
			// Confirmation is asked only when the diagram has children. If the user cancels, null
			// is returned with nothing changed. An empty diagram is reset without any deletion
			// step.
			if(((AnalysisDiagramEditor)editor).getDiagramEditPart().getChildren().size()>0){
				runDeleteCommand = MessageDialog.openConfirm(LIHelperPlatform.getDisplay().getActiveShell(), Messages.DeleteRoisDialogTitle, Messages.DeleteRoisDialogMessage);
				if(runDeleteCommand){
		    		runResetCommand(event, (AnalysisDiagramEditor)editor, true);
				}
				else{
					return null;
				}
			}
			else{
	    		runResetCommand(event, (AnalysisDiagramEditor)editor, false);
			}
		}
		return null;
	}
	
	//wrap it in runnable for passing the monitor object
	private void runResetCommand(final ExecutionEvent event, final AnalysisDiagramEditor editor, final boolean removeChildren){
		//run commands inside runnable with progress monitor
    	ProgressMonitorDialog dialog = new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell());
        try {
			// With fork false and cancelable false, the runnable runs on the UI thread and the
			// user cannot cancel it.
			dialog.run(false, false, new IRunnableWithProgress() {
				@Override
				public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					// Deletion and reset are recorded in one RecordingCommand, so they form one
					// write transaction on the editing domain and one entry on its command stack.
					// The label depends on whether children are removed.
					editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain(), removeChildren?Messages.ResetToOriginalImage_0:Messages.ResetToOriginalImage_1) {
						@Override
						protected void doExecute() {
							monitor.beginTask(Messages.ResetToOriginalImage_1, IProgressMonitor.UNKNOWN);
							if(removeChildren){
								DeleteCcAction action = new DeleteCcAction(editor, true);
								// The delete command is built from the current children and
								// executed directly inside the recording, not pushed as a separate
								// stack entry.
								Command cmd = action.createCommand(editor.getDiagramEditPart().getChildren());
								cmd.execute();
							}
							resetToOriginalImage(event, editor);
						}
					});
				}
			});
        } catch (InvocationTargetException e) {
			e.printStackTrace();
        } catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
	        if (dialog != null && dialog.getProgressMonitor() != null) {
	        	dialog.getProgressMonitor().done();
	        }
		}
    }

	@SuppressWarnings("synthetic-access")
	final void resetToOriginalImage(final ExecutionEvent event,
			final AnalysisDiagramEditor editor) {
		
		// The processor is duplicated so that later writes never touch the pixels of the stored
		// first image.
		ImagePlus originalImp = CcHelper.getFirstImagePlus(editor.getProject());
		ImageProcessor baseProcessor = originalImp.getProcessor().duplicate();

		//set original image to the second image
		CcHelper.setSecondImageBytes(editor.getProject(), LIImageBlobConverter.convertToBlob(new ImagePlus(new String(), baseProcessor)));

		// This GLP entry records the reset itself. It is written whether or not a calibration
		// follows.
		log.glpAction(19,
				com.obnozo.labimage.core.preprocessing.commands.external.Messages.RotateImageCommandHandler_0,
				strings[1],
				com.obnozo.labimage.core.preprocessing.commands.external.Messages.ResetAll2OriginalImageCommandHandler_GLP_resetAllToOriginal,
				null);

		//in case a calibration is set to the imagePlus before, set new calibration to the imagePlus. 
		ExtendedImage eImage = (ExtendedImage) editor.getProject().getImageStack().get(0);
		// calibrationApplied becomes true only when all three conditions below hold. It can be
		// turned off again by the user's conversion choice.
		boolean calibrationApplied = false;
		// Short-circuit order matters: the device instance is checked for null before its
		// calibration is read, and the calibration is checked before the device class is asked.
		if (eImage.getDeviceInstance() != null && eImage.getDeviceInstance().getCurrentCalibration() != null && LIHelperDevices.getDeviceClassFromDeviceId(eImage.getDeviceInstance().getDevice().getId()).shouldCalibrationSetToImage()) {
			calibrationApplied = true;
			// Calibration works on its own duplicate, so the plain copy already stored in the
			// second slot stays as it is unless a later step replaces it.
			ImageProcessor calibratedImg = originalImp.getProcessor().duplicate();
        	// Byte and short processors go straight to calibration. Colour and float images first
        	// need the user's conversion preference.
        	if (!(calibratedImg instanceof ShortProcessor) && !(calibratedImg instanceof ByteProcessor)) {
        		//ask for conversion
	        	switch (LIHelperDevices.askForConversionPreference()) {
	    		// With 256, a colour image becomes 8-bit and a float image becomes 16-bit, both
	    		// scaled. The converted image then replaces the second slot and the conversion is
	    		// logged with old and new bit depths, for example 32 and 16 for a float image.
	    		// With 257, calibration is skipped and the plain copy remains. Any other value
	    		// keeps calibration on, unconverted.
	    		case 256:
	        		if (calibratedImg instanceof ColorProcessor) {
	        			calibratedImg = ((ColorProcessor) calibratedImg).convertToByte(true);
	        		}
	        		if (calibratedImg instanceof FloatProcessor) {
	        			calibratedImg = ((FloatProcessor) calibratedImg).convertToShort(true);
	        		}

	        		CcHelper.setSecondImageBytes(editor.getProject(), LIImageBlobConverter.convertToBlob(new ImagePlus(new String(), calibratedImg)));
	        		//log conversion
	        		log.glpAction(new LIGlpObject(
			        		19,
			        		strings[1],
			        		com.obnozo.labimage.cc.external.Messages.PreprocessingCommandImageCcWork_0,
			        		com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_GLP_convertAll8Bit,
			        		new String[] {
			        				NLS.bind(com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_0, new String[] {String.valueOf(originalImp.getBitDepth()), String.valueOf(calibratedImg.getBitDepth())}),
			        				com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_ScaleGlpParam + " " + Boolean.TRUE.toString()},
		    				LILog.getProjectId(),LILog.getSchemaId()));
	    			break;
	    		case 257:
	    			calibrationApplied = false;
	    			break;
	    		default:
	    			break;
	    		}
        	}
        	// The second slot and the image settings change only if setCalibrationToImagePlus
        	// returns true. On false, the last stored image, converted or plain, stays in place.
        	if (calibrationApplied) {
        		ImagePlus calibratedImp = new ImagePlus(new String(), calibratedImg);
        		Calibration calibration = eImage.getDeviceInstance().getCurrentCalibration();
        		if (LIHelperCalibration.setCalibrationToImagePlus(eImage.getDeviceInstance().getCurrentCalibration(), calibratedImp)) {
        			CcHelper.setSecondImageBytes(editor.getProject(), LIImageBlobConverter.convertToBlob(calibratedImp));

        			//update setting of ExtendedImage
        			eImage.getSettings().add(LIHelperBasics.createSettingAndSettingValue(strings[0], calibration.getId()));
        			//create GLP
	    			StringBuffer glpString = new StringBuffer(com.obnozo.labimage.core.diagram.external.Messages.CreateProjectCommandHandler_0);
	    			// The GLP text is built from a message, then the calibration date (short date
	    			// style, long time style, default locale), another message, the device name,
	    			// and the device instance name set between two AbstractDevice_1 messages.
	    			glpString.append(" ").append(DateFormat.getDateTimeInstance(DateFormat.SHORT /*dateStyle*/, DateFormat.LONG /*timeStyle*/, Locale.getDefault()).format(eImage.getDeviceInstance().getCurrentCalibration().getDate()));//Set date
	    			glpString.append("").append(" ").append(com.obnozo.labimage.core.diagram.external.Messages.CreateProjectCommandHandler_4).append(" ");
	    			glpString.append(LIHelperDevices.getDeviceNameFromDeviceId(eImage.getDeviceInstance().getDevice().getId())).append(" ");
	    			glpString.append(com.obnozo.labimage.core.diagram.external.Messages.AbstractDevice_1).append(eImage.getDeviceInstance().getName()).append(com.obnozo.labimage.core.diagram.external.Messages.AbstractDevice_1);
	    			
	    			log.glpAction(LIHelperCalibration.createLIGlpObject(eImage.getDeviceInstance().getCurrentCalibration(), com.obnozo.labimage.cc.external.Messages.PreprocessingCommandImageCcWork_0, glpString.toString(), new int[] {0, -1}));
        		}
        	}
        }
    }

	// decodes the obfuscated string constants
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		// A one-character input is XORed with 0x35 here and again with 93 in the loop, a net mask
		// of 0x35 ^ 93 = 104.
		if (chars.length == 1) {
			chars[0] ^= 0x35;
		}
		// The keys cycle 93, 82, 16, 112, 53 by index mod 5, and the result is interned.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 93;
				break;
			case 1:
				key = 82;
				break;
			case 2:
				key = 16;
				break;
			case 3:
				key = 112;
				break;
			default:
				key = 53;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
