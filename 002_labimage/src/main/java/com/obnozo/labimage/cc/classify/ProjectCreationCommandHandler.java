/*
 * Creates a project from an execution event for a colour-calibration workflow, and then builds the
 * GLP comment lines that describe it. createProject gets the event from a wizard when none is
 * supplied and stops if disk space is short. It takes the project from the event parameters and
 * appends two entries to the first image's image list: a byte copy and a small thumbnail. When the
 * device asks for it, it may convert the bit depth and calibrate a second image, and it queues GLP
 * entries on the shared project logger. createGlpComments later reads that second image, the image
 * signature and a stored setting to produce its text lines.
 */
package com.obnozo.labimage.cc.classify;

import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerProjectCreation;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.logging.external.glp.LIGlpObject;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueStringLarge;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;

import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;
import org.hibernate.Session;

public class ProjectCreationCommandHandler extends LIAbstractCommandHandlerProjectCreation {

	/**
	 * Holds decoded constants looked up by index, such as parameter keys, a persistence unit name
	 * and a number pattern. They are filled once in the static block before any handler method
	 * runs.
	 */
	private static final String[] strings;

	static {
		String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", ""};
		strings = new String[encoded.length];
		for(int i = 0; i < encoded.length; i++){
			strings[i] = decodeString(encoded[i]);
		}
	}

	// decodes a string constant with a fixed five-value XOR key
	private static String decodeString(String s){
		char[] chars = s.toCharArray();
		for(int i = 0; i < chars.length; i++){
			int key;
			// The key cycles by position, so characters 0, 5, 10… share key 122. Because XOR is
			// its own inverse, applying the same key sequence twice restores the input.
			switch(i % 5){
				case 0:
					key = 122;
					break;
				case 1:
					key = 54;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 116;
					break;
				default:
					key = 119;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// The result is interned, so equal decoded constants resolve to one shared String
		// instance.
		return new String(chars).intern();
	}
		
	/**
	 * @see com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerProjectCreation#createProject(org.eclipse.core.commands.ExecutionEvent)
	 */
	protected Project createProject(ExecutionEvent event){		
		// A missing event or an empty parameter map opens the wizard for the current project type,
		// and the wizard's event replaces the original. If that replacement is also null, the
		// check below ends creation.
		if(event == null || event.getParameters().isEmpty()){
			String projectType;

			projectType = LIHelperLabImage.getCurrentProjectType();
			event = this.openProjectWizard(projectType);
		}
		if(event == null)
			return null;
			
		if(LIHelperLabImage.checkFreeDiskSpace() == false){
			// The disk-space error is logged while the SMTP logger is switched off, and it is
			// switched back on right after.
			LILog.enableSmtpLogger(false);
			LIAbstractCommandHandlerProjectCreation.getLogger().error(strings[4]);
			LILog.enableSmtpLogger(true);
			
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), LILogMessages.LabimagingEditor_DiskSpaceToLowTitle, LILogMessages.LabimagingEditor_DiskSpaceToLowText);
			return null;
		}else{
			try{	
				// A missing parameter gives a null project. That skips all image work, and null is
				// returned at the end.
				Project project = (Project) event.getParameters().get(strings[1]);
				
				ImagePlus iplus = project != null ? project.getImagePlus(0, 0) : null;

				if((project != null) && (iplus != null)){
					// The first stored image's bytes are copied into a new Img appended after the
					// existing entries. The image stack is expected to hold an ExtendedImage at
					// index 0.
					ExtendedImage image = (ExtendedImage) project.getImageStack().get(0);
					byte[] iBlob = image.getImages().get(0).getBytes();
					Img img = DatamodelBasicsFactory.eINSTANCE.createImg();
					img.setBytes(iBlob);
					image.getImages().add(img);	
					
					//Reduced-size copy of the image
					int down = 200;
							
					// The thumbnail width starts at 200. For portrait images it shrinks by
					// width/height, so the height becomes about 200. Example: 300×400 gives down =
					// (int)(200·0.75) = 150, and ImageJ's one-argument resize keeps the aspect
					// ratio, giving a 150×200 thumbnail.
					if(iplus.getProcessor().getHeight() > iplus.getProcessor().getWidth()){
						down *= iplus.getWidth() / (double) iplus.getProcessor().getHeight();
					}
					byte[] iArray = LIImageBlobConverter.convertToBlob(new ImagePlus(strings[3], iplus.getProcessor().resize(down)));
					Img imgRef = DatamodelBasicsFactory.eINSTANCE.createImg();
					imgRef.setBytes(iArray);
					image.getImages().add(imgRef);

					//If setup defined, that calibration shall set to the image
					boolean useCalibration = true;
					// Calibration applies only when the image has a device instance, that instance
					// has a current calibration, and the device class requests calibration on the
					// image.
					if(image.getDeviceInstance() != null && image.getDeviceInstance().getCurrentCalibration() != null
							&& LIHelperDevices.getDeviceClassFromDeviceId(image.getDeviceInstance().getDevice().getId()).shouldCalibrationSetToImage()){
						// Working on a duplicate keeps the project's own ImagePlus processor
						// unchanged by the conversion below.
						ImageProcessor processor = iplus.getProcessor().duplicate();
						//Check if image is integer
						if(!(processor instanceof ShortProcessor)
								&& !(processor instanceof ByteProcessor))
						{
							// Only Color and Float processors reach this question, because Byte
							// and Short images are already integer.
							switch(LIHelperDevices.askForConversionPreference())
							{
								// Yes: colour becomes scaled 8-bit and float becomes scaled
								// 16-bit. The converted bytes are stored as the second image, and
								// a GLP entry records the old and new bit depth.
								case 256:{//Yes
									if(processor instanceof ColorProcessor){
										processor = processor.convertToByte(true);
									}
									if(processor instanceof FloatProcessor){
										processor = processor.convertToShort(true);
									}
									byte[] secondImArray = LIImageBlobConverter.convertToBlob(new ImagePlus("", processor));
									//Set image with changed bit depth as second image for work image
									CcHelper.setSecondImageBytes(project, secondImArray);
									//Create Glp log
									LILog logger = LIAbstractCommandHandlerProjectCreation.getLogger();
									//add pregenerated glp objects to coresponding project logger
									logger.addPreGlpLog(new LIGlpObject(19, strings[0],
											Messages.PreprocessingCommandImageCcWork_0,
											com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_GLP_convertAll8Bit,
											new String[]{
												NLS.bind(com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_0, 
														new String[]{String.valueOf(iplus.getBitDepth()),String.valueOf(processor.getBitDepth())}),
												com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_ScaleGlpParam + " " + true
											},
											LILog.getProjectId(), LILog.getSchemaId()
									));
								}break;
								// No: the project is still returned, but no calibrated second
								// image is produced.
								case 257:{//No								
									useCalibration = false;
								}break;
								// Any other answer cancels creation entirely.
								default:{
									return null;
								}
							}
						}
						if(useCalibration)
						{
							// The calibration is attached to a fresh persistence session through
							// update before it is used. The finally block closes that session on
							// every path.
							Calibration cal = image.getDeviceInstance().getCurrentCalibration();
							//Calibrate second image
							Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[5]).createSession();					
							session.update(cal);
							// For Byte or Short input, this wraps the unconverted duplicate. After
							// a Yes answer, it wraps the converted processor.
							ImagePlus secondImagePlus = new ImagePlus("", processor);
							try{							
								// The second-image bytes are replaced, the calibration-id setting
								// is added and the GLP entry is written only when applying the
								// calibration returns true.
								if(LIHelperCalibration.setCalibrationToImagePlus(image.getDeviceInstance().getCurrentCalibration(), secondImagePlus)){
									//Set calibrated image as second image
									byte[] secondImArray = LIImageBlobConverter.convertToBlob(secondImagePlus);
									CcHelper.setSecondImageBytes(project, secondImArray);	
									
									Setting setting = LIHelperBasics.createSettingAndSettingValue(strings[2], cal.getId());
									image.getSettings().add(setting);
									
									StringBuffer buf = new StringBuffer(com.obnozo.labimage.core.diagram.external.Messages.CreateProjectCommandHandler_0);
									buf.append(" ");
				
									// The date uses the short date style and long time style in
									// the default locale.
									DateFormat dateFormat = DateFormat.getDateTimeInstance(
											DateFormat.SHORT, DateFormat.LONG, Locale.getDefault());
									String dateString = dateFormat.format(image.getDeviceInstance().getCurrentCalibration().getDate());
				
									buf.append(dateString);
									buf.append("");
									buf.append(" ");
									buf.append(com.obnozo.labimage.core.diagram.external.Messages.CreateProjectCommandHandler_4);
									buf.append(" ");
				
									// The message reads prefix, date, label and device name,
									// followed by the instance name enclosed between two
									// AbstractDevice_1 texts.
									buf.append(LIHelperDevices.getDeviceNameFromDeviceId(image.getDeviceInstance().getDevice().getId()));
									buf.append(" ");
									buf.append(com.obnozo.labimage.core.diagram.external.Messages.AbstractDevice_1);
									buf.append(image.getDeviceInstance().getName());
									buf.append(com.obnozo.labimage.core.diagram.external.Messages.AbstractDevice_1);
									
									getLogger().addPreGlpLog(LIHelperCalibration.createLIGlpObject(image.getDeviceInstance().getCurrentCalibration(), Messages.PreprocessingCommandImageCcWork_0, buf.toString(), new int[]{0, -1}));							
								}
							}finally {
								if (session != null) {
									session.close();
								}
							}
						}
					}
				}
				return project;
			}catch(Exception e){
				// Any failure during image or calibration handling is printed and turned into a
				// null project.
				e.printStackTrace();
				return null;
			}
		}
	}
	
	/**
	 * @see com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerProjectCreation#createGlpComments(com.obnozo.labimage.core.model.datamodelProject.Project)
	 */
	protected List<String> createGlpComments(Project project){
		// The pattern in strings[6] sets how the megabyte figure is printed.
		DecimalFormat decimalFormat = new DecimalFormat(strings[6]);
		
		//Create GLP Log comment		
		String results = new String();
		List<String> returnStrings = new ArrayList<String>();
		
		//Calculate Image Signature
		ExtendedImage exImage = (ExtendedImage) project.getImageStack().get(0);
		
		String sigString;
		if(exImage.getDeviceInstance() == null){
			// Without a device instance, the source message comes from a fallback device class
			// found by the fixed id in strings[9], with a null instance passed in.
			sigString = LIHelperDevices.getDeviceClassFromDeviceId(strings[9]).getImageSourceMessage(null, exImage.getImageSignature());				
		}else{
			sigString = LIHelperDevices.getDeviceClassFromDeviceId(exImage.getDeviceInstance().getDevice().getId()).getImageSourceMessage(exImage.getDeviceInstance(), exImage.getImageSignature());
		}
		returnStrings.add(com.obnozo.labimage.core.diagram.external.Messages.GeneralProjectWizardPage_1 + sigString);
		
		// Size, width, height and depth below describe the second image, not the original.
		ImagePlus imagePlus = CcHelper.getSecondImagePlus(project); 				
		
		//image size
		int imageSizeByte = imagePlus.getBytesPerPixel() * imagePlus.getStackSize() * imagePlus.getWidth()*imagePlus.getHeight();
		double imageSizeMb = ((double)imageSizeByte) / (double)(1024 * 1024);
		returnStrings.add(NLS.bind(com.obnozo.labimage.core.diagram.external.Messages.LabimagingModelDiagramEditorUtil_GLP_SizeProperty, decimalFormat.format(imageSizeMb)));
		returnStrings.add(NLS.bind(com.obnozo.labimage.core.diagram.external.Messages.LabimagingModelDiagramEditorUtil_GLP_WidthProperty, imagePlus.getWidth()));
		returnStrings.add(NLS.bind(com.obnozo.labimage.core.diagram.external.Messages.LabimagingModelDiagramEditorUtil_GLP_HeightProperty, imagePlus.getHeight()));
		returnStrings.add(NLS.bind(com.obnozo.labimage.core.diagram.external.Messages.LabimagingModelDiagramEditorUtil_GLP_DepthProperty, imagePlus.getBitDepth()));
		
		String settingValue = new String();
		// The first setting whose key matches wins. Its value is expected to be a
		// SettingValueStringLarge.
		for(Object obj : exImage.getSettings()){
			Setting setting = (Setting) obj;
			if(setting.getKey().equals(strings[8])){
				SettingValueStringLarge val = (SettingValueStringLarge) setting.getValue();
				settingValue = val.getValueStringLarge();
				break;
			}
		}
		
		// This line is added only for a non-default signature with a non-empty setting value. It
		// is made of strings[7], the TiffDecoder_1 label, strings[7], and the value with every
		// newline replaced by strings[7].
		if(exImage.getImageSignature().isDefaultSignature() == false){
			if(settingValue != null && !settingValue.isEmpty()){
				results += strings[7];
				results += com.obnozo.labimage.core.diagram.external.Messages.TiffDecoder_1;
				results += strings[7];
			
				settingValue = settingValue.replaceAll("\n", strings[7]); //$NON-NLS-1$
								
				results += settingValue;
				returnStrings.add(results);
			}
		}
		
		return returnStrings;
	}
}
