/*
 * Builds a calibration report with the BIRT report engine and opens the rendered output with the
 * program the desktop associates with it. createCalibrationReport reads the company settings,
 * starts an engine, opens the given design file and picks a render option. It then runs a
 * background task under a progress dialog. That task fills the task's application context with a
 * logo, the first calibration image with its regions outlined in red, the chart image, company
 * fields, the device instance, the calibration and the axis labels, and then renders. The render
 * option and the hideRegions flag are static, so every call and every run share them.
 */
package com.obnozo.labimage.core.diagram.birt;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.helper.external.LIHelperCompanySettings;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.IRenderOption;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.program.Program;

/**
 * Creates calibration reports.
 *
 */
public class CalibrationReportCreator {

	/**
	 * Static, so each call replaces the option set by any earlier call; the background task reads
	 * it only when it runs.
	 */
	private static IRenderOption renderOption;

	/**
	 * Read when the render option is chosen and copied into the task's local flag; while that copy
	 * is set, each region loop makes at least one pass. The runnable's initializer flips it
	 * whenever LIEditorUtil.toggleFlag is set, and the flipped value stays for later reports.
	 */
	public static boolean hideRegions = false;

	/**
	 * Index 0 and 1 are compared with the content type, 2 is the temp file prefix, 3 is the id
	 * passed to Platform.createFactoryObject, and 4 is the application context key for the class
	 * loader. All are decoded once when the class loads.
	 */
	private static final String[] reportStrings = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};


	/**
	 * Protected, so only subclasses and classes in this package can construct it.
	 */
	protected CalibrationReportCreator() {
	}

	// strings are stored XOR-encoded with a repeating five-value mask
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// Each char is XORed with a mask picked by its index modulo 5; for example, index 7 gives
		// 7 % 5 = 2 and mask 82.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 31;
				break;
			case 1:
				mask = 30;
				break;
			case 2:
				mask = 82;
				break;
			case 3:
				mask = 10;
				break;
			default:
				mask = 79;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interning returns the pooled instance, so equal decoded strings share one object.
		return new String(chars).intern();
	}

	// same encoding as decode, with the mask used by the report task strings
	private static String decodeTaskString(String encoded) {
		// Works like decode, with only the five mask values changed; index 6 gives 6 % 5 = 1 and
		// mask 69.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 77;
				break;
			case 1:
				mask = 69;
				break;
			case 2:
				mask = 108;
				break;
			case 3:
				mask = 123;
				break;
			default:
				mask = 82;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates the calibration report.
	 *
	 * @param deviceInstance - {@link DeviceInstance}
	 * @param calibration - {@link Calibration}
	 * @param chartImage - image of the chart
	 * @param diagramFile - report design file
	 */
	protected void createCalibrationReport(final DeviceInstance deviceInstance, final Calibration calibration, final byte[] chartImage, final File diagramFile) {
		// The company fields are read on the calling thread before the dialog starts, and the
		// runnable captures them for the report context.
		String company = LIHelperCompanySettings.getCompanyName();
		String street = LIHelperCompanySettings.getStreet();
		String zip = LIHelperCompanySettings.getZipCode();
		String city = LIHelperCompanySettings.getCity();
		String phone = LIHelperCompanySettings.getPhone();
		String mail = LIHelperCompanySettings.getMail();

		EngineConfig config = new EngineConfig();

		// Gives the engine this class's class loader through its application context, under the
		// key at index 4.
		config.getAppContext().put(reportStrings[4], getClass().getClassLoader());
		final IReportEngineFactory factory = (IReportEngineFactory) Platform.createFactoryObject(reportStrings[3]);
		final IReportEngine engine = factory.createReportEngine(config);

		// The content type is fixed to index 1, so the PDF option below is always created first.
		final String contentType = reportStrings[1];
		File reportSettingsFile = null;
		try {
			// A missing design file shows an error dialog and returns before any task or output
			// file is created.
			if(diagramFile == null || !diagramFile.exists()) {
				MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.ErrorTitle, Messages.HelperDevicesReport_0);
				return;
			}
			IReportRunnable design = engine.openReportDesign(diagramFile.getAbsolutePath());
			final IRunAndRenderTask task = engine.createRunAndRenderTask(design);
			if (contentType.equals(reportStrings[1])) {
				renderOption = new PDFRenderOption();
			}
			// Replaces the PDF option with an HTML option only when the type equals index 0 and
			// either hideRegions is set or the type differs from index 1.
			if ((hideRegions || !contentType.equals(reportStrings[1])) && contentType.equals(reportStrings[0])) {
				renderOption = new HTMLRenderOption();
			}
			renderOption.setOutputFormat(contentType);
			try {
				// The output goes to a temporary file that is deleted when the JVM exits; a
				// creation failure only prints its stack trace.
				reportSettingsFile = File.createTempFile(reportStrings[2], "" + contentType); //$NON-NLS-1$
				reportSettingsFile.deleteOnExit();

				renderOption.setOutputFileName(reportSettingsFile.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
			}

			// With fork true and cancel false, the work runs off the UI thread and cannot be
			// cancelled, and this call blocks until run returns, so the launch below comes after
			// rendering.
			new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell()).run(true, false, new IRunnableWithProgress() {

				// Keys and format names for the task's application context, decoded when the
				// runnable is constructed; index 2 is the image format given to ImageIO.write.
				private final String[] taskStrings = {
					decodeTaskString(""),
					decodeTaskString(""),
					decodeTaskString(""),
					decodeTaskString(""),
					decodeTaskString(""),
					decodeTaskString(""),
					decodeTaskString(""),
					decodeTaskString(""),
					decodeTaskString(""),
					decodeTaskString(""),
					decodeTaskString(""),
					decodeTaskString(""),
					decodeTaskString("")
				};

				{
					// Runs once as the runnable is built, before run, so run copies the toggled
					// value into tmp.
					if (LIEditorUtil.toggleFlag) {
						hideRegions = !hideRegions;
					}
				}

				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					// Captures the flag once, so both region loops see the same value during this
					// run.
					boolean tmp = hideRegions;
					try {
						monitor.beginTask(Messages.HelperDevicesReport_1, IProgressMonitor.UNKNOWN);

						task.setRenderOption(renderOption);
						task.validateParameters();

						//Logo
						String logoPath = LIHelperCompanySettings.getLogoPath();
						Image image = null;
						if(logoPath != null && !logoPath.isEmpty()) {
							ImagePlus logo = new ImagePlus(logoPath);
							image = logo.getImage();
						}
						if(image == null || logoPath == null || logoPath.isEmpty()) {
							// no valid logo found in company settings --> take logo from device
							Device temp = null;
							org.eclipse.swt.graphics.Image swtImage = null;

							if(deviceInstance.getDevice() != null) {
								temp = deviceInstance.getDevice();
								swtImage = LIHelperDevices.getDeviceIconFromDeviceId(temp.getId());
							}
							else if(deviceInstance.eContainer() instanceof Device) {
								temp = (Device)deviceInstance.eContainer();
								swtImage = LIHelperDevices.getDeviceIconFromDeviceId(temp.getId());
							}

							if(swtImage != null)
								image = LISwtAwtBridge.convertSWT_AWT(swtImage.getImageData());
						}
						ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
						try {
							// If no image was found, ImageIO.write rejects the null with an
							// exception; the outer catch prints it, and the run ends before
							// task.run.
							ImageIO.write((RenderedImage)image, taskStrings[2], byteArrayOutputStream);
						} catch (IOException e) {
							e.printStackTrace();
						}
						byte[] logo = byteArrayOutputStream.toByteArray();
						byteArrayOutputStream.close();

						task.getAppContext().put(taskStrings[6], logo);

						//Calibration Image with marked region
						List<Rectangle> regionList = new ArrayList<Rectangle>();
						byte[] calibrationImageWithROI = null;
						ByteArrayOutputStream calibrationImageByteArrayOutputStream = new ByteArrayOutputStream();

						// The marked calibration image and the chart are added only when the
						// calibration has at least one image; otherwise those context keys stay
						// unset.
						if(calibration != null && !calibration.getImages().isEmpty()) {

							// Add all ROIs to a list, four coordinates per region
							for(int j=0; (tmp && j==0) || j<calibration.getValueCoordinates().size()-3; j=j+4) {
								regionList.add(new Rectangle(calibration.getValueCoordinates().get(j).intValue()
										, calibration.getValueCoordinates().get(j+1).intValue()
										, calibration.getValueCoordinates().get(j+2).intValue()
										, calibration.getValueCoordinates().get(j+3).intValue()));
							}

							// Draw all ROIs to the image canvas
							ImagePlus imagePlusRoi = LIImageBlobConverter.convertToImagePlus(calibration.getImages().get(0).getBytes());
							// Only the first stored image is drawn on; it is converted to a colour
							// processor so the red outlines keep their colour.
							ImageProcessor ip = imagePlusRoi.getProcessor().convertToColorProcessor();
							for(int j=0; (tmp && j==0) || j<regionList.size(); ++j) {
								ip.setRoi(regionList.get(j));
								ip.setColor(Color.red);
								ip.drawRect(regionList.get(j).x, regionList.get(j).y, regionList.get(j).width, regionList.get(j).height);
							}
							// Puts the drawn-on processor back, so getBufferedImage below includes
							// the outlines.
							imagePlusRoi.setProcessor(ip);

							// Add this image to the report record
							try {
								ImageIO.write(imagePlusRoi.getBufferedImage(), taskStrings[2], calibrationImageByteArrayOutputStream);
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							calibrationImageWithROI = calibrationImageByteArrayOutputStream.toByteArray();
							calibrationImageByteArrayOutputStream.close();

							task.getAppContext().put(taskStrings[4], calibrationImageWithROI);
							task.getAppContext().put(taskStrings[1], chartImage);
						}

						//Company
						task.getAppContext().put(taskStrings[3], company);
						task.getAppContext().put(taskStrings[9], street);
						// Zip and city share one field, joined by a space; a null part appears as
						// the text null.
						task.getAppContext().put(taskStrings[0], zip + " " + city);
						task.getAppContext().put(taskStrings[8], phone);
						task.getAppContext().put(taskStrings[11], mail);

						//DeviceInstance, Calibration
						task.getAppContext().put(taskStrings[7], deviceInstance);
						task.getAppContext().put(taskStrings[5], calibration);

						String measX = calibration.getMeasurementX();
						// The measurement label gains the unit only when the unit is non-null and
						// non-empty; otherwise the bare measurement is used.
						if(calibration.getUnitX() != null && !calibration.getUnitX().isEmpty())
							measX = new StringBuffer(calibration.getMeasurementX()).append("").append("")
									.append(calibration.getUnitX()).append("").toString();
						task.getAppContext().put(taskStrings[12], measX);

						String measY = calibration.getMeasurementY();
						if(calibration.getUnitY() != null && !calibration.getUnitY().isEmpty())
							measY = new StringBuffer(calibration.getMeasurementY()).append("").append("")
									.append(calibration.getUnitY()).append("").toString();
						task.getAppContext().put(taskStrings[10], measY);

						try {
							// Renders into the temp file; engine errors here are printed, and the
							// close and destroy below still run.
							task.run();
						} catch (EngineException e) {
							e.printStackTrace();
						}

						// close report
						task.close();
						// Each report discards its engine here, so every call to
						// createCalibrationReport starts a fresh one.
						engine.destroy();
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					finally {
						// Runs on every path, including the early return from the catch above.
						monitor.done();
					}
				}
			});

			// Converts the output file to a URL string and opens it with the desktop's associated
			// program.
			Program.launch(reportSettingsFile.toURI().toURL().toString());

		}
		catch (EngineException e1) {
			// Failures from opening the design, running the dialog or building the URL are
			// printed, and the report is not launched.
			e1.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
}
