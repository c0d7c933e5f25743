/*
 * Creates a project from an opened image and prepares the images derived from it before the
 * project editor is shown. createProject takes the project from the command event or from a wizard
 * and checks disk space. It appends copies and a thumbnail to the first image, inverts a working
 * copy when the background is bright, and applies either a calibration stored with the image or
 * the device's current calibration to that copy; it may also store a contrast-stretched copy. The
 * first image and the inversion flag are kept in fields that createGlpComments reads later, so
 * createProject must run first. openProject wraps the base class's opening in a progress dialog,
 * and all keys and message parts come from a string table filled once by the static initializer.
 */
package com.obnozo.labimage.tlc.commands;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIDialogPreferenceQuestion;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerProjectCreation;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.logging.external.glp.LIGlpObject;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueStringLarge;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.ProjectImageUtil;

import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;
import ij.process.ShortProcessor;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;
import org.hibernate.Session;

/**
 * Overrides three methods of the base project-creation handler; the two instance fields carry
 * state from createProject to createGlpComments, so one handler instance should serve one creation
 * at a time.
 */
public class CreateProjectCommandHandler extends LIAbstractCommandHandlerProjectCreation {
  /**
   * the first image of the project's image stack
   */
  private ExtendedImage currentImage = null;

  /**
   * true if the image was inverted because of a bright background
   */
  private boolean isInverted;

  /**
   * Runs the base class's project opening inside a modal progress dialog. Passing fork false runs
   * it on the calling UI thread, and cancelable false gives the user no cancel button; failures
   * are logged or shown, never rethrown.
   */
  @Override
  protected void openProject(final Project project) {
    ProgressMonitorDialog progress = new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell());
    try {
      progress.run(false, false, new IRunnableWithProgress() {
        public void run(IProgressMonitor progressMonitor) {
          // A total of -1 equals IProgressMonitor.UNKNOWN, so the dialog shows indeterminate
          // progress instead of a percentage.
          progressMonitor.beginTask(Messages.ProgressMonitor_createNewProject, -1);
          // the base opens the project's editor
          CreateProjectCommandHandler.super.openProject(project);
        }
      });
    } catch (InvocationTargetException ex) {
      // Every failure is logged first; a CoreException cause also carries an IStatus, which is
      // shown to the user in an error dialog.
      getLogger().error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION,ex);
      if (ex.getTargetException() instanceof CoreException) {
        ErrorDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.LabimagingModelCreationWizardCreationError, null, ((CoreException) ex.getTargetException())
            .getStatus());
      } else {
        // Any other cause is only written to the plugin's error log, with no dialog.
        LabImageDiagramEditorPlugin.getInstance().logError(stringTable[13], ex.getTargetException());
       }
    } catch (InterruptedException ex) {
      // Interruption is only logged; the project is then left unopened without telling the user.
      getLogger().error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION,ex);
    } finally {
      // Runs on every path, so the monitor's task is ended even when opening failed.
      progress.getProgressMonitor().done();
    }

  }

  /**
   * Returns the new project with its derived images set, or null when the wizard is cancelled,
   * disk space is short, the user aborts the conversion question, or any exception occurs.
   */
  @Override
  protected Project createProject(ExecutionEvent event) {
    
    // Without an event or without parameters the wizard for the current project type supplies a
    // new event; a null result from it ends creation below.
    if ((event == null) || (event.getParameters().isEmpty()))
      event = openProjectWizard(LIHelperLabImage.getCurrentProjectType());

    if (event == null)
      return null;

    // Checked after the wizard, so the user may fill in the wizard and still get no project. The
    // SMTP logger is switched off only for this one error message and switched back on for later
    // messages.
    if (!LIHelperLabImage.checkFreeDiskSpace()) {
      LILog.enableSmtpLogger(false);
      getLogger().error(stringTable[5]);
      LILog.enableSmtpLogger(true);
      MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), LILogMessages.LabimagingEditor_DiskSpaceToLowTitle,
          LILogMessages.LabimagingEditor_DiskSpaceToLowText);

      return null;
    }

    try {
      // The project sits in the event parameters under the key in stringTable[9]; a missing entry
      // fails on the next line and a wrongly typed one on the cast, and both end in the catch
      // below, which returns null.
      Project project = (Project) event.getParameters().get(stringTable[9]);

      ImagePlus imp = project.getImagePlus(0, 0);
      if (project != null) {
        isInverted = false;
        // When the first image carries a density calibration and the feature check fails, that
        // calibration is removed from the ImagePlus, the first Img is re-encoded without it, and
        // the image's calibration list is cleared, so the image-calibration search below finds
        // nothing and only the device path can apply.
        if(imp.getCalibration().calibrated()) {
          if (!LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 2)) { // check Feature
            imp.getCalibration().disableDensityCalibration();
            // ------- Update image in ImageStack ----------
            this.currentImage = (ExtendedImage) project.getImageStack().get(0);
            byte[] imageBytes = LIImageBlobConverter.convertToBlob(imp);
            currentImage.getImages().get(0).setBytes(imageBytes);
            
            currentImage.getCalibrations().clear(); // remove calibration
          }
        }
        if (imp != null) {
          // Überprüfen ob wir ein Bild erkannt haben
          this.currentImage = (ExtendedImage) project.getImageStack().get(0);
          byte[] originalImage = this.currentImage.getImages().get(0).getBytes();
          // Kopie des Bildes erstellen
          Img img = DatamodelBasicsFactory.eINSTANCE.createImg();
          img.setBytes(originalImage);
          this.currentImage.getImages().add(img);

          // weitere Kopie des Bildes erstellen
          Img docImg = DatamodelBasicsFactory.eINSTANCE.createImg();
          docImg.setBytes(originalImage);
          this.currentImage.getImages().add(docImg);

          // Thumbnail aus dem Originalbild erstellen
          int targetWidth = 200;
          // Keeps the longer side at 200 pixels: a 400 x 800 image gives 200 * 400 / 800 = 100,
          // and the compound assignment truncates the double product back to an int.
          if (imp.getProcessor().getHeight() > imp.getProcessor().getWidth())
            targetWidth *= (double) imp.getWidth() / (double) imp.getProcessor().getHeight();
          // resize with a single width scales the height in proportion, so the 400 x 800 example
          // yields a 100 x 200 thumbnail.
          ImageProcessor op = imp.getProcessor().resize(targetWidth);
          byte[] thumbnailBytes = LIImageBlobConverter.convertToBlob(new ImagePlus(stringTable[7], op));

          Img thumbnailImg = DatamodelBasicsFactory.eINSTANCE.createImg();
          thumbnailImg.setBytes(thumbnailBytes);
          this.currentImage.getImages().add(thumbnailImg);

          // Bild invertieren, falls der Mittelwert über der Mitte von Minimum und Maximum liegt
          ImageProcessor iba = imp.getProcessor().duplicate();
          ImageStatistics stats = ImageStatistics.getStatistics(imp.getProcessor(), ImageStatistics.MIN_MAX + ImageStatistics.MEAN, null);
          // For example, min 0 and max 255 give a midpoint of 127.5, so a mean of 180 marks a
          // bright background and inverts the copy.
          if (stats.mean > ((stats.min + stats.max) / 2.0)) {
            iba.invert();
            isInverted = true;
          }

          Calibration calibration = null;
          // The condition stops the loop as soon as one calibration matches, so the first
          // calibration of type stringTable[12] wins and later ones are ignored.
          for (Iterator<Calibration> it = this.currentImage.getCalibrations().iterator(); ((calibration == null) && it.hasNext());) {
            Calibration curCal = (Calibration) it.next();
            if (curCal.getType().equals(stringTable[12]))
              calibration = curCal;
          }

          // false if the user declined the conversion, so no calibration is applied
          boolean applyCalibration = true;
          // An image calibration takes precedence; the device calibration below is used only when
          // the image has none of this type.
          if (calibration != null) {
            // convert calibration image to 8 bit or 16 bit image
            if (!(iba instanceof ShortProcessor) && !(iba instanceof ByteProcessor)) {
              // convert image to 8 bit/16 bit
              ImageProcessor unconvertedProcessor = imp.getProcessor().duplicate();
              // Colour and float working copies must become 8 or 16 bit before the calibration can
              // be applied, so the user is asked; the question is tied to the preference key in
              // stringTable[4].
              boolean convert8BitImage = LIDialogPreferenceQuestion.askForPreference(Activator.getDefault().getPreferenceStore(), stringTable[4],
                  Messages.CreateProjectCommandHandler_1, Messages.CreateProjectCommandHandler_2);
              if (convert8BitImage) {

                // Colour becomes 8 bit and float becomes 16 bit, with scaling, for both the
                // working copy and a non-inverted duplicate of the original, so each result is
                // logged with its old and new bit depth.
                if(iba instanceof ColorProcessor){
                  iba = iba.convertToByte(true);
                  unconvertedProcessor=unconvertedProcessor.convertToByte(true);
                }
                if(iba instanceof FloatProcessor){
                  iba = iba.convertToShort(true);  
                  unconvertedProcessor=unconvertedProcessor.convertToShort(true);
                }
                ImagePlus calibrationImage = new ImagePlus("", iba);
                byte[] calBytes = LIImageBlobConverter.convertToBlob(calibrationImage);
                // The converted working copy is stored as the second image at once, so it stays
                // even if the calibration below cannot be applied.
                ProjectImageUtil.setSecondImageBytes(project, calBytes);
                getLogger().addPreGlpLog(
                    new LIGlpObject(19, stringTable[10], com.obnozo.labimage.tlc.external.Messages.ComboValues1dExportImageType_1,
                        com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_GLP_convertAll8Bit, new String[] {
                            NLS.bind(com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_0, new String[] {
                                String.valueOf(imp.getBitDepth()), String.valueOf(iba.getBitDepth())}),
                            com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_ScaleGlpParam + " "
                                + Boolean.toString(true)}, LILog.getProjectId(), LILog.getSchemaId()));  
                
                byte[] unconvertedCalBytes = LIImageBlobConverter.convertToBlob(new ImagePlus("", unconvertedProcessor));
                // The converted but non-inverted duplicate is stored as the third image.
                ProjectImageUtil.setThirdImageBytes(project, unconvertedCalBytes);
                
                getLogger().addPreGlpLog(
                    new LIGlpObject(19, stringTable[10], com.obnozo.labimage.tlc.external.Messages.ComboValues1dExportImageType_2,
                        com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_GLP_convertAll8Bit, new String[] {
                            NLS.bind(com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_0, new String[] {
                                String.valueOf(imp.getBitDepth()), String.valueOf(unconvertedProcessor.getBitDepth())}),
                            com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_ScaleGlpParam + " "
                                + Boolean.toString(true)}, LILog.getProjectId(), LILog.getSchemaId()));
              } else {
                // Declining skips the calibration, so no calibrated copy is stored for this
                // project.
                applyCalibration = false;
              }
            }
            // Also reached for 8 and 16 bit working copies, without asking the user anything.
            if (applyCalibration) {
              ImagePlus calibrationImage = new ImagePlus("", iba);
              // Only when applying the calibration reports success is the calibrated copy stored
              // as the second image, replacing a converted copy stored above, and recorded in the
              // GLP log.
              if (LIHelperCalibration.setCalibrationToImagePlus(calibration, calibrationImage)) {
                byte[] calBytes = LIImageBlobConverter.convertToBlob(calibrationImage);
                ProjectImageUtil.setSecondImageBytes(project, calBytes);

                getLogger().addPreGlpLog(
                    LIHelperCalibration.createLIGlpObject(calibration, project.getName(), Messages.LabimagingModelDiagramEditorUtil_GLP_ODCalibrationAction, new int[] {0, -1}));

              }
            }
          } else {
            // The device's current calibration is used only when one exists and the device class
            // for the image's device asks for it to be set on the image.
            if ((this.currentImage.getDeviceInstance().getCurrentCalibration() != null)
                && (LIHelperDevices.getDeviceClassFromDeviceId(this.currentImage.getDeviceInstance().getDevice().getId()).shouldCalibrationSetToImage())) {
              // convert calibration image to 8 bit or 16 bit image
              if (!(iba instanceof ShortProcessor) && !(iba instanceof ByteProcessor)) {
                // convert image to 8 bit/16 bit
                ImageProcessor unconvertedProcessor = imp.getProcessor().duplicate();
                // An answer of 256 converts as in the branch above, 257 skips the calibration, and
                // any other answer makes createProject return null before any calibration is
                // applied.
                switch (LIHelperDevices.askForConversionPreference()) {
                  case 256:
                    if(iba instanceof ColorProcessor){
                      iba = iba.convertToByte(true);
                      unconvertedProcessor=unconvertedProcessor.convertToByte(true);
                    }
                    if(iba instanceof FloatProcessor){
                      iba = iba.convertToShort(true); 
                      unconvertedProcessor=unconvertedProcessor.convertToShort(true);
                    }
                    ImagePlus calibrationImage = new ImagePlus("", iba);
                    byte[] calBytes = LIImageBlobConverter.convertToBlob(calibrationImage);
                    ProjectImageUtil.setSecondImageBytes(project, calBytes);
                    getLogger().addPreGlpLog(
                        new LIGlpObject(19, stringTable[10], com.obnozo.labimage.tlc.external.Messages.ComboValues1dExportImageType_1,
                            com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_GLP_convertAll8Bit, new String[] {
                                NLS.bind(com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_0, new String[] {
                                    String.valueOf(imp.getBitDepth()), String.valueOf(iba.getBitDepth())}),
                                com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_ScaleGlpParam + " "
                                    + Boolean.toString(true)}, LILog.getProjectId(), LILog.getSchemaId()));
                    
                    
                    byte[] unconvertedCalBytes = LIImageBlobConverter.convertToBlob(new ImagePlus("", unconvertedProcessor));
                    ProjectImageUtil.setThirdImageBytes(project, unconvertedCalBytes);
                    
                    getLogger().addPreGlpLog(
                        new LIGlpObject(19, stringTable[10], com.obnozo.labimage.tlc.external.Messages.ComboValues1dExportImageType_2,
                            com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_GLP_convertAll8Bit, new String[] {
                                NLS.bind(com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_0, new String[] {
                                    String.valueOf(imp.getBitDepth()), String.valueOf(unconvertedProcessor.getBitDepth())}),
                                com.obnozo.labimage.core.preprocessing.commands.external.Messages.ConvertTo8BitGrayCommandHandler_ScaleGlpParam + " "
                                    + Boolean.toString(true)}, LILog.getProjectId(), LILog.getSchemaId()));
                    
                    break;
                  case 257:
                    applyCalibration = false;
                    break;
                  default:
                    return null;
                }
              }

              if (applyCalibration) {
                Calibration cal = this.currentImage.getDeviceInstance().getCurrentCalibration();

                // The calibration is bound to a new Hibernate session from the persistence utility
                // named by stringTable[8] before its data is read; the finally block closes that
                // session even when applying the calibration throws.
                Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(stringTable[8]).createSession();
                session.update(cal);

                ImagePlus calibrationImage = new ImagePlus("", iba);
                try {
                  if (LIHelperCalibration.setCalibrationToImagePlus(this.currentImage.getDeviceInstance().getCurrentCalibration(), calibrationImage)) {
                    byte[] calBytes = LIImageBlobConverter.convertToBlob(calibrationImage);
                    ProjectImageUtil.setSecondImageBytes(project, calBytes);
                    getLogger().addPreGlpLog(
                        LIHelperCalibration.createLIGlpObject(
                            this.currentImage.getDeviceInstance().getCurrentCalibration(),
                            project.getName(),
                            Messages.CreateProjectCommandHandler_0 + " " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG, Locale.getDefault()).format(this.currentImage.getDeviceInstance().getCurrentCalibration().getDate())
                            + stringTable[11] + Messages.CreateProjectCommandHandler_4 + this.currentImage.getDeviceInstance().getName(),
                            new int[2]));

                  }
                } finally {
                  session.close();
                }
              }
            }
          }

          // When the preference under stringTable[6] is set, a duplicate of the original, neither
          // inverted nor converted, is contrast-stretched and stored as the third image; because
          // this runs last it replaces any third image stored during conversion.
          if (Activator.getDefault().getPreferenceStore().getBoolean(stringTable[6])) {
            
            ImageProcessor thumbnailImageProcessor = imp.getProcessor().duplicate();
            stretchContrast(thumbnailImageProcessor);
          
            byte[] contrastBytes = LIImageBlobConverter.convertToBlob(new ImagePlus("", thumbnailImageProcessor));
            ProjectImageUtil.setThirdImageBytes(project, contrastBytes);
          }

        }

        imp = null;
        byte[] imageBytes = null;

      }

      return project;

    } catch (Exception e) {
      // Any exception from the steps above is only printed, and the method then falls through to
      // return null.
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Builds the GLP comment lines for the new project from currentImage and isInverted, set by
   * createProject, and from the project's second image.
   */
  @Override
  protected List<String> createGlpComments(Project project) {
    // The size is formatted with the number pattern in stringTable[2].
    DecimalFormat sizeFormat = new DecimalFormat(stringTable[2]);
    final String ImageSourceGlpMessage = new String();
    List<String> tmpGlpCommentsList = new ArrayList<String>();

    //-- Create GLP-Comments
    String ImageSource = null;
    // Without a device instance the source message comes from the device class with the fixed id
    // in stringTable[1], passed null as the instance.
    if (currentImage.getDeviceInstance() == null) { // no device instance
      ImageSource = LIHelperDevices.getDeviceClassFromDeviceId(stringTable[1]).getImageSourceMessage(null, currentImage.getImageSignature());
    } else { // device instance in image
      DeviceInstance deviceInstance = currentImage.getDeviceInstance();
      ImageSource = LIHelperDevices.getDeviceClassFromDeviceId(deviceInstance.getDevice().getId()).getImageSourceMessage(deviceInstance,
          currentImage.getImageSignature());
    }

    tmpGlpCommentsList.add(Messages.GeneralProjectWizardPage_1 + ImageSource);

    // Dimensions and depth are read from the second image, which may be a converted or calibrated
    // copy, so the reported bit depth can differ from the image that was loaded.
    ImagePlus sourceImp = ProjectImageUtil.getSecondImagePlus(project);

    // Size in megabytes: a single 1024 x 1024 slice at 2 bytes per pixel gives 2 * 1 * 1024 * 1024
    // / 1048576 = 2.0.
    tmpGlpCommentsList.add(NLS.bind(Messages.LabimagingModelDiagramEditorUtil_GLP_SizeProperty,
        sizeFormat.format(sourceImp.getBytesPerPixel() * sourceImp.getStackSize() * sourceImp.getWidth() * sourceImp.getHeight() / (1024.0 * 1024.0))));

    tmpGlpCommentsList.add(NLS.bind(Messages.LabimagingModelDiagramEditorUtil_GLP_WidthProperty, sourceImp.getWidth()));
    tmpGlpCommentsList.add(NLS.bind(Messages.LabimagingModelDiagramEditorUtil_GLP_HeightProperty, sourceImp.getHeight()));
    tmpGlpCommentsList.add(NLS.bind(Messages.LabimagingModelDiagramEditorUtil_GLP_DepthProperty, sourceImp.getBitDepth()));
    // Records whether the working copy was auto-inverted in createProject.
    tmpGlpCommentsList.add(com.obnozo.labimage.tlc.external.Messages.NewProjectWizardCheckImagePage_GLP_AutoInvert + " " + String.valueOf(isInverted));
    String imageDescription = new String();
    // Takes the value of the first setting whose key equals stringTable[3]; the cast assumes that
    // value is a SettingValueStringLarge.
    for (Iterator<Setting> it = currentImage.getSettings().iterator(); it.hasNext();) {
      Setting curValue = (Setting) it.next();
      if (curValue.getKey().equals(stringTable[3])) {
        imageDescription = ((SettingValueStringLarge) curValue.getValue()).getValueStringLarge();
        break;
      }
    }

    // The description is added only when the image signature is not the default one and the text
    // is neither null nor empty.
    if ((!currentImage.getImageSignature().isDefaultSignature()) && (imageDescription != null) && (!imageDescription.isEmpty())) {
      // stringTable[0] surrounds the heading and replaces each newline of the description, so the
      // whole description becomes one comment entry.
      String tmpDescriptionComment = stringTable[0] + Messages.TiffDecoder_1 + stringTable[0];
      tmpDescriptionComment += imageDescription.replaceAll("\n", stringTable[0]);
      tmpGlpCommentsList.add(tmpDescriptionComment);
    }
    return tmpGlpCommentsList;
  }

  /**
   * Sets the display range of the processor to the outermost histogram bins
   * holding more than a minimal pixel count, ignoring overfull bins.
   *
   * @param ip a {@link ij.process.ImageProcessor} object.
   */
  private void stretchContrast(ImageProcessor ip) {
    // Statistics are taken from a new ImagePlus around the given processor; the scans below read
    // histogram bins 0 to 255.
    ImageStatistics stats = (new ImagePlus("", ip)).getStatistics();
    // For 10,000 pixels, bins above 1,000 count as empty and a bin must hold more than 2 pixels to
    // qualify; below 5,000 pixels the threshold is 0, so any non-empty bin that is not overfull
    // qualifies.
    int maxCount = stats.pixelCount / 10;
    int[] histogram = stats.histogram;
    int threshold = stats.pixelCount / 5000;
    int i = -1;

    boolean found = false;
    int count;
    int min = 0;
    // Scans upward from bin 0 for the first bin that qualifies, counting overfull bins as empty.
    do {
        i++;
        count = histogram[i];
        if (count > maxCount) {
            count = 0;
        }
        found = count > threshold;
    } while (!found && i < 255);
    // If no bin qualifies, the scan stops at 255, so min is 255.
    min = i;
    // Starting at 256 makes the first decrement read bin 255.
    i = 256;

    do {
        i--;
        count = histogram[i];
        if (count > maxCount) {
            count = 0;
        }

        found = count > threshold;
    } while (!found && i > 0);
    // If no bin qualifies from the top, the scan stops at 0, so max is 0.
    int max = i;

    // When both scans fail, max 0 is below min 255 and the display range is left unchanged.
    if (max >= min) {
        ip.resetRoi();
        // Converts bin indices to pixel values: with histMin 0 and binSize 1, as for an 8-bit
        // image, bins 12 and 240 give a range of 12 to 240.
        double min0 = stats.histMin + (double) min * stats.binSize;
        double max0 = stats.histMin + (double) max * stats.binSize;

        // When both ends fall in the same bin, the full minimum and maximum are used instead, so
        // the range is never zero wide.
        if (min0 == max0) {
            min0 = stats.min;
            max0 = stats.max;
        }

        ip.setMinAndMax(min0, max0);
    }

  }

  /**
   * Holds the fourteen keys, ids and message parts used above; the static initializer fills it
   * when the class is initialized, before any handler method can read it.
   */
  private static final String[] stringTable = new String[14];

  // decodes the entries of the string table
  static
  {
    int index = 0;
    String encoded = "";
    // A starting case of -1 selects the default branch, which writes entry 0; cases 0 to 11 then
    // write entries 1 to 12, and case 12 writes entry 13 and leaves the loop, so each entry is
    // written once in order.
    int nextCase = -1;
    decode: while (true) {
      int currentCase = nextCase;
      char[] buffer = encoded.toCharArray();
      int length = buffer.length;
      int pos = 0;
      int len = length;
      int state;
      // A one-character string starts by transforming its character, while longer strings first
      // pass the end check; either way each character is transformed exactly once, from first to
      // last.
      if (length == 1) {
        state = 0;
      } else {
        state = 1;
      }
      while (true) {
        if (state == 0) {
          char[] work = buffer;
          int slot = pos;
          while (true) {
            char c = work[slot];
            int key;
            // The key is chosen by the character's position modulo five, so the five keys repeat
            // every five characters.
            switch (pos % 5) {
            case 0:
              key = 85;
              break;
            case 1:
              key = 45;
              break;
            case 2:
              key = 59;
              break;
            case 3:
              key = 1;
              break;
            default:
              key = 127;
              break;
            }
            // XOR with the same key is its own inverse, so applying it twice would restore the
            // character.
            work[slot] = (char) (c ^ key);
            pos++;
            // len is never zero in this state, so the inner loop always handles one character per
            // pass and returns to the end check.
            if (len != 0)
              break;
            work = buffer;
            slot = len;
          }
          state = 1;
          continue;
        }
        // Once every character has been transformed, the buffer becomes an interned string and the
        // current case stores it and selects the next one.
        if (len <= pos) {
          String decoded = new String(buffer).intern();
          switch (currentCase) {
          case 0:
            stringTable[index] = decoded;
            index = 2;
            encoded = "";
            nextCase = 1;
            continue decode;
          case 1:
            stringTable[index] = decoded;
            index = 3;
            encoded = "";
            nextCase = 2;
            continue decode;
          case 2:
            stringTable[index] = decoded;
            index = 4;
            encoded = "";
            nextCase = 3;
            continue decode;
          case 3:
            stringTable[index] = decoded;
            index = 5;
            encoded = "";
            nextCase = 4;
            continue decode;
          case 4:
            stringTable[index] = decoded;
            index = 6;
            encoded = "";
            nextCase = 5;
            continue decode;
          case 5:
            stringTable[index] = decoded;
            index = 7;
            encoded = "";
            nextCase = 6;
            continue decode;
          case 6:
            stringTable[index] = decoded;
            index = 8;
            encoded = "";
            nextCase = 7;
            continue decode;
          case 7:
            stringTable[index] = decoded;
            index = 9;
            encoded = "";
            nextCase = 8;
            continue decode;
          case 8:
            stringTable[index] = decoded;
            index = 10;
            encoded = "";
            nextCase = 9;
            continue decode;
          case 9:
            stringTable[index] = decoded;
            index = 11;
            encoded = "";
            nextCase = 10;
            continue decode;
          case 10:
            stringTable[index] = decoded;
            index = 12;
            encoded = "";
            nextCase = 11;
            continue decode;
          case 11:
            stringTable[index] = decoded;
            index = 13;
            encoded = "";
            nextCase = 12;
            continue decode;
          case 12:
            stringTable[index] = decoded;
            break decode;
          default:
            stringTable[index] = decoded;
            index = 1;
            encoded = "";
            nextCase = 0;
            continue decode;
          }
        }
        // Characters remain, so the next pass transforms the character at pos.
        state = 0;
      }
    }
  }
}
