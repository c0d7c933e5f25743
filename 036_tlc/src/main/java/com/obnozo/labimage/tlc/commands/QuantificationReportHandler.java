/*
 * Builds a BIRT report for the lanes marked for quantification in the open outline diagram editor.
 * toExecute gathers those lanes with collectQuantLanes and turns each into chart image bytes with
 * renderLaneChart. It then builds an annotated project image with annotateImage inside a progress
 * dialog, and passes these byte arrays, a logo and the company settings to a run-and-render task
 * through its app context. The template is read from below the install location, and the output
 * goes either to a temp file or to a folder given as a command parameter. The static block must
 * decode every string constant before any handler method indexes into them.
 */
package com.obnozo.labimage.tlc.commands;

import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.helper.external.LICanvasToImage;
import com.obnozo.labimage.core.helper.external.LIHelperCompanySettings;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.chart.AnnotatedChart;
import com.obnozo.labimage.tlc.edit.figures.LaneFigure;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;
import com.obnozo.labimage.tlc.ProjectImageUtil;
import com.obnozo.labimage.tlc.report.reportTlc.wizard.HelperTlcReport;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import ij.ImagePlus;
import ij.process.Blitter;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramGraphicalViewer;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Shell;

/**
 * Report creation for a TLC experiment file.
 * Renders a BIRT report with the annotated image and the charts of the quantified lanes.
 */
public class QuantificationReportHandler extends AbstractSelectionCommandHandler  implements ILIMacroCommandHandler{

	/**
	 * Decoded constants, used by position: 0 is the ImageIO format name, 1 the font name, 2 the
	 * temp file prefix, 3 and 8 command parameter names, 4 an engine app-context key, 6 the
	 * factory id, and 5 and 7 output formats.
	 */
	private static final String[] strings;

	/**
	 * Decoded keys for the task app context (indexes 0, 1, 2 and 4 to 7), the logo's image format
	 * (3), and the bundle id and path of the fallback logo (8 and 9).
	 */
	private static final String[] taskStrings;

	public static final String settingsKey;

	/**
	 * The three template-path fields declared further down are static finals, so they must be
	 * assigned here; the block runs once when the class loads.
	 */
	static
	{
		// the string constants are stored XOR-encoded with a five-value key
		int[] key = { 56, 67, 45, 31, 52 };
		reportSubfolder = decode("", key);
		reportTemplateFile = decode("", key);
		reportTemplateFolder = decode("", key);
		settingsKey = decode("", key);
		// Nine entries, matching the indexes 0 to 8 that the methods read.
		String[] temp = new String[9];
		for (int index = 0; index < temp.length; index++) {
			temp[index] = decode("", key);
		}
		strings = temp;

		int[] taskKey = { 53, 11, 20, 78, 14 };
		// Ten entries, matching the indexes 0 to 9 used inside the progress runnable.
		String[] taskTemp = new String[10];
		for (int index = 0; index < taskTemp.length; index++) {
			taskTemp[index] = decode("", taskKey);
		}
		taskStrings = taskTemp;
	}

	/**
	 * XORs each char with key[i % 5], so the key needs at least five values; for example, char 7
	 * is combined with key[2]. Applying the same key twice gives back the input.
	 */
	private static String decode(String value, int[] key) {
		char[] car = value.toCharArray();
		for (int i = 0; i < car.length; i++) {
			car[i] = (char) (car[i] ^ key[i % 5]);
		}
		return new String(car).intern();
	}

	/**
	 * Gives callers the preference store of this plug-in's Activator.
	 */
	public IPreferenceStore getPreferenceStore() {
		Activator activator = Activator.getDefault();
		IPreferenceStore preferenceStore = activator.getPreferenceStore();
		return preferenceStore;
	}

	/**
	 * Returns the constant -1 as macro feature id, separate from the value 9 that getFeatureID
	 * returns.
	 */
	public int getMacroFeatureID() {
		return -1;
	}

	private static final String reportTemplateFolder;
	private static final String reportSubfolder;
	private static final String reportTemplateFile;
	private IRenderOption renderOption;
	@Override
	protected int getFeatureID() {
		return 9;
	}

	@Override
	public boolean isEnabled() {
		// Enablement depends only on the inherited license check.
		return isLicensed();
	}

	/**
	 * Always returns null; the report is produced as a side effect. Any step can end the run
	 * early: a wrong editor type, no quantified lanes, a declined save or a missing template.
	 */
	public Object toExecute(ExecutionEvent event) {
		// The flag is read once here, so the change made later by the runnable's initializer does
		// not alter the branches taken in this call.
		boolean b = reverseFlag;

		ILIEditor editor = LIEditorUtil.getLastEditor();
		// collectQuantLanes casts to OutlineDiagramEditor to reach the diagram viewer, so other
		// editors are ignored.
		if (!(editor instanceof OutlineDiagramEditor)) {
			return null;
		}
		ArrayList<Lane1DEditPart> parts = collectQuantLanes(editor);
		if (parts.isEmpty()){
			MessageDialog.openWarning(LIHelperPlatform.getDisplay().getActiveShell(), Messages.Warning, Messages.CommandHandler1dCreateQuantificationReport_0+"" + Messages.CommandHandler1dCreateQuantificationReport_4);
			return null;
		}
		// A null save path means an interactive run: the user is asked before saving, a temp file
		// is used, and the report is opened afterwards.
		String savePath = event.getParameter(strings[3]);



		// The project is saved first so the report is built from its saved state; in an
		// interactive run, declining the question cancels the report.
		if(editor != null && editor.isDirty()) {

			if(savePath == null){

				if (!MessageDialog.openQuestion(LIHelperPlatform.getDisplay().getActiveShell(), Messages.CreateReport1dHandler_0,Messages.CreateReport1dHandler_1))
					return null;
				editor.doSave(null);
				// When the snapshot flag is set, the interactive path ends right after saving and
				// no report is produced.
				if(b)return null ;
			} else {
				editor.doSave(null);			
			}
		}

		String companyName = LIHelperCompanySettings.getCompanyName();
		String companyStreet = LIHelperCompanySettings.getStreet();
		String city = LIHelperCompanySettings.getZipCode() + " " +  LIHelperCompanySettings.getCity();
		String companyPhone = LIHelperCompanySettings.getPhone();
		String companyEmail = LIHelperCompanySettings.getMail();
		// Charts are rendered here, on the display thread, because renderLaneChart creates an SWT
		// Shell, while the runnable below runs forked. Keys are the lane name joined with its
		// parent ROI name; a repeated key keeps only the last chart.
		final HashMap<String, byte[]> laneImages = new HashMap<String, byte[]>();

		for (Iterator<Lane1DEditPart> iterator = parts.iterator(); iterator.hasNext();) {
			Lane1DEditPart lanePart = (Lane1DEditPart) iterator.next();
			AreaTlcRun lane = AreaTypeTlcUtils.getLaneFromEditPart(lanePart);
			laneImages.put(lane.getName() + "" + ((AreaTlcRoi)lane.eContainer()).getName(), renderLaneChart(lanePart));
		}

		// Boolean.parseBoolean treats a missing parameter as false.
		boolean open = Boolean.parseBoolean(event.getParameter(strings[8]));
		EngineConfig config = new EngineConfig();
		// Registers this plug-in's class loader in the engine config under the strings[4] key
		// before the engine is created.
		config.getAppContext().put(strings[4],  getClass().getClassLoader());
		final IReportEngine engine = ((IReportEngineFactory)Platform.createFactoryObject(strings[6])).createReportEngine(config);
		final String format = strings[7];
		File ff = null;
		try {
			File file3 = new File(org.eclipse.core.runtime.Platform.getInstallLocation().getURL().getFile());
			// The template path is built as install location / folder / subfolder / file, from the
			// decoded constants.
			String design = file3.getAbsolutePath() + File.separator + reportTemplateFolder +File.separator + reportSubfolder + File.separator + reportTemplateFile;
			File file = new File(design);
			if(file == null || !file.exists())
			{
				MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.Error, Messages.CommandHandler1dCreateQuantificationReport_1);
				return null;
			}
			final IReportRunnable design2 = engine.openReportDesign(file.getAbsolutePath());
			final IRunAndRenderTask task = engine.createRunAndRenderTask(design2);
			// format is taken from strings[7], so the first test always holds and a
			// PDFRenderOption is made. Only when the snapshot flag is set can the HTML test run,
			// and it replaces the option only if strings[5] equals the same format.
			renderOptionSelection: {
				if(format.equals(strings[7])){
					renderOption= new PDFRenderOption();
					if(!b) break renderOptionSelection;
				}
				if(format.equals(strings[5]))
				{
					renderOption= new HTMLRenderOption();
				}
			}

			renderOption.setOutputFormat(format);
			try {
				// An empty or missing path gives a temp file with the format as suffix, deleted on
				// JVM exit; otherwise the file is named after the project inside the given folder.
				if(savePath == null || savePath.isEmpty()) {
					ff = File.createTempFile(strings[2], ""+format);
					ff.deleteOnExit();
					renderOption.setOutputFileName(ff.getAbsolutePath());
				}	else {
					ff = new File(savePath + File.separatorChar + editor.getProject().getName()+""+format);
					renderOption.setOutputFileName(ff.getAbsolutePath());
				}
			}catch(IOException e) {
				e.printStackTrace();
			}

			ProgressMonitorDialog monitorDialog = new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell());
			// Final copies, so the anonymous runnable can capture them.
			final File reportFile = ff;
			final ILIEditor mockEditor = editor;
			final String companyX = companyName;
			final String streetX = companyStreet;
			final String cityX = city;
			final String companyPhoneX = companyPhone;
			final String companyEmailX = companyEmail;
			monitorDialog.run(true, false, new IRunnableWithProgress() {

				{
					boolean flag = reverseFlag;
					if (Activator.flagToggle) {
						reverseFlag = !flag;
					}
				}

				// Runs on a forked thread, with no cancel option. It fills the task's app context,
				// runs the task, then closes the task and destroys the engine; failures are
				// printed and monitor.done is always called.
				public void run(IProgressMonitor monitor) throws InvocationTargetException,
				InterruptedException {
					try {
						monitor.beginTask(Messages.CommandHandler1dCreateQuantificationReport_2, IProgressMonitor.UNKNOWN);

						task.setRenderOption(renderOption);
						task.validateParameters();
						String externalImage = LIHelperCompanySettings.getLogoPath();
						Image image = null;
						// A logo path from the company settings is tried first. If none is set or
						// it yields no image, the bundled image found through taskStrings[8] and
						// taskStrings[9] is resolved to a file URL and loaded instead.
						if(externalImage != null && !externalImage.isEmpty()) {
							ImagePlus theImage = new ImagePlus(externalImage);
							image = theImage.getImage();
						} 
						
						if(image == null  || externalImage == null ||  externalImage.isEmpty()) 
						{
							final URL reportEngineURL = FileLocator.find(org.eclipse.core.runtime.Platform.getBundle(taskStrings[8]), new Path(taskStrings[9]), null);
							URL reportEngineFileURL;
							try {
								reportEngineFileURL = FileLocator.toFileURL(reportEngineURL);
								String theImageFile = reportEngineFileURL.getFile();
								ImagePlus theImage = new ImagePlus(theImageFile);
								image = theImage.getImage();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						ByteArrayOutputStream b = new ByteArrayOutputStream();
						try {
							ImageIO.write((RenderedImage) image, taskStrings[3], b);
						} catch (IOException e) {
							e.printStackTrace();
						}
						byte[] l = b.toByteArray();

						task.getAppContext().put(taskStrings[1], l);

						// Uses the first image of the project with the same lane list, so the
						// markers line up with the charts added below.
						byte[] al = annotateImage(ProjectImageUtil.getFirstImageBytes(mockEditor.getProject()), parts);
						task.getAppContext().put(taskStrings[5],  al);
						task.getAppContext().put(taskStrings[6],companyX);
						task.getAppContext().put(taskStrings[7],streetX);
						task.getAppContext().put(taskStrings[0], cityX);
						task.getAppContext().put(taskStrings[4], companyPhoneX);
						task.getAppContext().put(taskStrings[2], companyEmailX);


						// Each chart is stored under its lane-plus-ROI key, so the template must
						// read it back under that same name.
						for (Iterator<String> iterator = laneImages.keySet().iterator(); iterator.hasNext();) {
							String name = (String) iterator.next();
							task.getAppContext().put(name, laneImages.get(name));
						}

						try {
							// EngineException is caught here so task.close and engine.destroy
							// still run; other exceptions skip them and go to the outer catch.
							task.run();
						} catch (EngineException e) {
							e.printStackTrace();
						}

						task.close();
						engine.destroy();
					} 
					catch(Exception e) 
					{
						e.printStackTrace();
					}
					finally 
					{
						monitor.done();
					}

				}
			});
			// monitorDialog.run blocks until the runnable ends, so the file is complete before it
			// is launched.
			if(open || savePath == null) {
				Program.launch(reportFile.toURI().toURL().toString());
			} 
		}

		catch (EngineException e1) {
			e1.printStackTrace();
		}catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}


		return null;
	}

	/**
	 * Scales the image to fit 620x450 and places it on a white canvas with 20 px side and bottom
	 * margins and an 80 px top band. Lane names are written into that band, rotated, and a value
	 * label is drawn next to each quantification marker.
	 */
	private byte[] annotateImage(byte[] is, ArrayList<Lane1DEditPart> parts) {
		boolean b = reverseFlag;

		ImagePlus theImage = LIImageBlobConverter.convertToImagePlus(is);
		int topXY = 80; int topBottomX=20;
		int leftRightMarginX = 20; int leftRightMarginY = 20;
		int maxWidth = 620;int maxHeight = 450;
		Font arial = new Font(strings[1],Font.PLAIN,11);
		double scaleFactor = 1.0;
		// Example: a 1000x300 image gives min(0.62, 1.5) = 0.62, so the image becomes 620x186 and
		// the canvas 660x286.
		scaleFactor = Math.min( (double) (maxWidth) /  theImage.getWidth(),  (double)  (maxHeight) / theImage.getHeight());
		ImageProcessor pr = theImage.getProcessor();
		// The one-argument resize keeps the aspect ratio, so only the width is computed.
		ImageProcessor nIP = pr.resize((int) (pr.getWidth()*scaleFactor));
		ImageProcessor returnImage = new ColorProcessor(topBottomX + nIP.getWidth() + leftRightMarginY, topXY + nIP.getHeight() + leftRightMarginX);
		returnImage.setColor(Color.WHITE);
		returnImage.fill();

		// copyBits into the ColorProcessor needs RGB pixels, so grayscale or indexed results are
		// converted first.
		if( !(nIP instanceof ColorProcessor)) {
			nIP = nIP.convertToRGB();
		}

		returnImage.copyBits(nIP, topBottomX, topXY, Blitter.COPY);
		// An 80-wide, 620-tall strip. Each name is drawn at y equal to the lane's canvas x, then
		// rotateLeft turns y into x, so the names sit above their lanes.
		ColorProcessor testP = new ColorProcessor(topXY, maxWidth);
		testP.setColor(Color.WHITE);
		testP.fill();
		testP.setColor(Color.BLACK);	    
		testP.setAntialiasedText(true);		
		testP.setFont(arial); 

		for (Iterator<Lane1DEditPart> iterator = parts.iterator(); iterator.hasNext();) {
			Lane1DEditPart lanePart = (Lane1DEditPart) iterator.next();
			AreaTlcRun lane = AreaTypeTlcUtils.getLaneFromEditPart(lanePart);
			List<Coordinate> coords = lane.getCoordinates();
			// Lane centre is the midpoint of the first and last coordinate x, plus the margin.
			// Example: x values 100 and 140 at scale 0.5 give 20 + 120 * 0.5 = 80.
			int endPoint = (int) ( topBottomX + (coords.get(coords.size()-1).getX() + coords.get(0).getX())/2.0* scaleFactor );

			testP.drawString(lane.getName(), 10 , endPoint );

		}
		testP.setInterpolate(true);
		ColorProcessor testYes = (ColorProcessor)testP.rotateLeft();
		returnImage.copyBits(testYes, 0, 0, Blitter.COPY);

		RGB lineColor = JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_QUANTHANDLE).getRGB();
		// The pixels are copied into a BufferedImage so Graphics2D can draw antialiased dots and
		// attributed text over them.
		BufferedImage bufferedImage = new BufferedImage(returnImage.getWidth(), returnImage.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bufferedImage.createGraphics();
		g.drawImage(returnImage.getBufferedImage(), 0,0,null);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(new Color( lineColor.red, lineColor.green, lineColor.blue));

		for (Iterator<Lane1DEditPart> iterator = parts.iterator(); iterator.hasNext();) {
			Lane1DEditPart lanePart = (Lane1DEditPart) iterator.next();
			AreaTlcRun lane = AreaTypeTlcUtils.getLaneFromEditPart(lanePart);
			if(lane.isQuantMarker()){
				// Lane markers are anchored at polygon point size/2 - 1, shifted by (10, -10) and
				// then scaled into canvas space; the value text is placed 25 px below the dot.
				Point absolutePoint = (Point) ((LaneFigure) lanePart.getFigure()).getPolygonPoints().getPoint(((LaneFigure) lanePart.getFigure()).getPolygonPoints().size()/2 - 1).getCopy();
				absolutePoint.translate(10, -10);
				int testX =  (int) Math.round(absolutePoint.x*scaleFactor) + topBottomX;
				int testY =  (int) Math.round(absolutePoint.y*scaleFactor) + topXY;
				g.fillOval(testX, testY, 10, 10);
				AttributedString attributedString = new AttributedString(lane.getQuantValue()+ " ");
				attributedString.addAttribute(TextAttribute.BACKGROUND, Color.WHITE);
				attributedString.addAttribute(TextAttribute.FOREGROUND, Color.BLACK);
				g.drawString(attributedString.getIterator(), testX, testY+25);
				// Without the snapshot flag, a lane that is itself marked skips drawing its band
				// markers.
				if(!b) continue;
			}
			for(Iterator<?> childs = lanePart.getChildren().iterator(); childs.hasNext();) {
				Object bandPart = childs.next();
				if( bandPart instanceof PeakBandEditPart){
					AreaTlcPeak band = AreaTypeTlcUtils.getBandFromEditPart(((PeakBandEditPart)bandPart));
					if(band.isQuantMarker()) {
						// Band dots are centred on the peak by the -5 offset, unlike lane dots,
						// whose corner sits at the point.
						int testX =  (int) Math.round(band.getPeakX()*scaleFactor) + topBottomX;
						int testY =  (int) Math.round(band.getPeakY()*scaleFactor) + topXY;
						g.fillOval(testX-5, testY-5, 10, 10);
						AttributedString attributedString = new AttributedString(band.getQuantValue()+ " ");
						attributedString.addAttribute(TextAttribute.BACKGROUND, Color.WHITE);
						attributedString.addAttribute(TextAttribute.FOREGROUND, Color.BLACK);
						g.drawString(attributedString.getIterator(), testX, testY+25);
					}
				}

			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// If encoding fails, the exception is printed and whatever bytes were written are
			// returned.
			ImageIO.write(bufferedImage, strings[0], out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] al = out.toByteArray();
		return al;
	}

	/**
	 * Draws the lane's quant chart with annotations on a hidden shell at 400x300, captures the
	 * canvas as an image, and encodes it in the strings[0] format.
	 */
	private byte[] renderLaneChart(Lane1DEditPart lanePart) {
		final LIChartInput chartInput = lanePart.createQuantChartInput();
		Shell chartShell = new Shell();
		chartShell.setVisible(false);
		AnnotatedChart chartComposite = null;
		chartComposite = HelperTlcReport.getChartWithAnnotations(chartShell, new LIChartInput[]{chartInput});
		chartComposite.setSize(400, 300);
		ImagePlus theImagePlus = LICanvasToImage.canvasToImage(chartComposite);	
		Image theImage = theImagePlus.getImage();
		ByteArrayOutputStream b1 = new ByteArrayOutputStream();
		try {
			ImageIO.write((RenderedImage) theImage, strings[0], b1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] al = b1.toByteArray();
		return al;
	}

	/**
	 * Scans every edit part in the viewer registry. A marked lane adds itself, and a marked band
	 * adds its parent lane, so one lane can appear more than once; the order follows the registry.
	 */
	private ArrayList<Lane1DEditPart> collectQuantLanes(ILIEditor editor) {
		boolean b = reverseFlag;

		DiagramGraphicalViewer graphicalViewer = (DiagramGraphicalViewer) ((OutlineDiagramEditor)editor).getDiagramGraphicalViewer();					
		Iterator<?> iter = graphicalViewer.getEditPartRegistry().values().iterator();
		ArrayList<Lane1DEditPart> ret = new ArrayList<Lane1DEditPart>();
		for(;;){
			// The loop ends only when the registry iterator runs out.
			if(!iter.hasNext())return ret;
			Object editPart=iter.next();
			if (editPart instanceof Lane1DEditPart){
				AreaTlcRun lane = AreaTypeTlcUtils.getLaneFromEditPart((Lane1DEditPart)editPart);
				if(!lane.isQuantMarker()) {
					continue;
				}
				ret.add((Lane1DEditPart)editPart);
				// Without the snapshot flag, the band check is skipped for a lane part once it has
				// been added.
				if(!b)continue;
			}
			if (editPart instanceof PeakBandEditPart) {
				AreaTlcPeak band  =AreaTypeTlcUtils.getBandFromEditPart((PeakBandEditPart)editPart);
				if(band.isQuantMarker()&& (((PeakBandEditPart)editPart).getParent() instanceof Lane1DEditPart)) {
					ret.add((Lane1DEditPart) ((PeakBandEditPart)editPart).getParent());
				}	
			}
		}
	}


}
