package com.obnozo.labimage.cc.segmentation;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.cc.figures.CcRoiShape;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperModelImageJ;
import com.obnozo.labimage.core.helper.external.LIHelperImageJ;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.math.external.segmentation.LILocalThreshold;

import datamodelCc.AreaRoiCc;
import datamodelCc.AreaRoiCcExcluding;
import datamodelCc.ProjectCc;
import datamodelCc.TargetClass;

import ij.ImagePlus;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.gui.Wand;
import ij.measure.ResultsTable;
import ij.plugin.filter.EDM;
import ij.plugin.filter.ParticleAnalyzer;
import ij.process.BinaryProcessor;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;
import ij.process.ShortProcessor;

import java.awt.Polygon;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * The Class AreaSegmentation.
 * 
 */
public class AreaSegmentation {

	/** Keys for the preference store, the attribute lookup and the result columns, stored XOR-encoded. */
	private static final String[] lookupKeys = new String[] { decode(""), decode(""), decode(""), decode("") };

	/** The Constant ANALYZER_OPTIONS. */
	public static final int ANALYZER_OPTIONS = 640;

	/** The Constant MEASUREMENTS. */
	public static final int MEASUREMENTS = 59601;
	
	/** Counter that is increased when adding a polygon region fails while the editor's change count is set. */
	public static int guardState;

	/**
	 * Decodes a key by XOR with a repeating five-value pattern.
	 * 
	 * @param encoded the encoded key
	 * @return the decoded key
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 17;
				break;
			case 1:
				key = 121;
				break;
			case 2:
				key = 105;
				break;
			case 3:
				key = 58;
				break;
			default:
				key = 122;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Crops an image to the specified shape, if there is any.
	 * 
	 * @param inputProcessor
	 *            the ImageProcessor to be cropped
	 * @return the cropped image
	 */
	public static ImageProcessor cropToAnalyzedAreas(
			ImageProcessor inputProcessor) {
		
		//Get currently opened editor
		ILIEditor currentEditor = LIEditorUtil.getLastEditor();
		
		//Get TargetFigures as ArrayList
		if (currentEditor instanceof AnalysisDiagramEditor) {
			ArrayList<AreaRoiCcEditPart> areaRoiFigures = ((AnalysisDiagramEditor) currentEditor)
			.getTargetFigures();
			
			//Initialize List of outer and inner (excluded) particles
			ArrayList<Roi> outerRois = new ArrayList<Roi>();
			ArrayList<Roi> innerRois = new ArrayList<Roi>();
			
			//Retrieve Roi and ExcludingRoi of figure, add them to the particle List, then crop and return the ImageProcessor
			for (AreaRoiCcEditPart areaRoi : areaRoiFigures) {
				AreaRoiCc area = (AreaRoiCc) ((Node) areaRoi.getModel())
						.getElement();
				outerRois.add(LIHelperModelImageJ.createCorrespondingRoiOfArea(area));
				for (AreaRoiCcExcluding exclRoi : area.getExcludingRoisCC()) {
					innerRois.add(LIHelperModelImageJ.createCorrespondingRoiOfArea(exclRoi));
				}
			}
			if (!outerRois.isEmpty()) {
				ImageProcessor mod = LIHelperImageJ.cropRoiImage(inputProcessor, outerRois, innerRois);
				return mod;
			}
		}
		return inputProcessor;
	}

	/**
	 * Returns an empty inverted mask with the size of the AreaRoi.
	 * @param areaCc model element
	 * @param inputProcessor image used to create the mask
	 * @return image without any regions
	 */
	private static BinaryProcessor createAreaMask(AreaRoiCc areaCc, ImageProcessor inputProcessor) {
		Roi areaRoi = LIHelperModelImageJ.createCorrespondingRoiOfArea(areaCc);
		BinaryProcessor areaMask = new BinaryProcessor((ByteProcessor)inputProcessor.duplicate().convertToByte(true).createProcessor(areaRoi.getBounds().width, areaRoi.getBounds().height));
		areaMask.invert();
		
		return areaMask;
	}

	/**
	 * Apply a threshold for all particles in an AreaRoi globally.
	 * 
	 * @param areaRoiEditPart the area roi edit part
	 * @param darkBackground the dark background; 0 inverts the thresholded image
	 * @param channel the channel to extract
	 * @param minThreshold the min threshold
	 * @param maxThreshold the max threshold
	 */
	public static void applyGlobalThreshold(AreaRoiCcEditPart areaRoiEditPart, int darkBackground, int channel, double minThreshold, double maxThreshold) {
		//Get the selected AreaRoi with its bounds
		AreaRoiCc areaRoi = (AreaRoiCc) ((Node) areaRoiEditPart.getModel()).getElement();
		ImagePlus image = CcHelper.getSecondImagePlus((ProjectCc) areaRoi.eContainer());
		Roi areaFigureRoi = LIHelperModelImageJ.createCorrespondingRoiOfArea(areaRoi);
		ArrayList<Roi> excludingRois = getExcludingRois(areaRoi);
		
		if (areaFigureRoi == null || !(image instanceof  ImagePlus)) {
			return;
		}
		
		//All excluded particles will be positioned according to areaRoi's position 
		for (Roi r : excludingRois) {
			r.setLocation(r.getBounds().x - areaFigureRoi.getBounds().x, r.getBounds().y - areaFigureRoi.getBounds().y);
		}
		
		//Crop images only to area bounds
		ImageProcessor duplicate = LIHelperImageJ.cropRoi(areaFigureRoi, ((ImagePlus) image).getProcessor());
		areaFigureRoi.setLocation(0, 0);			
		
		//Create binary image and execute image processing plugins
		BinaryProcessor binaryImage = LIHelperImageJ.createBinaryImageProcessorThresholdGlobalForRoi(LIHelperImageJ.extractChannel(duplicate, channel), areaFigureRoi, minThreshold, maxThreshold, excludingRois);
		if (darkBackground == 0) {
			binaryImage.invert();
			binaryImage = LIHelperImageJ.createBinaryImageProcessorForRoi(binaryImage, areaFigureRoi, excludingRois);
		}
		//Analyze particles and fill regions into area
		analyzeParticles(areaRoiEditPart, binaryImage, areaRoi, true);
	}

	/**
	 * Apply a local threshold for all particles in an AreaRoi.
	 * 
	 * @param areaRoiEditPart the area roi edit part
	 * @param darkBackground the dark background
	 * @param channel the channel to extract
	 * @param radius the radius
	 * @param parameter1 the parameter1
	 * @param parameter2 the parameter2
	 * @param method the method
	 */
	public static void applyLocalThreshold(AreaRoiCcEditPart areaRoiEditPart, boolean darkBackground, int channel, int radius, double parameter1, double parameter2, String method) {
		//Get the selected AreaRoi with its bounds
		AreaRoiCc areaRoi = (AreaRoiCc) ((Node) areaRoiEditPart.getModel()).getElement();
		ImagePlus image = CcHelper.getSecondImagePlus((ProjectCc) areaRoi.eContainer());
		Roi areaFigureRoi = LIHelperModelImageJ.createCorrespondingRoiOfArea(areaRoi);
		ArrayList<Roi> excludingRois = getExcludingRois(areaRoi);
		
		if (areaFigureRoi == null || !(image instanceof  ImagePlus)) {
			return;
		}
		
		//All excluded particles will be positioned according to areaRoi's position 
		for (Roi r : excludingRois) {
			r.setLocation(r.getBounds().x - areaFigureRoi.getBounds().x, r.getBounds().y - areaFigureRoi.getBounds().y);
		}
		
		ImageProcessor duplicate = LIHelperImageJ.cropRoi(areaFigureRoi, ((ImagePlus) image).getProcessor());
		areaFigureRoi.setLocation(0, 0);	
		
		//Apply local threshold
		ImageProcessor duplicateChannel = LIHelperImageJ.extractChannel(duplicate, channel);

		if (duplicateChannel instanceof ShortProcessor || duplicateChannel instanceof FloatProcessor) {
			duplicateChannel = duplicateChannel.convertToByte(true);
		}
		
		Object[] binary = LILocalThreshold.exec(duplicateChannel, method, radius, parameter1, parameter2, darkBackground);
		BinaryProcessor binaryImage;
		if (binary.length > 0) {
			if (binary[0] instanceof ByteProcessor) {
				binaryImage = new BinaryProcessor((ByteProcessor) binary[0]);
			} else return;
		} else return;
		
		//Analyze particles and fill regions into area
		if (!(binaryImage == null)) {
			analyzeParticles(areaRoiEditPart, LIHelperImageJ.createBinaryImageProcessorForRoi(binaryImage, areaFigureRoi, excludingRois), areaRoi, true);
		}
	}

	/**
	 * Split the particles touching each other in an AreaRoi by the watershed
	 * algorithm.
	 * 
	 * @param areaRoiEditPart the area roi edit part
	 */
	public static void splitTouchingParticles(AreaRoiCcEditPart areaRoiEditPart) {
		AreaRoiCc areaRoi = (AreaRoiCc) ((Node) areaRoiEditPart.getModel()).getElement();

		if (areaRoi.getAnalysis().getTargetClasses().isEmpty()) {
			return;
		}

		//Get ImagePlus of AreaRoi and create Binary Image
		BinaryProcessor bp = null;
		ImagePlus areaRoiImagePlus = areaRoi.getAreaRoiImagePlus();
		if (areaRoiImagePlus != null) {
			if (areaRoiImagePlus instanceof
					 ImagePlus && areaRoiImagePlus.getProcessor() instanceof ByteProcessor)
							bp = new BinaryProcessor(
											(ByteProcessor) areaRoiImagePlus
													.getProcessor());
					}

		if (bp != null) {
			//Split touching particles with watershed algorithm
			bp.invert();
			EDM edm = new EDM();
			edm.toWatershed(bp);
			bp.invert();
			
			analyzeParticles(areaRoiEditPart, bp, areaRoi, false);
		}
	}


	
	/**
	 * Analyze particles.
	 * 
	 * @param areaRoiEditPart the area roi edit part
	 * @param image to analyze particles
	 * @param areaRoi the area roi
	 * @param usePixelUnit whether the criterion thresholds of the target class are used
	 */
	private static void analyzeParticles(AreaRoiCcEditPart areaRoiEditPart, BinaryProcessor image, AreaRoiCc areaRoi, 
			boolean usePixelUnit) {
		TargetClass targetClass = areaRoi.getAnalysis().getTargetClasses().get(0);
		
		// default size and circularity limits
		final double[] criterions = new double[4];
		criterions[0] = 0.0;
		criterions[1] = Integer.MAX_VALUE;
		criterions[2] = 0.0;
		criterions[3] = 1.0;

		if (usePixelUnit) {
			double[] particleFilters = CcHelper.getCriterionThresholds(targetClass);
			criterions[0] = particleFilters[0];
			criterions[1] = particleFilters[1];
			criterions[2] = particleFilters[2];
			criterions[3] = particleFilters[3];
		}
		
		// set up the results table
		final ResultsTable table = new ResultsTable();

		final ArrayList<Roi> roiContainer = new ArrayList<Roi>();
		// create a ParticleAnalyzer that collects the outlines of the particles
		ParticleAnalyzer pa = new ParticleAnalyzer(4224, AreaSegmentation.MEASUREMENTS,	table, criterions[0], criterions[1], criterions[2], criterions[3]) {
			@Override
			protected void saveResults(ImageStatistics stats, Roi roi) {
				super.saveResults(stats, roi);
				if (roi != null) {
					PolygonRoi areaPolygon = new PolygonRoi(((PolygonRoi) roi).getXCoordinates(), ((PolygonRoi) roi).getYCoordinates(), ((PolygonRoi) roi).getNCoordinates(), PolygonRoi.FREEROI);
					areaPolygon.setLocation(roi.getBounds().x, roi.getBounds().y);
					roiContainer.add(areaPolygon);
				}
			}
		};
		pa.setHideOutputImage(true);
		// create an ImagePlus for the ParticleAnalyzer
		ImagePlus imp = new ImagePlus(new String(), image);
		// analyze the Particles
		pa.analyze(imp);

		if (roiContainer.isEmpty()) {
			CcHelper.setRoiImage(areaRoi, null);

			Display.getDefault().asyncExec(new Runnable() {
		        @Override
		        public void run() {
		            MessageDialog.openInformation(
		            		LIHelperPlatform.getDisplay().getActiveShell(),
		                    Messages.CommandHelper_5, Messages.CommandHelper_6);
		        }
		    });

			return;
		}

		storeParticleResults(areaRoiEditPart, pa.getOutputImage(), roiContainer, table, targetClass);
	}

	/**
	 * Store particle results.
	 * 
	 * @param areaRoiEditPart the area roi edit part
	 * @param outputImage
	 *            the output image
	 * @param roiContainer
	 *            result Array-List
	 * @param table
	 *            the results-table!
	 * @param targetClass the target class
	 */
	private static void storeParticleResults(AreaRoiCcEditPart areaRoiEditPart,
			ImagePlus outputImage, ArrayList<Roi> roiContainer,
			ResultsTable table, TargetClass targetClass) {
		
		AreaRoiCc areaRoi = CcHelper.getAreaRoiOfPart((NodeEditPart) areaRoiEditPart);

		ImagePlus inverted = invertToBinary(outputImage);
		if (inverted == null) {
			return;
		}

		// collect the roi keys first and add them to the target class together
		ArrayList<String> allRoiKeys = new ArrayList<String>();

		for (Roi roi : roiContainer) {
			allRoiKeys.add(CcHelper.buildRoiKey(areaRoiEditPart, table, roiContainer.indexOf(roi)));
		}
		
		targetClass.getRoiFigureObjectEntryIds().addAll(allRoiKeys);
		CcHelper.setRoiImage(areaRoi, inverted);
		
		//store mean hue values in result-table, if user filled in corresponding parameter
		writeHueValues(areaRoi, roiContainer, table, null);						
		
		CcHelper.getCurrentCcEditor().putResults(areaRoiEditPart, roiContainer, table);
	}

	/**
	 * Inverts a copy of the image and its LUT and returns it as a binary image.
	 * 
	 * @param outputImage
	 *            the output image
	 * @return the inverted image-plus, or null if the image is not 8 bit
	 */
	private static ImagePlus invertToBinary(ImagePlus outputImage) {

		ImageProcessor iproc = outputImage.getProcessor().duplicate();
		if (iproc instanceof ByteProcessor) {
			ByteProcessor ipByte = (ByteProcessor) iproc;
			ipByte.invertLut();
			ipByte.invert();

			ImagePlus invertedPlus = new ImagePlus(new String(),
					new BinaryProcessor(ipByte));

			return invertedPlus;
		}

		return null;
	}

	/**
	 * Select a particle via auto outline at specified point in an AreaRoi.
	 * 
	 * @param duplicate
	 *            the duplicate
	 * @param darkBackground
	 *            the channel to extract
	 * @param areaRoiEditPart the area roi edit part
	 * @param clickedPoint
	 *            the clicked point
	 * @return true if particle is selected successfully
	 */
	
	public static boolean selectParticleAt(ImageProcessor duplicate, int darkBackground, AreaRoiCcEditPart areaRoiEditPart, Point clickedPoint) {		
		//areaCc = selected areaRoi
		AreaRoiCc areaCc = (AreaRoiCc) ((Node) areaRoiEditPart.getModel()).getElement();
		
		//Create Roi from areaRoi size to crop the clicked image
		Roi areaRoi = LIHelperModelImageJ.createCorrespondingRoiOfArea(areaCc);
		duplicate = LIHelperImageJ.cropRoi(areaRoi, duplicate);			
		areaRoi.setLocation(0, 0);
		
		//Create wand with which particle will be autooutlined
		duplicate = LIHelperImageJ.extractChannel(duplicate, darkBackground);
		int tol = Activator.getDefault().getPreferenceStore().getInt(lookupKeys[3]);		
		
		// scale the tolerance for 16 and 32 bit images
		if (duplicate instanceof ShortProcessor || duplicate instanceof FloatProcessor) { 			
			tol *= 256;
		}
		
		int[] areaNWPoint = LIHelperModelImageJ.getNorthWestPointFromAreaRoi(areaCc);
		
		//Autoselect the Roi at the clickedPoint minus the upper left point of the areafigure.
		Roi particularRoi = autoOutlineAt(new Wand(duplicate), tol, clickedPoint.x-areaNWPoint[0], clickedPoint.y-areaNWPoint[1], duplicate);
		
		//Create ByteProcessor with pixeldepth and size of duplicated image
		ByteProcessor byteImage = null;
		if (duplicate instanceof ShortProcessor || duplicate instanceof FloatProcessor) {
			byteImage = (ByteProcessor) duplicate.createProcessor(duplicate.getWidth(), duplicate.getHeight()).convertToByte(true);
		} else {
			byteImage = (ByteProcessor) duplicate.createProcessor(duplicate.getWidth(), duplicate.getHeight());	
		}
			
		//Create binary mask out of byteimage
		BinaryProcessor mask = new BinaryProcessor(byteImage);
		mask.invert();
		mask.fill(particularRoi);
		
		//Set all particles to location inside areaRoi
		ArrayList<Roi> excludingRois = getExcludingRois(areaCc);
		for (Roi r : excludingRois) {
			r.setLocation(r.getBounds().x - areaNWPoint[0],
					r.getBounds().y - areaNWPoint[1]);
		}
		
		mask = LIHelperImageJ.createBinaryImageProcessorForRoi(
				new BinaryProcessor(byteImage),	areaRoi, excludingRois); 
		
		ResultsTable table = new ResultsTable();
		final ArrayList<Roi> rois = new ArrayList<Roi>();

		// analyze only the "selected" particle
		ParticleAnalyzer pa = new ParticleAnalyzer(
				AreaSegmentation.ANALYZER_OPTIONS,
				AreaSegmentation.MEASUREMENTS, table, 0.0, Integer.MAX_VALUE,
				0.0, 1.0) {
			@Override
			protected void saveResults(ImageStatistics stats, Roi roi) {
				super.saveResults(stats, roi);
				if (roi != null) {
					PolygonRoi areaPolygon = new PolygonRoi(((PolygonRoi) roi)
							.getXCoordinates(), ((PolygonRoi) roi)
							.getYCoordinates(),
							((PolygonRoi) roi).getNCoordinates(),
							PolygonRoi.FREEROI);
					areaPolygon.setLocation(roi.getBounds().x, roi.getBounds().y);
					rois.add(areaPolygon);
				}
			}
		};
		pa.setHideOutputImage(true);
		// create an ImagePlus for the ParticleAnalyzer
		ImagePlus imp = new ImagePlus(new String(), mask);
		pa.analyze(imp);

		if (!rois.isEmpty()) {
			fillRoisIntoArea(areaRoiEditPart, rois, table);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Adds a manually generated polygon region to the corresponding AreaRoi.
	 * 
	 * @param areaRoiEditPart the area roi edit part
	 * @param shape
	 *            the ROI's shape
	 * @param points
	 *            the pointList
	 * @return true, if successful
	 */
	public static boolean addPolygonRegion(AreaRoiCcEditPart areaRoiEditPart,
			CcRoiShape shape, PointList points) {
		ImagePlus areaImagePlus = CcHelper.getAreaRoiOfPart((NodeEditPart) areaRoiEditPart).getAreaRoiImagePlus();
		
		//Set ImageProcessor to same size and bitdepth as image and make it binary
		ImageProcessor iproc = areaImagePlus.getProcessor().createProcessor(areaImagePlus.getProcessor().getWidth(), areaImagePlus.getProcessor().getHeight());
		BinaryProcessor bproc = new BinaryProcessor((ByteProcessor) iproc.convertToByte(true));
		bproc.invert();
		
		//Get upperleft point of shape's bounding box to place particle correctly later
		int[] roiUpperLeftPoint = {shape.getUpperLeft().x, shape.getUpperLeft().y};
		
		bproc.fill(shape.getRoi());
		bproc.invert(); //invert mask
		
		//Get all points from shape's pointlist and save them with provisional location 0/0 of shape
		Polygon p = new Polygon();		
		for (int i = 0; i < points.size(); i++) {
			p.addPoint(points.getPoint(i).x-roiUpperLeftPoint[0], points.getPoint(i).y-roiUpperLeftPoint[1]);
		}
		
		//Draw a line in the mask
		bproc.setLineWidth(2);
		for (int i = 0; i < p.npoints - 1; i++) { 	    	
	    	bproc.drawLine(p.xpoints[i], p.ypoints[i], p.xpoints[i+1], p.ypoints[i+1]);    	
	    }

		bproc.invert(); //invert mask back
		
		//Initiate ROI manager list for particles
		ResultsTable table = new ResultsTable();
		final ArrayList<Roi> rois = new ArrayList<Roi>();
		
		//Analyze added polygon area to get rid of enclosed regions
		ParticleAnalyzer pa = new ParticleAnalyzer(
				AreaSegmentation.ANALYZER_OPTIONS,
				AreaSegmentation.MEASUREMENTS, table, 0.0, Integer.MAX_VALUE,
				0.0, 1.0) {
			@Override
			protected void saveResults(ImageStatistics stats, Roi roi) {
				super.saveResults(stats, roi);
				if (roi != null) {
					PolygonRoi areaPolygon = new PolygonRoi(((PolygonRoi) roi)
							.getXCoordinates(), ((PolygonRoi) roi)
							.getYCoordinates(),
							((PolygonRoi) roi).getNCoordinates(),
							PolygonRoi.FREEROI);
					areaPolygon.setLocation(roi.getBounds().x, roi.getBounds().y);
					rois.add(areaPolygon);
				}
			}
		};
		ImagePlus imp = new ImagePlus(new String(), bproc);
		pa.analyze(imp);
		
		if (!rois.isEmpty() && CcHelper.getCurrentCcEditor() != null) {
			//Create an arrayList with the shape and add it to the project folder
			ArrayList<CcRoiShape> newList = new ArrayList<CcRoiShape>();
			newList.add(shape);
			CcHelper.getCurrentCcEditor().addObjects(areaRoiEditPart, newList);
			
			fillRoisIntoArea(areaRoiEditPart, rois, table);
			return true;
		} else {
			if (AnalysisDiagramEditor.changeCount != 0) {
				int guard = guardState;
				guardState = guard + 1;
			}
			return false;
		}

	}

	/**
	 * Get the Roi list of an AreaRoi. Contains FigureRois, which can easily be
	 * handled by IJ-ROI-Manager
	 * 
	 * @param area
	 *            the AreaRoi
	 * @return list of excluding Rois
	 */
	private static ArrayList<Roi> getExcludingRois(AreaRoiCc area) {
		ArrayList<Roi> roiContainer = new ArrayList<Roi>();
		for (AreaRoiCcExcluding were : area.getExcludingRoisCC()) {
			switch (were.getShapeType()) {
			case 0: // rectangle
				roiContainer.add(LIHelperImageJ.createRectangleRoiFromCoordinates(LIHelperModelImageJ
						.transformRectangleCoordinatesToArray(were.getCoordinates())));
				break;
			case 1: // oval
				roiContainer.add(LIHelperImageJ.createOvalRoiFromCoordinates(LIHelperModelImageJ
						.transformRectangleCoordinatesToArray(were.getCoordinates())));
				break;
			case 2: // polygon
				roiContainer.add(LIHelperImageJ.createPolygonRoiFromCoordinates(LIHelperModelImageJ
						.transformCoordinatesToArray(were.getCoordinates())));
				break;
			}
		}

		return roiContainer;
	}

	/**
	 * Fill all particle regions into the image of the AreaRoiCc and add them
	 * to the result table.
	 * 
	 * @param areaRoiEditPart the area roi edit part
	 * @param roiContainer
	 *            list of particle ROIs to fill into the AreaRoi's image
	 * @param table the results table
	 */
	private static void fillRoisIntoArea(AreaRoiCcEditPart areaRoiEditPart,
			ArrayList<Roi> roiContainer, ResultsTable table) {
		
		AreaRoiCc areaRoi = CcHelper.getAreaRoiOfPart((NodeEditPart) areaRoiEditPart);
		BinaryProcessor bp = null;
		ImagePlus areaRoiImagePlus = areaRoi.getAreaRoiImagePlus();
		if (areaRoiImagePlus == null) {
			bp = createAreaMask(areaRoi, CcHelper.getSecondImagePlus(CcHelper.getCurrentCcEditor().getProject()).getProcessor());
		} else
			if (areaRoiImagePlus instanceof ImagePlus
				&& areaRoiImagePlus.getProcessor() instanceof ByteProcessor)
					bp = new BinaryProcessor(
							(ByteProcessor) areaRoiImagePlus
									.getProcessor());
		
		for (Roi roi : roiContainer) {
			bp.fill(roi);
		}

		CcHelper.setRoiImage(areaRoi, new ImagePlus(new String(), bp));
		
		//store mean hue values in result-table, if user filled in corresponding parameter
		writeHueValues(areaRoi, roiContainer, table, null);
		
		CcHelper.getCurrentCcEditor().addResults(areaRoiEditPart, roiContainer, table);
	}

	/**
	 * Fill the given shapes into the AreaRoi's image.
	 * 
	 * @param areaRoiEditPart the area roi edit part
	 * @param shapes
	 *            list of shapes to be filled into the AreaRoi's image
	 */
	public static void fillRegionsIntoArea(AreaRoiCcEditPart areaRoiEditPart,
			ArrayList<CcRoiShape> shapes) {
		
		AreaRoiCc areaRoi = CcHelper.getAreaRoiOfPart((NodeEditPart) areaRoiEditPart);
		ImagePlus areaRoiImagePlus = areaRoi.getAreaRoiImagePlus();
		
		if (areaRoiImagePlus != null && areaRoiImagePlus.getProcessor() instanceof ByteProcessor) {
			BinaryProcessor bp = new BinaryProcessor(
					(ByteProcessor) areaRoiImagePlus.getProcessor());
			bp.invert();

			for (CcRoiShape shape : shapes) {
				bp.fill(shape.getRoi());
			}

			bp.invert();
			CcHelper.setRoiImage(areaRoi, new ImagePlus(new String(),
					bp));
		}

	}

	/**
	 * Analyze area.
	 * 
	 * @param ccEditor
	 *            the diagram editor
	 * @param areaRoiEditPart the area roi edit part
	 */
	public static void analyzeArea(AnalysisDiagramEditor ccEditor,
			AreaRoiCcEditPart areaRoiEditPart) {
		
		if (((Node)areaRoiEditPart.getModel()).getElement() == null) {
			return;
		}
		
		ImagePlus areaRoiImagePlus = CcHelper.getAreaRoiOfPart((NodeEditPart) areaRoiEditPart).getAreaRoiImagePlus();
		BinaryProcessor bp = null;
		if (areaRoiImagePlus == null) {
			return;
		} else if (areaRoiImagePlus instanceof ImagePlus
				&& areaRoiImagePlus.getProcessor() instanceof ByteProcessor)
					bp = new BinaryProcessor(
							(ByteProcessor) areaRoiImagePlus
									.getProcessor());		
				
		final ResultsTable table = new ResultsTable();
		final ArrayList<Roi> roiContainer = new ArrayList<Roi>();
		// analyze all particles of the area
		new ParticleAnalyzer(AreaSegmentation.ANALYZER_OPTIONS,
				AreaSegmentation.MEASUREMENTS, table, 0.0, Integer.MAX_VALUE,
				0.0, 1.0) {
			@Override
			protected void saveResults(ImageStatistics stats, Roi roi) {
				super.saveResults(stats, roi);
				if (roi != null) {
					PolygonRoi areaPolygon = new PolygonRoi(((PolygonRoi) roi)
							.getXCoordinates(), ((PolygonRoi) roi)
							.getYCoordinates(),
							((PolygonRoi) roi).getNCoordinates(),
							PolygonRoi.FREEROI);
					areaPolygon.setLocation(roi.getBounds().x, roi.getBounds().y);
					roiContainer.add(areaPolygon);
				}
			}
		}.analyze(new ImagePlus(new String(), bp));

		writeHueValues((AreaRoiCc) ((Node)areaRoiEditPart.getModel()).getElement(), roiContainer, table, ccEditor);
		
		ccEditor.putResults(areaRoiEditPart, roiContainer, table);
	}

	
	/**
	 * create mean hue values for roiFigures and save them in result table, if option is set in project-editor.
	 * 
	 * @param area the area roi
	 * @param roiContainer the particle rois
	 * @param table the results table
	 * @param ccEditor the editor, or null for the current editor
	 */
	private static void writeHueValues(AreaRoiCc area, List<Roi> roiContainer, ResultsTable table, AnalysisDiagramEditor ccEditor) {
		
		String colName = CcHelper.getAttributeValueById(lookupKeys[0]);
		if (colName == null || colName.isEmpty()
				|| roiContainer.isEmpty() || table.getCounter() <= 0) {
			return;
		}		

		table.addLabel(colName);
		for (int i = 0; i < roiContainer.size(); i++) {
			if (table != null && i < table.getCounter()) {
				double x = LIHelperModelImageJ
						.getNorthWestPointFromAreaRoi(area)[0]
						+ table.getValue(lookupKeys[2], i);
				double y = LIHelperModelImageJ
						.getNorthWestPointFromAreaRoi(area)[1]
						+ table.getValue(lookupKeys[1], i);
				ImagePlus duplicate = null;
				if (ccEditor == null) {
					duplicate = CcHelper
							.getSecondImagePlus(CcHelper
									.getCurrentCcEditor()
									.getProject());
				} else {
					duplicate = CcHelper
							.getSecondImagePlus(ccEditor
									.getProject());
				}
				double hue = -1;
				if (duplicate.getProcessor() instanceof ColorProcessor) {
					// hue of the pixel at the particle's position
					int[] rgbPixel = duplicate.getPixel((int) x, (int) y);
					float[] hsb = new RGB(rgbPixel[0], rgbPixel[1],
							rgbPixel[2]).getHSB();
					hue = hsb[0];
				}

				table.setValue(colName, i, hue);
			}
		}		
	}
	
	
	/**
	 * Outline the particle at the given position with the wand.
	 * 
	 * @param wand
	 *            the wand used for the outline
	 * @param tol
	 *            the tolerance of the autooutlined region
	 * @param x
	 *            the x coordinate
	 * @param y
	 *            the y coordinate
	 * @param iproc
	 *            the image to outline in
	 * @return the autoOutline Roi or null, if the wand found no outline
	 */
	private static Roi autoOutlineAt(Wand wand, double tol, int x, int y, ImageProcessor iproc) {
		// on binary images, move right until the pixel is not white
		if (iproc instanceof BinaryProcessor) {
			int result = iproc.getPixel(x, y);
			while (result == 255) {
				x += 1;
				result = iproc.getPixel(x, y);
			}
		}
		
		
		wand.autoOutline(x, y, tol, Wand.EIGHT_CONNECTED);
		PolygonRoi roi = new PolygonRoi(wand.xpoints, wand.ypoints, wand.npoints, Roi.FREEROI);
		
		if (roi != null && wand.npoints > 0) {
			return roi;
		}
		else return null;
	}

}
