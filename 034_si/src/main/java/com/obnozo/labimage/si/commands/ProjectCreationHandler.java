/*
 * Builds the project for the project-creation command, opening the wizard when the event carries
 * no parameters. After a free-disk-space check it takes the Project from the event and appends two
 * entries to its first ExtendedImage: a copy of the first image's bytes and a thumbnail 200 pixels
 * on its longer side. If the device has a current calibration that its device class wants applied,
 * it may convert the pixel depth and then writes a calibrated image as the project's second image.
 * Conversion and calibration are each recorded as GLP log entries. A failed space check instead
 * logs an error and shows a dialog.
 */
package com.obnozo.labimage.si.commands;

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
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;
import com.obnozo.labimage.si.external.Messages;
import com.obnozo.labimage.si.helper.HelperSi;

import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.text.DateFormat;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;
import org.hibernate.Session;

/**
 * Handler for create new project commands.
 */
public class ProjectCreationHandler extends LIAbstractCommandHandlerProjectCreation {
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected Project createProject(ExecutionEvent event) {
    boolean stopOnFailure = LicensedCommandHandler.STOP_ON_FAILURE;
    
    // With no event, or no parameters, the wizard supplies a new event. A null from the wizard
    // ends the call with null.
    if (event == null || event.getParameters().isEmpty()){
      event = this.openProjectWizard(LIHelperLabImage.getCurrentProjectType());
    }
    
    if (event == null) {
      return null;
    }
    
    if(LIHelperLabImage.checkFreeDiskSpace()){
      
      try {
        Project project=(Project) event.getParameters().get(labels[2]);
        ImagePlus dataImage=project.getImagePlus(0,0);
        
        if (project != null && dataImage != null) {
          
          // copy the data image into a new image entry
          ExtendedImage extendedImage = (ExtendedImage) project.getImageStack().get(0);
          // The bytes of the first stored image are reused, so the new Img holds the same data,
          // appended after any existing entries and followed by the thumbnail.
          byte[] dataBytes=((Img) extendedImage.getImages().get(0)).getBytes(); // get the old data
  
          Img imgData = DatamodelBasicsFactory.eINSTANCE.createImg();
          imgData.setBytes(dataBytes);
          extendedImage.getImages().add(imgData);
          
          //rescale into album size
          int newWidth=200;
          // resize(width) keeps the aspect ratio. An 800x600 image therefore becomes 200x150. For
          // a 600x800 portrait the width becomes 200*600/800 = 150, giving 150x200.
          if(dataImage.getProcessor().getHeight()>dataImage.getProcessor().getWidth()){
            int newHeight=newWidth;
            newWidth=(int) (newHeight*((double)dataImage.getWidth()/(double)dataImage.getProcessor().getHeight()));
          }
          byte[] thumnailBytes=LIImageBlobConverter.convertToBlob(new ImagePlus(labels[5],dataImage.getProcessor().resize(newWidth)));
          Img albumImage = DatamodelBasicsFactory.eINSTANCE.createImg();
          albumImage.setBytes(thumnailBytes);

          extendedImage.getImages().add(albumImage);
          boolean askForPrefence = true;
          
          if(extendedImage.getDeviceInstance().getCurrentCalibration()!=null && 
             LIHelperDevices.getDeviceClassFromDeviceId(extendedImage.getDeviceInstance().getDevice().getId()).shouldCalibrationSetToImage()) {
            // Works on a duplicate so that the conversion and calibration below never alter the
            // processor of dataImage.
            ImageProcessor ip=dataImage.getProcessor().duplicate();
            // 8-bit and 16-bit processors skip the question and go straight to calibration.
            // Others, such as colour or float, ask the user first.
            if(!(ip instanceof ShortProcessor) && !(ip instanceof ByteProcessor)){
              int convertPrefernce =LIHelperDevices.askForConversionPreference();
              // The answer handled as conversion continues to calibration. The one handled as no
              // conversion skips calibration. Any other answer abandons creation with null.
              switch (convertPrefernce) {
              case 256://conversion
                // Colour is reduced to 8-bit and float to 16-bit, both with scaling. The result is
                // stored as the project's second image and the bit depths before and after go into
                // the GLP entry, e.g. 32 and 16.
                if(ip instanceof ColorProcessor){
                  ip=ip.convertToByte(true);
                }
                if(ip instanceof FloatProcessor){
                  ip=ip.convertToShort(true);
                }
                HelperSi.setSecondImageBytes(project, LIImageBlobConverter.convertToBlob(new ImagePlus(new String(),ip)));
                //Glp logging of the conversion
                getLogger().addPreGlpLog(
                    new LIGlpObject( 
                        19, 
                        labels[1],
                        com.obnozo.labimage.si.external.Messages.CommandHandlerProjectCreationSi_0, 
                        com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_GLP_convertAll8Bit, 
                        new String[]{NLS.bind(com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_0,new String[]{String.valueOf(dataImage.getBitDepth()), String.valueOf(ip.getBitDepth())}),
                                     com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_ScaleGlpParam + " " + true},
                        LILog.getProjectId(),
                        LILog.getSchemaId()));
                if (stopOnFailure) {
                  return null;
                }
                break;
              case 257://no conversion 
                askForPrefence = false;
                if (stopOnFailure) {
                  return null;
                }
                break;

              default: //any other answer
                return null;
              }
            }
            // Still true when no question was asked or conversion was chosen. Calibration
            // therefore runs on ip, which is either the unconverted 8/16-bit copy or the converted
            // one.
            if (askForPrefence) {
              //calibration of the converted PROCESSOR
              Calibration imageCal=extendedImage.getDeviceInstance().getCurrentCalibration();
              // The calibration is attached to a fresh persistence session before use. The finally
              // block closes that session even when applying the calibration throws.
              Session mdEDomain = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(labels[0]).createSession();
              mdEDomain.update(imageCal);
              ImagePlus swtCalImage=new ImagePlus(new String(),ip);

              try {
                // Only when the calibration is applied does the calibrated image overwrite the
                // second image bytes, the calibration id get stored as a setting under labels[4],
                // and a GLP entry get logged.
                if(LIHelperCalibration.setCalibrationToImagePlus(extendedImage.getDeviceInstance().getCurrentCalibration(), swtCalImage)){
                  thumnailBytes=LIImageBlobConverter.convertToBlob(swtCalImage);
                  
                  HelperSi.setSecondImageBytes(project, thumnailBytes);
                  
                  extendedImage.getSettings().add(LIHelperBasics.createSettingAndSettingValue(labels[4], imageCal.getId()));

                  // The GLP command name joins the message text, the calibration date (short date,
                  // long time, default locale), the device name and the instance name, which is
                  // enclosed by AbstractDevice_1 on both sides.
                  StringBuffer defaultCommandName=new StringBuffer(com.obnozo.labimage.core.diagram.external.Messages.CreateProjectCommandHandler_0);
                  defaultCommandName.append(" ");
                  defaultCommandName.append(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG,Locale.getDefault()).format(extendedImage.getDeviceInstance().getCurrentCalibration().getDate()));
                  defaultCommandName.append("");
                  defaultCommandName.append(" ");
                  defaultCommandName.append(com.obnozo.labimage.core.diagram.external.Messages.CreateProjectCommandHandler_4);
                  defaultCommandName.append(" ");
                  defaultCommandName.append(LIHelperDevices.getDeviceNameFromDeviceId(extendedImage.getDeviceInstance().getDevice().getId()));
                  defaultCommandName.append(" ");
                  defaultCommandName.append(com.obnozo.labimage.core.diagram.external.Messages.AbstractDevice_1);
                  defaultCommandName.append(extendedImage.getDeviceInstance().getName());
                  defaultCommandName.append(com.obnozo.labimage.core.diagram.external.Messages.AbstractDevice_1);

                  getLogger().addPreGlpLog(LIHelperCalibration.createLIGlpObject(extendedImage.getDeviceInstance().getCurrentCalibration(), Messages.CommandHandlerProjectCreationSi_0, defaultCommandName.toString(), new int[]{0, -1}));

                }                
              }
              finally {
                if(mdEDomain!=null){
                  mdEDomain.close();
                }
              }
            }

          }
        }
        
        // Returned whether or not calibration took place.
        return project;
      } catch (Exception e) {
        e.printStackTrace();
        if (!stopOnFailure) {
          return null;
        }
      }
    }
    
    // Reached when the free-space check fails, or when an exception was caught while
    // STOP_ON_FAILURE is set. SMTP logging is switched off for this one error entry only.
    LILog.enableSmtpLogger(false);
    getLogger().error(labels[3]);
    LILog.enableSmtpLogger(true);
    
    MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
                  LILogMessages.LabimagingEditor_DiskSpaceToLowTitle, 
                  LILogMessages.LabimagingEditor_DiskSpaceToLowText);
    
      return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected List<String> createGlpComments(Project project) {
    // No GLP comments are supplied for the created project.
    return null;
  }
  
  private static final String[] labels={decode(""),decode(""),decode(""),decode(""),decode(""),decode("")};

  /**
   * Reverses the XOR obfuscation of a string constant.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // Same scheme with five different keys; for example, index 3 uses key 8.
      switch (i % 5) {
      case 0:
        key = 26;
        break;
      case 1:
        key = 68;
        break;
      case 2:
        key = 54;
        break;
      case 3:
        key = 8;
        break;
      default:
        key = 78;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
