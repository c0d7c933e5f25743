/*
 * Builds the values a TLC report wizard fills into a report. It produces header address, phone and
 * mail strings, formatted dates, a project state label, a cover image of the open diagram with
 * lane-name labels saved to a temporary file, one data row per selected lane value, and a footer.
 * The cover image and the data rows both read the editor returned by LIEditorUtil.getLastEditor();
 * when that editor is not an OutlineDiagramEditor, they return null or an empty list.
 * createReportData walks the ROIs, filters their lanes by the wizard's selection mode and passes
 * each lane to generateLaneData, which appends rows to one shared list. The date field is set once
 * when the instance is created, so the title date and the footer show the same moment.
 */
package com.obnozo.labimage.tlc.report.reportTlc.wizard;

import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.helper.external.LICanvasToImage;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.ProjectImageUtil;
import com.obnozo.labimage.tlc.combo.BackgroundMethodRegistry;
import com.obnozo.labimage.tlc.chart.AnnotatedChart;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.ImageDiagramEditPart;
import com.obnozo.labimage.tlc.edit.parts.lane.PeakRatioCalculator;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartLaneTlc;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartRoiTlc;
import com.obnozo.labimage.tlc.report.reportTlc.constants.ReportTlcConstants;
import com.obnozo.labimage.tlc.report.reportTlc.data.ReportTlcDataRow;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;
import datamodelTlc.UnitType;

import ij.ImagePlus;
import ij.process.Blitter;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.EList;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramGraphicalViewer;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

/**
 *
 * Contains methods to create report parameters, needed for report creation.
 * 
 */
public class ReportTlcWizardUtilsReportParam {	
	
	/**
	 * Size in pixels of the cover canvas built by createTitleImage; the pair is also passed to
	 * getScale so the diagram is scaled to fit it.
	 */
	public static final int COVER_IMAGE_WIDTH = 650;
	public static final int COVER_IMAGE_HEIGHT = 450;

	// local formatter
	@SuppressWarnings("boxing")
	private Date date = new Date();
		/**
		 * Formats with a MEDIUM date style and a LONG time style in the default locale; it is
		 * shared by the report date and both project dates.
		 */
		private SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG, Locale.getDefault());

	// string table, decoded once when the class is loaded
	private static final String[] strings;

	static {
		// Each entry is decoded in place by XOR-ing every character with a key chosen by its
		// position modulo 5, cycling through five fixed keys. The results fill strings, which the
		// rest of the class indexes by position.
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		// The output array has the same length as the input, so index n of strings always
		// corresponds to encoded entry n.
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				// The key repeats every five characters: positions 0, 5, 10 use the first key,
				// positions 1, 6, 11 use the second, and so on.
				switch (i % 5) {
				case 0:
					key = 77;
					break;
				case 1:
					key = 114;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 96;
					break;
				default:
					key = 43;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			// Interning makes each decoded value share the JVM's pooled instance for equal text.
			strings[n] = new String(chars).intern();
		}
	}
	
	/**
	 * 
	 * @param address1
	 * @param address2
	 * @param address3
	 * @param address4
	 */
	public  String createHeaderAdress (String address1, String address2, String address3, String address4) {
		// Joins the non-blank parts in order. The first part is appended bare and every later part
		// is prefixed with strings[3], so a blank first part makes the result start with that
		// separator. A null argument fails on trim().
		String adress = new String();
		
		// Blank means empty after trimming, so a part of only spaces is dropped entirely rather
		// than added.
		if (address1.trim().length() != 0)
			adress = adress + address1;
		if (address2.trim().length() != 0)
			adress = adress + strings[3] + address2;
		if (address3.trim().length() != 0)
			adress = adress + strings[3] + address3;
		if (address4.trim().length() != 0)
			adress = adress + strings[3] + address4;

		return adress;
	}
	
	/**
	 * 
	 * @param header
	 */
	public String createHeaderTel (String header) {
		// Adds the phone label only to a value that is non-blank after trimming; a blank value is
		// returned unchanged, untrimmed.
		if (header.trim().length() != 0)
			header = Messages.Report1dWizardUtilsReportParam_phoneLabel + header;		
		
		return header;
	}
	
	/**
	 * 
	 * @param header
	 */
	public String createHeaderMail (String header) {
		// Same rule as createHeaderTel, using the e-mail label.
		if (header.trim().length() != 0)
			header = Messages.Report1dWizardUtilsReportParam_emailLabel + header;		
		
		return header;
	}	
	
	/**
	 * Formats the instant stored when this object was created, not the time of the call, so
	 * repeated calls return the same text.
	 */
	public String createTitleReportDate () {
		return formatter.format(date);
	}
	
	/**
	 * 
	 * @param project
	 */
	public String createTitleProjectState (Project project) {
		// Maps status values 0 to 3 onto the four state labels. Any other value keeps the initial
		// new String() result, and getStatus() is called once per check.
		String state = new String();
		
		if (project.getStatus().getValue() == 0)
			state = Messages.Report1dWizardUtilsReportParam_stateInProgressLabel;
		if (project.getStatus().getValue() == 1)
			state = Messages.Report1dWizardUtilsReportParam_stateApprovedLabel;
		if (project.getStatus().getValue() == 2)
			state = Messages.Report1dWizardUtilsReportParam_stateInactiveLabel;
		if (project.getStatus().getValue() == 3)
			state = Messages.Report1dWizardUtilsReportParam_stateInUseLabel;
		
		return state;
	}
	
	/**
	 * 
	 * @param project
	 */
	public String createTitleProjectDate (Project project) {
		// Formats the project's change date with the shared formatter; a null date is not handled
		// here.
		return formatter.format(project.getDateChanged());
	}
	
	/**
	 * 
	 * @param project
	 */
	public String createTitleProjectCreateDate (Project project) {
		return formatter.format(project.getDateCreate());
	}
	
	/**
	 * Returns a temporary image file holding the cover, or null when the last editor is not an
	 * OutlineDiagramEditor. If the temporary file is created but writing it fails, the created
	 * file object is still returned.
	 */
	public File createTitleImage (Project project) {

		File imageFile = null;

		// Despite the names, marginTop is used below as the horizontal offset of the diagram and
		// marginLeft as the vertical offset and label strip height.
		int marginTop = 100;
		int marginLeft = 80;

		Font labelFont = new Font(strings[6], Font.PLAIN, 11);//$NON-NLS-1$
		
		// Holds the first lane found whose peaks include one flagged isQuantMarker(); only the
		// choice of drawing colour below depends on it.
		AreaTlcRun lane_calibrated = null;

		final ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof OutlineDiagramEditor) {
			OutlineDiagramEditor tlcEditor = (OutlineDiagramEditor) editor;

			DiagramGraphicalViewer diagramGraphicalViewer = (DiagramGraphicalViewer) tlcEditor.getDiagramGraphicalViewer();

			// Visits every registered edit part and keeps those that are Lane1DEditPart; the lane
			// order follows the registry's value iteration.
			Iterator iterator = diagramGraphicalViewer.getEditPartRegistry().values().iterator();
			ArrayList lanes = new ArrayList();
			
			while (iterator.hasNext()) {
				Object obj = iterator.next();
				if (obj  instanceof Lane1DEditPart) {
					lanes.add(AreaTypeTlcUtils.getLaneFromEditPart((Lane1DEditPart)obj));
					
					// Once a calibrated lane is found, later lanes are still collected for labels
					// but are no longer searched for markers.
					if (lane_calibrated == null) {
						AreaTlcRun lane = AreaTypeTlcUtils.getLaneFromEditPart((Lane1DEditPart)obj);
						if (lane.getChildren().size() > 0) {
							Iterator peakiterator = lane.getChildren().iterator();
							while (peakiterator.hasNext()) {
								Area peak = (Area)peakiterator.next();
								// Every child of a lane is cast to AreaTlcPeak, so the lane's
								// children are expected to be peaks.
								if (((AreaTlcPeak) peak).isQuantMarker()) {
									lane_calibrated = lane;
									break;
								}
							}
						}
					}
				}
			}		
			
			// One scale factor is used for the image, the resize and the label positions, so
			// labels stay aligned with the lanes they name.
			double scale = ((LIDiagramEditor)editor).getScale(COVER_IMAGE_WIDTH, COVER_IMAGE_HEIGHT);
			
			ImageProcessor currImageRGB;

			// The preference keyed by strings[8] selects the diagram rendered with its figures;
			// otherwise the project's third image is cloned and resized to the scaled width.
			if (Activator.getDefault().getPreferenceStore().getBoolean(strings[8])) {
				ImagePlus img = ((LIDiagramEditor)editor).getDiagramImagePlusWithFigures(scale);
				currImageRGB = img.getProcessor();
			}
			else {
				ImagePlus img2 = ProjectImageUtil.cloneThirdImagePlus(project);
				ImageProcessor imageProcessor = img2.getProcessor();
				currImageRGB = imageProcessor.resize((int)(imageProcessor.getWidth() * scale));
			}

			// create final cover image
			ImageProcessor chartImage = new ColorProcessor(COVER_IMAGE_WIDTH, COVER_IMAGE_HEIGHT);
			chartImage.setColor(Color.WHITE);
			chartImage.fill();

			// The cover canvas is a ColorProcessor, so a grey or other non-RGB source is converted
			// first so its pixels match the target format.
			if(!(currImageRGB instanceof ColorProcessor))
				currImageRGB = currImageRGB.convertToRGB();
			// copyBits takes x then y, so the image lands 100 pixels from the left and 80 from the
			// top, leaving an 80-pixel strip above it for labels.
			chartImage.copyBits(currImageRGB, marginTop, marginLeft, Blitter.COPY);
						
			// The label canvas is built 80 wide and 650 tall so names can be written horizontally;
			// rotating it left later turns it into a 650-by-80 strip with vertical text.
			ColorProcessor labels = new ColorProcessor(marginLeft,COVER_IMAGE_WIDTH);
			labels.setColor(Color.WHITE);
			labels.fill();
			labels.setColor(Color.BLACK);
			labels.setAntialiasedText(true);
			labels.setFont(labelFont);

			for (Iterator iter = lanes.iterator(); iter.hasNext();) {
				AreaTlcRun laneData = (AreaTlcRun) iter.next();				
				// Each label's y is the lane's centre: the mean of the X of its first and last
				// coordinates, scaled, plus 100. For X values 40 and 60 at scale 0.5 the centre is
				// 50, giving y = 100 + 25 = 125, which after rotation becomes the x of that lane
				// in the cover.
				labels.drawString(laneData.getName(), 10, (int)(marginTop+((((double)((Coordinate) laneData.getCoordinates().get(laneData.getCoordinates().size()-1)).getX()+((Coordinate) laneData.getCoordinates().get(0)).getX())/2.0)*scale)));
			}
			labels.setInterpolate(true);
			// Rotating left maps the unrotated y onto the new x, which is why the 100-pixel offset
			// matches the diagram's horizontal offset.
			labels = (ColorProcessor) labels.rotateLeft();
			chartImage.copyBits(labels, 0, 0, Blitter.COPY);
			
			if (lane_calibrated != null)
				chartImage.setColor(Color.BLUE);
			
			try {
				
				// The file prefix comes from strings[7] and the suffix from strings[1]; the same
				// strings[1] is the ImageIO format name used to write it.
				imageFile = File.createTempFile(strings[7], strings[1]);
				// delete the temporary file on exit
				imageFile.deleteOnExit();
				ImageIO.write( chartImage.getBufferedImage(), strings[1], imageFile );
				return imageFile;
			   
		    } catch (IOException e) {
		    	e.printStackTrace();
			} 
		}
		// Reached when the editor check fails, leaving null, or after an IOException, in which
		// case any file already created is returned.
		return imageFile;
	}
	
	/**
	 * Unwraps an edit part's notation Node to the semantic Area it shows; both casts assume that
	 * model shape.
	 */
	private Area getArea(LIAbstractAreaNodeEditPart p) {
		Node v = (Node) p.getModel();
		return (Area) v.getElement();
	}
	
	/**
	 * 
	 * @param project
	 */
	public ArrayList<ReportTlcDataRow> createReportData (
			int laneSelection, ArrayList<Integer> selectedLanes, boolean[] columns, String reportType, Project project) {

		// Rows are appended in ROI order, then lane order within each ROI, then peak and column
		// order as produced by generateLaneData.
		ArrayList<ReportTlcDataRow> rows = new ArrayList<ReportTlcDataRow>();
		// ROI crops are added to rows only when the diagram has more than one ROI; with zero or
		// one ROI, every row gets a null ROI image.
		boolean displayRoiInReport = true;
		Image roiImageInReport = null;
		
		ILIEditor editor = LIEditorUtil.getLastEditor();
		// Without an OutlineDiagramEditor whose diagram part is an ImageDiagramEditPart, nothing
		// is scanned and the empty list is returned.
		if (editor instanceof OutlineDiagramEditor
				&& ((OutlineDiagramEditor)editor).getDiagramEditPart() instanceof ImageDiagramEditPart) {
			
			ArrayList roiFilteredChildren = ((ImageDiagramEditPart)((OutlineDiagramEditor)editor).getDiagramEditPart()).getFilteredChildrenForRois();	
			if (roiFilteredChildren.size() <= 1)
				displayRoiInReport = false;
			
			DiagramGraphicalViewer diagramGraphicalViewer = (DiagramGraphicalViewer) ((OutlineDiagramEditor)editor).getDiagramGraphicalViewer();
			Iterator it = diagramGraphicalViewer.getEditPartRegistry().values().iterator();
			
			ArrayList laneEditParts = new ArrayList();
			while (it.hasNext()) {
				Object obj = it.next();
				if (obj  instanceof Lane1DEditPart)
					laneEditParts.add((Lane1DEditPart)obj);
			}
			 
			// Iterate over ROI
			List selectedEditParts = diagramGraphicalViewer.getSelectedEditParts();
			// Each ROI contributes its own filtered and sorted lanes, and the lane selection rules
			// below are applied per ROI.
			for (Iterator iter = roiFilteredChildren.iterator(); iter.hasNext();) {				
				NOAbstractNodeEditPartRoiTlc laneRoiData = (NOAbstractNodeEditPartRoiTlc) iter.next();
				ArrayList lanedata = laneRoiData.getFilteredAndSortedChildrenForLanes();
				
				if (displayRoiInReport) {
					ImagePlus roiImage = ProjectImageUtil.cloneThirdImagePlus(project);
					Iterator it2 = getArea(laneRoiData).getCoordinates().iterator();		
					// Takes up to the first four coordinates of the ROI. The rectangle uses corner
					// 0 as origin, corner 2 for width and corner 1 for height, so at least three
					// coordinates must exist. Corners (10,20), (10,80), (50,80) give a 40-by-60
					// crop at (10,20).
					Coordinate[] roiCoord = new Coordinate[4];
					for(int i= 0; i < roiCoord.length ; i++) {
						if(it2.hasNext()){
							Coordinate coordinates = (Coordinate) it2.next();
							roiCoord[i] = coordinates;
						}
					}
					
					roiImage.setRoi((int)roiCoord[0].getX(), (int)roiCoord[0].getY(), (int)(roiCoord[2].getX() - roiCoord[0].getX()), (int)(roiCoord[1].getY() - roiCoord[0].getY()));
					// Cropping yields a new processor, so each ROI gets its own image while the
					// cloned project image stays unchanged.
					roiImage = new ImagePlus(roiImage.getTitle(), roiImage.getProcessor().crop());					
					
					roiImageInReport = roiImage.getImage();
				}

				// All the lanes
				if (laneSelection == ReportTlcConstants.WIZARD_LANE_SELECTION_ALL) {
					// WIZARD_LANE_SELECTION_ALL: every lane of the ROI produces rows, in the ROI's
					// sorted order.
					for (int i = 0; i < lanedata.size(); i++) {
						LIAbstractAreaNodeEditPart laneData = (LIAbstractAreaNodeEditPart) lanedata.get(i);
						generateLaneData(columns, reportType, rows, getArea(laneData), getArea(laneRoiData), laneEditParts, roiImageInReport);
					}
				}
				
				// Only the marked lanes
				if (laneSelection == ReportTlcConstants.WIZARD_LANE_SELECTION_MARKED) {
					for (Iterator iter2 = lanedata.iterator(); iter2.hasNext();) {
						NOAbstractNodeEditPartLaneTlc partData = (NOAbstractNodeEditPartLaneTlc) iter2.next();
						
						// only use the selected and marked lanes
						for (Iterator iter3 = selectedEditParts.iterator(); iter3.hasNext();) {
							// WIZARD_LANE_SELECTION_MARKED: a lane is matched to a selected
							// Lane1DEditPart by name only. Two selected lanes with the same name
							// produce its rows twice, and same-named lanes in other ROIs also
							// match.
							Object part = (Object) iter3.next();
							if(part instanceof Lane1DEditPart) {
								AreaTlcRun lane = AreaTypeTlcUtils.getLaneFromEditPart((Lane1DEditPart) part);
								if(lane.getName().equals(getArea(partData).getName())){
									generateLaneData(columns, reportType, rows, getArea(partData), getArea(laneRoiData), laneEditParts, roiImageInReport);
								}
							}
						}
					}
				}
				
				// Only selected lanes
				if (laneSelection == ReportTlcConstants.WIZARD_LANE_SELECTION_SELECT) {

					// WIZARD_LANE_SELECTION_SELECT: selectedLanes holds 1-based positions within
					// each ROI. For [1, 3] the first and third lanes of every ROI are reported,
					// because laneIndex restarts for each ROI.
					ArrayList lanes = selectedLanes;
					int laneIndex = 1;	// Because the index starts with 1 and not 0...

					for (Iterator iter2 = lanedata.iterator(); iter2.hasNext();) {
						NOAbstractNodeEditPartLaneTlc partData = (NOAbstractNodeEditPartLaneTlc) iter2.next();
						// only use the selected lanes
						if (lanes.contains(Integer.valueOf(laneIndex))) {
							generateLaneData(columns, reportType, rows, getArea(partData), getArea(laneRoiData), laneEditParts, roiImageInReport);
						}
						// Incremented for every lane, selected or not, so the position counts all
						// lanes of the ROI.
						laneIndex++;
					}
				}
			}//ROI loop			
		}

		// May be empty when the editor check fails, no ROI has lanes, or no lane matches the
		// selection.
		return rows;
	}
	
	/**
	 * The data for a lane is available, so generate it.
	 * 
	 * @param columns
	 * @param rows
	 * @param laneData
	 */
	private void generateLaneData(boolean[] columns, String reportType, ArrayList<ReportTlcDataRow> rows, Area laneData, 
			Area roiData, ArrayList<Lane1DEditPart> laneEditParts, Image roiImage) {
		// Found only for the single-lane profile report type; otherwise it stays null and the
		// log-ratio column is left blank.
		Lane1DEditPart laneEditPart = null;

		String backgroundInfo;

		// create lanes with chart elements (peakdetection with corresponding peaks and multiple backgroundlines 
		// currently just for reportType profile
		ByteArrayInputStream image = null;
		// The peaks are read from the lane's children, the same list used later for band numbers
		// and totals.
		EList peaks = laneData.getChildren();
		LIChartInput input[] = new LIChartInput[1];
		input[0] = null;
		
		// Only the single-lane profile report type renders a chart image; for other types every
		// row gets a null lane image.
		if (reportType.equals(ReportTlcConstants.REPORT_TYPE_SINGLE_LANE_PROFILE)) {
			Iterator iterator = laneEditParts.iterator();
			while (iterator.hasNext()) {
				Lane1DEditPart laneE = (Lane1DEditPart) iterator.next();
				// Matches the edit part whose notation element equals this lane. With no match,
				// laneEditPart stays null and is dereferenced on the next line.
				if (((Object)((NodeImpl) laneE.getModel()).getElement()).equals(laneData)) {
					laneEditPart = laneE;
					break;
				}
			}
			input[0] = laneEditPart.getChartInput();

			// Create a Shell for the chart
			Shell sh1 = new Shell();
			// The shell is made visible, with a title, only when the OS name contains strings[2];
			// on other systems it stays hidden while the chart is drawn.
			if(Platform.getOS().contains(strings[2])) {
				sh1.setVisible(true);
				sh1.setText(Messages.Report1dWizardUtilsReportParam_0);
			} else
				sh1.setVisible(false);

			AnnotatedChart chart = HelperTlcReport.getChartWithAnnotations(sh1, input);
			chart.setSize(ReportTlcConstants.HISTOGRAM_WIDTH, ReportTlcConstants.HISTOGRAM_HEIGHT);
			ImagePlus chartImage = LICanvasToImage.canvasToImage(chart);

			// The plot's data area gives the horizontal start and width used to line the lane
			// strip up with the chart's x axis.
			double x = chart.getChartRenderingInfo().getPlotInfo().getDataArea().getX();
			double nx = chart.getChartRenderingInfo().getPlotInfo().getDataArea().getWidth();
			
			// The new canvas is 55 pixels taller than the chart: a 10-pixel gap, a 40-pixel lane
			// strip and 5 pixels below it. For a 400-pixel-high chart the strip spans y 410 to 450
			// on a 455-pixel canvas.
			ColorProcessor n = new ColorProcessor(chartImage.getWidth(), chartImage.getHeight()+55);
			n.setColor(Color.WHITE);
			n.fill();
			n.copyBits(chartImage.getProcessor(), 0 , 0, Blitter.COPY);
			// The lane display image is stretched to the data-area width and 40 pixels high and
			// placed at the data area's x, so its bands sit under the matching chart positions.
			n.copyBits(laneEditPart.getLaneDisplayImage().resize((int) Math.round(nx), 40), (int)Math.round(x), chartImage.getHeight()+10, Blitter.COPY);
			
			// The composite is encoded in memory with the ImageIO format named by strings[1] and
			// wrapped in one input stream that every row of this lane shares.
			BufferedImage bufferedImage = new ImagePlus(strings[0], n).getBufferedImage();
			//create a stream
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				ImageIO.write((BufferedImage)bufferedImage, strings[1], baos);
				image = new ByteArrayInputStream(baos.toByteArray());
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The chart and its input are disposed whether or not encoding succeeded; on
				// failure the image stream stays null.
				chart.dispose();
				input[0].dispose();
			}				
			
			// The shell is disposed after the chart, which was drawn into it.
			if (sh1 != null)
				sh1.dispose();
		}

		// Generate the background information text
		backgroundInfo = Messages.Report1dWizardUtilsReportParam_1 + BackgroundMethodRegistry.getInstance().getButtonLabels()[(((AreaTlcRun)laneData).getBackgroundMethod())];
		// The text begins with the label of the lane's background method, indexed by its number in
		// the registry's button labels. Each parameter is formatted with the platform decimal
		// format and followed by strings[3], then the last two characters of the result are
		// dropped.
		if (((AreaTlcRun)laneData).getBackgroundParameter() != null && ((AreaTlcRun)laneData).getBackgroundParameter().size() > 0) {
			backgroundInfo = backgroundInfo + strings[4];
			
			String parameter = backgroundInfo;
			for (Iterator iter = ((AreaTlcRun)laneData).getBackgroundParameter().iterator(); iter.hasNext();) {
				Double item = (Double) iter.next();
				parameter = parameter + LIHelperPlatform.getDecimalFormat().format(item) + strings[3];
			}
				
			backgroundInfo = parameter.substring(0, parameter.length()-2);
		}
		
		// The lane number is its 1-based position among its container's children, so it does not
		// depend on which lanes were selected.
		int laneNumber = ((Area)laneData.eContainer()).getChildren().indexOf(laneData) + 1;
		
		// no peaks available in part report...
		if(laneData.getChildren().size() == 0) {
			// A lane without peaks still yields one row with band 0, the name label and a
			// not-available value, whatever the column flags say.
			ReportTlcDataRow row = new ReportTlcDataRow();
			row.setRoiName(roiData.getName());
			row.setRoiImage(roiImage);
			row.setLaneIndex(laneNumber);	
			row.setLaneName(laneData.getName());
			row.setLaneImage(image);
			// store the band number
			row.setBandNr(0);			
			row.setValueType(Messages.Report1dWizardUtilsReportParam_nameLabel);
			row.setValue(Messages.DialogMessage_notAvailable);
			row.setBg(backgroundInfo);
			rows.add(row);			
		}
		
		// iterate over the peaks in the current lane and create the data for them
		for (Iterator iter = peaks.iterator(); iter.hasNext();) {
			Area peakData = (Area) iter.next();
			// Band numbers are 1-based positions in the lane's child list; the first peak is band
			// 1.
			int bandNumber = laneData.getChildren().indexOf(peakData) + 1;
			// The totals are recomputed from every peak of the lane on each pass, so every band of
			// a lane divides by the same sums.
			double bandTotalVolume = 0;
			double bandTotalQuant = 0;			

			// iterate again over all peaks to compute total 
			for (Iterator iterRaw = laneData.getChildren().iterator(); iterRaw.hasNext();) {
				// bandTotalVolume sums background-free raw volumes and bandTotalQuant sums quant
				// values; both feed the band-relative portions below.
				AreaTlcPeak autopeakData = (AreaTlcPeak) iterRaw.next();
				bandTotalVolume =  bandTotalVolume + autopeakData.getRawVolumeWithoutBG();
				bandTotalQuant =  bandTotalQuant +autopeakData.getQuantValue();
			}			
			
			// Add peak name
			if (columns[1] == true) {
				// Each true entry of columns, from index 1 to 16, adds one row for this peak, and
				// index 0 is never read, so the array needs at least 17 entries. With columns 1
				// and 2 set and three peaks, the lane yields six rows ordered peak by peak.
				ReportTlcDataRow row = new ReportTlcDataRow();
				row.setRoiName(roiData.getName());
				row.setRoiImage(roiImage);				
				row.setLaneIndex(laneNumber);
				row.setLaneName(laneData.getName());
				row.setLaneImage(image);
				// store the band number
				row.setBandNr(bandNumber);					
				row.setValueType(Messages.Report1dWizardUtilsReportParam_nameLabel);
				row.setValue(peakData.getName());
				row.setBg(backgroundInfo);
				rows.add(row);
			}
			// Add Rf value
			if (columns[2] == true) {
				ReportTlcDataRow row = new ReportTlcDataRow();
				row.setRoiName(roiData.getName());
				row.setRoiImage(roiImage);	
				row.setLaneIndex(laneNumber);					
				row.setLaneName(laneData.getName());
				row.setLaneImage(image);
				// store the band number
				row.setBandNr(bandNumber);					
				row.setValueType(Messages.Rf);
				// A negative Rf value is shown as not available; zero and positive values are
				// formatted as decimals.
				row.setValue((((AreaTlcPeak) peakData).getRfValue() < 0) ? 
						Messages.DialogMessage_notAvailable : LIHelperPlatform.getDecimalFormat().format(((AreaTlcPeak) peakData).getRfValue()));
				row.setBg(backgroundInfo);				
				rows.add(row);
			}
			// Add area
			if (columns[3] == true) {
				ReportTlcDataRow row = new ReportTlcDataRow();
				row.setRoiName(roiData.getName());
				row.setRoiImage(roiImage);	
				row.setLaneIndex(laneNumber);					
				row.setLaneName(laneData.getName());
				row.setLaneImage(image);
				// store the band number
				row.setBandNr(bandNumber);					
				row.setValueType(Messages.Report1dWizardUtilsReportParam_areaLabel);
				// The area is formatted as an integer with no not-available check.
				row.setValue(LIHelperPlatform.getIntegerFormat().format(((AreaTlcPeak) peakData).getArea()));
				row.setBg(backgroundInfo);
				rows.add(row);
			}
			// Add coordinates
			if (columns[4] == true) {
				ReportTlcDataRow row = new ReportTlcDataRow();
				row.setRoiName(roiData.getName());
				row.setRoiImage(roiImage);	
				row.setLaneIndex(laneNumber);					
				row.setLaneName(laneData.getName());
				row.setLaneImage(image);
				// store the band number
				row.setBandNr(bandNumber);					
				row.setValueType(Messages.Report1dWizardUtilsReportParam_coordsLabel);
				// Coordinates are written as (x/y) pairs one after another with no separator, in
				// the peak's coordinate order.
				StringBuffer buffer = new StringBuffer();
				for (Iterator iterator = ((AreaTlcPeak) peakData).getCoordinates().iterator(); iterator.hasNext();) {
					Coordinate coord = (Coordinate) iterator.next();
					buffer.append('(');
					buffer.append(coord.getX());
					buffer.append('/');
					buffer.append(coord.getY());
					buffer.append(')');
				}
				row.setValue(buffer.toString());
				row.setBg(backgroundInfo);				
				rows.add(row);
			}
			// Add volume with background
			if (columns[5] == true) {
				ReportTlcDataRow row = new ReportTlcDataRow();
				row.setRoiName(roiData.getName());
				row.setRoiImage(roiImage);	
				row.setLaneIndex(laneNumber);					
				row.setLaneName(laneData.getName());
				row.setLaneImage(image);
				// store the band number
				row.setBandNr(bandNumber);					
				row.setValueType(Messages.Report1dWizardUtilsReportParam_volAndBGLabel);
				// A negative raw volume is shown as not available; otherwise it is formatted as an
				// integer.
				row.setValue((((AreaTlcPeak) peakData).getRawVolume() < 0) ? 
						Messages.DialogMessage_notAvailable : LIHelperPlatform.getIntegerFormat().format(((AreaTlcPeak) peakData).getRawVolume()));
				row.setBg(backgroundInfo);
				rows.add(row);
			}
			// Add volume without background
			if (columns[6] == true) {
				ReportTlcDataRow row = new ReportTlcDataRow();
				row.setRoiName(roiData.getName());
				row.setRoiImage(roiImage);	
				row.setLaneIndex(laneNumber);					
				row.setLaneName(laneData.getName());
				row.setLaneImage(image);
				// store the band number
				row.setBandNr(bandNumber);					
				row.setValueType(Messages.Report1dWizardUtilsReportParam_volLabel);
				// Same rule as the previous column, applied to the background-free volume.
				row.setValue((((AreaTlcPeak) peakData).getRawVolumeWithoutBG() < 0) ? 
						Messages.DialogMessage_notAvailable : LIHelperPlatform.getIntegerFormat().format(((AreaTlcPeak) peakData).getRawVolumeWithoutBG()));				
				row.setBg(backgroundInfo);
				rows.add(row);
			}
			// Add background volume
			if (columns[7] == true) {
				ReportTlcDataRow row = new ReportTlcDataRow();
				row.setRoiName(roiData.getName());
				row.setRoiImage(roiImage);	
				row.setLaneIndex(laneNumber);					
				row.setLaneName(laneData.getName());
				row.setLaneImage(image);
				// store the band number
				row.setBandNr(bandNumber);					
				row.setValueType(Messages.Report1dWizardUtilsReportParam_volBGLabel);
				// The background share is raw volume minus background-free volume; availability is
				// judged only by the background-free value being non-negative. For 900 and 700 the
				// row shows 200.
				row.setValue((((AreaTlcPeak) peakData).getRawVolumeWithoutBG() < 0) ? 
						Messages.DialogMessage_notAvailable : LIHelperPlatform.getIntegerFormat().format(((AreaTlcPeak) peakData).getRawVolume() - 
								((AreaTlcPeak) peakData).getRawVolumeWithoutBG()));
				row.setBg(backgroundInfo);
				rows.add(row);
			}
			// Add peak portion within lane
			if (columns[8] == true) {
				ReportTlcDataRow row = new ReportTlcDataRow();
				row.setRoiName(roiData.getName());
				row.setRoiImage(roiImage);	
				row.setLaneIndex(laneNumber);					
				row.setLaneName(laneData.getName());
				row.setLaneImage(image);
				// store the band number
				row.setBandNr(bandNumber);					
				row.setValueType(Messages.PropertyLabel_portionLane); 
				// Percentage of the lane's own background-free volume. For a peak of 250 in a lane
				// of 1000 the row shows 25.
				row.setValue(LIHelperPlatform.getDecimalFormat().format(((AreaTlcPeak) peakData).getRawVolumeWithoutBG() / 
						((AreaTlcRun)laneData).getRawVolumeWithoutBG() * 100.0));
				row.setBg(backgroundInfo);
				rows.add(row);
			}
			// Add peak portion relative to every band within lane
			if (columns[9] == true) {
				ReportTlcDataRow row = new ReportTlcDataRow();
				row.setRoiName(roiData.getName());
				row.setRoiImage(roiImage);	
				row.setLaneIndex(laneNumber);					
				row.setLaneName(laneData.getName());
				row.setLaneImage(image);
				// store the band number
				row.setBandNr(bandNumber);					
				row.setValueType(Messages.PropertyLabel_portionBands);
				// Percentage of the sum over the lane's peaks rather than the lane total. For
				// peaks of 200, 300 and 500 the first shows 20.
				row.setValue(LIHelperPlatform.getDecimalFormat().format(((AreaTlcPeak) peakData).getRawVolumeWithoutBG() / 
						bandTotalVolume * 100.0));
				row.setBg(backgroundInfo);				
				rows.add(row);
			}			
			// Add peak value (peak height with background)
			if (columns[10] == true) {
				ReportTlcDataRow row = new ReportTlcDataRow();
				row.setRoiName(roiData.getName());
				row.setRoiImage(roiImage);	
				row.setLaneIndex(laneNumber);					
				row.setLaneName(laneData.getName());
				row.setLaneImage(image);
				// store the band number
				row.setBandNr(bandNumber);					
				row.setValueType(Messages.PropertyLabel_peakAndBg);
				// The peak height including background, formatted as an integer.
				row.setValue(LIHelperPlatform.getIntegerFormat().format(((AreaTlcPeak) peakData).getPeakValue()));
				row.setBg(backgroundInfo);
				rows.add(row);
			}
			// Add peak value (peak height without background)
			if (columns[11] == true) {
				ReportTlcDataRow row = new ReportTlcDataRow();
				row.setRoiName(roiData.getName());
				row.setRoiImage(roiImage);	
				row.setLaneIndex(laneNumber);					
				row.setLaneName(laneData.getName());
				row.setLaneImage(image);
				// store the band number
				row.setBandNr(bandNumber);					
				row.setValueType(Messages.Peak);
				// The peak height without background, formatted as an integer.
				row.setValue(LIHelperPlatform.getIntegerFormat().format(((AreaTlcPeak) peakData).getPeakValueWithoutBG()));
				row.setBg(backgroundInfo);
				rows.add(row);
			}
			// Add calibrated volume
			if (columns[12] == true) {
				ReportTlcDataRow row = new ReportTlcDataRow();
				row.setRoiName(roiData.getName());
				row.setRoiImage(roiImage);	
				row.setLaneIndex(laneNumber);					
				row.setLaneName(laneData.getName());
				row.setLaneImage(image);
				// store the band number
				row.setBandNr(bandNumber);					
				// The label joins the calibrated-volume text, strings[5] and the ROI's quant unit
				// literal; a quant value of zero or less is shown as not available.
				row.setValueType(Messages.Report1dWizardUtilsReportParam_calVolLabel + strings[5] + UnitType.get(((AreaTlcRoi)roiData).getQuantUnit()).getLiteral() + "");	//$NON-NLS-1$
				row.setValue((((AreaTlcPeak) peakData).getQuantValue() <=0) ? 
						Messages.DialogMessage_notAvailable : LIHelperPlatform.getDecimalFormat().format(((AreaTlcPeak) peakData).getQuantValue()));
				row.setBg(backgroundInfo);
				rows.add(row);
			}
			// Add normalized volume
			if (columns[13] == true) {
				ReportTlcDataRow row = new ReportTlcDataRow();
				row.setRoiName(roiData.getName());
				row.setRoiImage(roiImage);	
				row.setLaneIndex(laneNumber);					
				row.setLaneName(laneData.getName());
				row.setLaneImage(image);
				// store the band number
				row.setBandNr(bandNumber);					
				row.setValueType(Messages.Report1dWizardUtilsReportParam_normVolLabel + strings[5] + UnitType.get(((AreaTlcRoi)roiData).getNormUnit()).getLiteral() + "");	//$NON-NLS-1$
				// Same pattern with the ROI's normalisation unit and the peak's norm value.
				row.setValue((((AreaTlcPeak) peakData).getNormValue() <=0) ? 
						Messages.DialogMessage_notAvailable : LIHelperPlatform.getDecimalFormat().format(((AreaTlcPeak) peakData).getNormValue()));
				row.setBg(backgroundInfo);
				rows.add(row);
			}
			// Add calibrated peak portion relative to all calibrated bands within lane
			if (columns[14] == true) {
				ReportTlcDataRow row = new ReportTlcDataRow();
				row.setRoiName(roiData.getName());
				row.setRoiImage(roiImage);	
				row.setLaneIndex(laneNumber);					
				row.setLaneName(laneData.getName());
				row.setLaneImage(image);
				// store the band number
				row.setBandNr(bandNumber);					
				row.setValueType(Messages.PropertyLabel_calPortionBands);
				// Percentage of the summed quant values of all peaks in the lane. For quant values
				// 2, 3 and 5 the first shows 20; non-positive values show not available.
				row.setValue((((AreaTlcPeak) peakData).getQuantValue() <=0 ? Messages.DialogMessage_notAvailable :
					LIHelperPlatform.getDecimalFormat().format(((AreaTlcPeak) peakData).getQuantValue() / 
							bandTotalQuant * 100.0)));				
				row.setBg(backgroundInfo);
				rows.add(row);
			}	
			// Add calibrated peak portion relative to the complete concentration of the lane
			if (columns[15] == true) {
				ReportTlcDataRow row = new ReportTlcDataRow();
				row.setRoiName(roiData.getName());
				row.setRoiImage(roiImage);	
				row.setLaneIndex(laneNumber);					
				row.setLaneName(laneData.getName());
				row.setLaneImage(image);
				// store the band number
				row.setBandNr(bandNumber);					
				row.setValueType(Messages.PropertyLabel_calPortionLane);
				// Percentage of the lane's own quant value rather than the summed peaks;
				// non-positive peak values show not available.
				row.setValue((((AreaTlcPeak) peakData).getQuantValue() <=0  ? Messages.DialogMessage_notAvailable : 
					LIHelperPlatform.getDecimalFormat().format(((AreaTlcPeak) peakData).getQuantValue() / 
							((AreaTlcRun)laneData).getQuantValue() * 100.0)));
				row.setBg(backgroundInfo);
				rows.add(row);				 
			}
			// Add log ratio
			if (columns[16] == true) {							
				ReportTlcDataRow row = new ReportTlcDataRow();
				row.setRoiName(roiData.getName());
				row.setRoiImage(roiImage);	
				row.setLaneIndex(laneNumber);					
				row.setLaneName(laneData.getName());
				row.setLaneImage(image);
				// store the band number
				row.setBandNr(bandNumber);					
				row.setValueType(Messages.LanePropertySection_0);
				// The log ratio is computed only when a lane edit part was found, which happens
				// only for the single-lane profile report type; otherwise the value is a new
				// String().
				row.setValue(laneEditPart != null ? LIHelperPlatform.getDecimalFormat().format(PeakRatioCalculator.computeLogRatio(laneEditPart, (AreaTlcPeak)peakData)) : new String());
				row.setBg(backgroundInfo);
				rows.add(row);
			}			
		}
	}
	
	/**
	 * Fills the created-with message with a product text, the report date fixed at construction
	 * and the current user, in that argument order.
	 */
	public String createFooter () {
		
		return NLS.bind(Messages.Report1dWizardUtilsReportParam_createdWithLabel, 
				new Object[] { LICMManager.getInstance().getProductItemText(100827L, 440L), createTitleReportDate(), LIHelperUadm.getUser()});
	}
	
}
