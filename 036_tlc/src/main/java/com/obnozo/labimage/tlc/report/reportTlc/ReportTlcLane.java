/*
 * Builds a PDF report for the image in the last active outline diagram editor and opens it with
 * the system's associated program. openReport creates a BIRT engine and opens a report design
 * below the installation folder. It then fills the run task's app context with company header
 * fields, a footer line, one encoded image per lane (a histogram chart above the lane strip) and
 * an image of the whole diagram. Keys, file names and formats come from STRINGS, which is decoded
 * once in the static block. The task runs inside a progress dialog and writes to a temporary file,
 * and the run updates the static runCount together with Activator.loadEnabled, which the report's
 * date handlers also read and flip.
 */
package com.obnozo.labimage.tlc.report.reportTlc;

import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.helper.external.LICanvasToImage;
import com.obnozo.labimage.core.helper.external.LIHelperCompanySettings;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.chart.AnnotatedChart;
import com.obnozo.labimage.tlc.edit.parts.ImageDiagramEditPart;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartLaneTlc;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartRoiTlc;
import com.obnozo.labimage.tlc.report.reportTlc.constants.ReportTlcConstants;
import com.obnozo.labimage.tlc.report.reportTlc.wizard.HelperTlcReport;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;

import datamodelTlc.AreaTlcRoi;

import ij.ImagePlus;
import ij.process.Blitter;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * The Class ReportTlcLane.
 */
@SuppressWarnings("restriction")
public class ReportTlcLane {

	/** The report. */
	public static final String REPORT;

	/** The app report. */
	public static final String APP_REPORT;

	/** The report name. */
	public static final String REPORT_NAME;

	/** The run count. */
	public static int runCount = 0;

	/** Keys, names and formats used when building the report. */
	private static final String[] STRINGS;

	// The strings are stored XOR-encoded and decoded once when the class is loaded.
	static {
		// All constants are assigned here when the class loads; each of the 15 STRINGS entries is
		// used by index in the methods below.
		APP_REPORT = decode("");
		REPORT = decode("");
		REPORT_NAME = decode("");
		STRINGS = new String[] {
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	/**
	 * Decodes a string encoded with a repeating five-value XOR key.
	 *
	 * @param encoded the encoded string
	 * @return the decoded, interned string
	 */
	private static String decode(String encoded) {
		// Each char is XORed with a key chosen by its position modulo 5, so positions 0, 5 and 10
		// share one key and positions 4 and 9 share another. Because XOR undoes itself, applying
		// decode twice returns the input.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 58;
				break;
			case 1:
				key = 12;
				break;
			case 2:
				key = 80;
				break;
			case 3:
				key = 96;
				break;
			default:
				key = 87;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}

	/**
	 * Open report.
	 */
	public void openReport() {
		EngineConfig config = new EngineConfig();		
		// The class loader of this class is stored under STRINGS[1] in the config's app context
		// before the engine is created from that config.
		config.getAppContext().put(STRINGS[1], this.getClass().getClassLoader());
		// The factory is looked up by the extension id held in STRINGS[2].
		IReportEngineFactory factory = (IReportEngineFactory) Platform.createFactoryObject(STRINGS[2]);
		final IReportEngine engine = factory.createReportEngine(config);

		try{
			File installationPath = new File(org.eclipse.core.runtime.Platform.getInstallLocation().getURL().getFile());			
			// The design path is the install folder followed by REPORT, APP_REPORT and
			// REPORT_NAME. When that file does not exist, an error dialog is shown and the method
			// returns before any task is created.
			String fileName = installationPath.getAbsolutePath() + File.separator + REPORT + File.separator + APP_REPORT + File.separator + REPORT_NAME;
			File f = new File (fileName); 
			if(f==null || !f.exists()){
				MessageDialog.openError(
						PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
						Messages.Error,  
						Messages.Report1dLane_0);
				return;
			}
			final IReportRunnable reportName = engine.openReportDesign(f.getAbsolutePath());

			final IRunAndRenderTask task = engine.createRunAndRenderTask(reportName);

			//sets page header & footer
			setPageHeader(task);
			setPageFooter(task);

			//sets content images
			createLaneImages(task);

			//creates and sets the title image
			createTitleImage(task);

			// The header, footer and image entries above must all be in the app context before
			// task.run below. The output format is taken from STRINGS[4].
			PDFRenderOption pdfRenderOption = new PDFRenderOption( );
			pdfRenderOption.setOutputFormat ( STRINGS[4]);
			// The output goes to a temporary file named from STRINGS[0] and STRINGS[3].
			// deleteOnExit removes it only when the JVM stops, so the file stays available to the
			// program launched below.
			File file = File.createTempFile(STRINGS[0], STRINGS[3]);
			file.deleteOnExit();
			pdfRenderOption.setOutputFileName( file.getAbsolutePath() );

			task.setRenderOption( pdfRenderOption );
			// With fork true and cancelable false, the work runs off the UI thread without a
			// cancel button, and run blocks until it ends, so engine.destroy only runs after the
			// task is closed.
			new ProgressMonitorDialog( 
					LIHelperPlatform.getDisplay().getActiveShell()
			).run(true, false, new IRunnableWithProgress(){
				{
					// This instance initializer runs on the calling thread when the runnable is
					// created, before the task starts. Whenever runCount is non-zero, it flips
					// Activator.loadEnabled, which the date handlers check while the report
					// renders.
					if (runCount!=0){
						Activator.loadEnabled = !Activator.loadEnabled;
					}			
				}
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					// runCount is copied at start and set to count+1 only if loadEnabled is true
					// after the run. For example, with runCount 0 it becomes 1 when the flag is
					// still set; otherwise it stays 0.
					final int count= runCount;
					try {

						task.validateParameters();

						task.run();

					} catch (EngineException e) {
						e.printStackTrace();
					}				
					// Reached after a caught EngineException too, so the task is closed in both of
					// those paths.
					task.close();
					if(Activator.loadEnabled){
						runCount = count+1;
					}
				}
			});

			engine.destroy();
			// The file URL is handed to the operating system, which opens it with the program
			// associated with the file type.
			Program.launch(file.toURI().toURL().toString());
		} catch (EngineException e1) {
			// Each of these failures is only printed; no dialog is shown and no PDF is opened.
			e1.printStackTrace();
		} catch (InvocationTargetException e2) {
			e2.printStackTrace();
		} catch (InterruptedException e3) {
			e3.printStackTrace();
		} catch (MalformedURLException e4) {
			e4.printStackTrace();
		} catch (IOException e5) {
			e5.printStackTrace();
		}
	}

	/**
	 * Sets the page header.
	 *
	 * @param task the new page header
	 */
	private void setPageHeader(IRunAndRenderTask task){
		// getCompanyLogo always returns an array, which is empty if the image could not be
		// written.
		byte[] logoBytes = getCompanyLogo();
		if(logoBytes != null){
			task.getAppContext().put(STRINGS[8], logoBytes);
		}
		task.getAppContext().put(STRINGS[12], LIHelperCompanySettings.getCompanyName());
		task.getAppContext().put(STRINGS[10], LIHelperCompanySettings.getStreet());
		// Zip code and city share one entry separated by a space; for example, zip Z and city C
		// give "Z C".
		task.getAppContext().put(STRINGS[7], LIHelperCompanySettings.getZipCode() + " " + LIHelperCompanySettings.getCity());
		task.getAppContext().put(STRINGS[11], LIHelperCompanySettings.getPhone());
		task.getAppContext().put(STRINGS[9], LIHelperCompanySettings.getMail());
	}

	/**
	 * Sets the page footer.
	 *
	 * @param task the new page footer
	 */
	private void setPageFooter(IRunAndRenderTask task){
		SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.LONG, Locale.getDefault());
		// Three values are bound into the message: the product item text from LICMManager, the
		// current date and time (default date style, long time style) and the current user.
		String createdString= NLS.bind(Messages.Report1dWizardUtilsReportParam_createdWithLabel, new Object[]{LICMManager.getInstance().getProductItemText(100827L, 440L), sdf.format(new Date()),LIHelperUadm.getUser()});
		task.getAppContext().put(STRINGS[14], createdString);
	}		

	/**
	 * Creates the lane images.
	 *
	 * @param task the task
	 */
	private void createLaneImages(IRunAndRenderTask task){
		// The copied count decides, for both loops, whether the first element is taken before
		// hasNext is checked.
		final int count= runCount;
		ILIEditor editor = LIEditorUtil.getLastEditor();

		if(editor instanceof OutlineDiagramEditor){

			// The cast requires the diagram edit part of an OutlineDiagramEditor to be an
			// ImageDiagramEditPart.
			ImageDiagramEditPart imageEditPart = (ImageDiagramEditPart)((OutlineDiagramEditor)editor).getDiagramEditPart();

			Iterator<NOAbstractNodeEditPartRoiTlc> roiIt = imageEditPart.getFilteredChildrenForRois().iterator();

			// while the run count is non-zero the first element is taken without a hasNext() check
			boolean skipRoiCheck = count!=0;
			while(skipRoiCheck || roiIt.hasNext()){
				skipRoiCheck = false;

				NOAbstractNodeEditPartRoiTlc roi = roiIt.next();

				Iterator<NOAbstractNodeEditPartLaneTlc> laneIt = roi.getFilteredAndSortedChildrenForLanes().iterator();

				// Lanes follow the same pattern: with a non-zero count, the first lane of each ROI
				// is read without checking hasNext.
				boolean skipLaneCheck = count!=0;
				while(skipLaneCheck || laneIt.hasNext()){
					skipLaneCheck = false;

					NOAbstractNodeEditPartLaneTlc lane = laneIt.next();

					LIChartInput chartInput = ((Lane1DEditPart)lane).getChartInput();
					// The hidden Shell hosts the chart widget so it can be drawn without being
					// shown; it is disposed at the end of each lane.
					Shell shell = new Shell();
					shell.setVisible(false);
					AnnotatedChart ac = HelperTlcReport.getChartWithAnnotations(shell, new LIChartInput[]{chartInput});
					// The chart is sized before capture, so the histogram image and its data area
					// have dimensions based on these constants.
					ac.setSize(ReportTlcConstants.HISTOGRAM_WIDTH, ReportTlcConstants.HISTOGRAM_HEIGHT);
					ImagePlus histogram = LICanvasToImage.canvasToImage(ac);

					// The data area's x position and width are used to line the lane strip up
					// under the plotted range of the histogram.
					double dataAreaXPosition = ac.getRenderingInfo().getPlotInfo().getDataArea().getX();
					double dataAreaWidth = ac.getRenderingInfo().getPlotInfo().getDataArea().getWidth();

					// The canvas is 55 pixels taller than the chart: a 10 px gap, the 40 px strip
					// placed at chart height + 10, and 5 px left below it.
					ColorProcessor ipp = new ColorProcessor(histogram.getWidth(), histogram.getHeight() + 35 + 20);
					// -1 is white (0xFFFFFFFF)
					ipp.setColor(-1);
					ipp.fill();
					ipp.copyBits(histogram.getProcessor(), 0, 0, Blitter.COPY);

					// The lane image is stretched to the rounded data-area width and a fixed
					// height of 40; a data area 412.6 wide gives a 413 × 40 strip.
					ImageProcessor laneImage = ((Lane1DEditPart)lane).getLaneDisplayImage().resize((int)Math.round(dataAreaWidth), 40);				
					ipp.copyBits(laneImage, (int) Math.round(dataAreaXPosition), (int) histogram.getHeight() + 10, Blitter.COPY);
					ImagePlus appImage = new ImagePlus(STRINGS[5], ipp);

					BufferedImage bfImage = appImage.getBufferedImage();

					ByteArrayOutputStream outPut = new ByteArrayOutputStream();

					try {
						// The combined image is encoded in the format named by STRINGS[6], the
						// same format used for the title image and the logo.
						ImageIO.write(bfImage, STRINGS[6], outPut);

						EObject lModel = ((Node) lane.getModel()).getElement();

						// The key is the ROI name followed by the lane's index among that ROI's
						// children; a ROI named A with the lane as its third child gives "A2". Two
						// ROIs with the same name would overwrite each other's entries.
						task.getAppContext().put(((AreaTlcRoi)lModel.eContainer()).getName() + "" + ((AreaTlcRoi)lModel.eContainer()).getChildren().indexOf(lModel), outPut.toByteArray());	
					} catch (IOException eee) {
						eee.printStackTrace();
					} finally{
						// The chart and its input are disposed whether or not writing the image
						// succeeded.
						ac.dispose();
						chartInput.dispose();
					}
					if(shell!=null){
						shell.dispose();
					}
				}
			}
		}	
	}

	/**
	 * Creates the title image.
	 *
	 * @param task the task
	 */
	private void createTitleImage(IRunAndRenderTask task){

		// Uses the same last editor as createLaneImages; when it is not an OutlineDiagramEditor,
		// no title image is stored.
		ILIEditor editor = LIEditorUtil.getLastEditor();

		if(editor instanceof OutlineDiagramEditor){
			LIDiagramEditor imageEditor = (LIDiagramEditor) editor;

			// A scale of 1.0 renders the diagram at full size with its figures drawn in.
			ImagePlus diagramImageWithFigures = imageEditor.getDiagramImagePlusWithFigures(1.0);
			ImageProcessor processor = diagramImageWithFigures.getProcessor();

			try {
				ByteArrayOutputStream imageInputStream = new ByteArrayOutputStream();
				ImageIO.write(processor.getBufferedImage(), STRINGS[6], imageInputStream);
				// The encoded diagram image is stored under STRINGS[13].
				task.getAppContext().put(STRINGS[13], imageInputStream.toByteArray());
			} catch (IOException e) {
				e.printStackTrace();
			}		
		}
	}

	/**
	 * Gets the company logo.
	 *
	 * @return the company logo
	 */
	private byte[] getCompanyLogo(){
		// The logo is loaded from the configured path. When the path is null or empty, or
		// ImagePlus yields no image, a 1×1 image whose only pixel is 255 is used instead, so the
		// header gets image bytes.
		String path = LIHelperCompanySettings.getLogoPath();
		ByteArrayOutputStream imageInputStream = new ByteArrayOutputStream();
		Image image = null;
		if (path!=null && !path.isEmpty()){
			image = new ImagePlus(path).getImage();
		}
		if (image==null){
			ByteProcessor byteProcessor = new ByteProcessor(1, 1);
			byteProcessor.set(0, 255);
			image = new ImagePlus(new String(), byteProcessor).getImage();
		}
		try {
			// The cast requires the AWT image from ImagePlus to be a RenderedImage. If writing
			// fails, the stream stays empty and an empty array is returned.
			ImageIO.write((RenderedImage) image, STRINGS[6], imageInputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imageInputStream.toByteArray();
	}
}
