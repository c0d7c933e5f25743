/*
 * Runs ImageJ particle analysis on the image region covered by an area ROI model element, then
 * stores the resulting binary mask on the model and the measurements in the editor.
 * analyzeParticles thresholds one channel of the cropped image into a binary image. analyzeArea
 * re-measures an already stored mask. floodFillRegion traces one region from a clicked point with
 * the Wand and merges it into the mask through fillRois, and eraseParticles fills chosen particle
 * outlines on the stored mask. Each analysis uses an anonymous ParticleAnalyzer subclass whose
 * saveResults collects every traced outline into a local list, which is passed to the editor with
 * the ResultsTable.
 */
package com.obnozo.labimage.si.helper;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperModelImageJ;
import com.obnozo.labimage.core.helper.external.LIHelperImageJ;
import com.obnozo.labimage.si.Activator;
import com.obnozo.labimage.si.diagram.edit.AreaRoiEditPart;
import com.obnozo.labimage.si.editor.ImageDiagramEditor;
import com.obnozo.labimage.si.area.DiagramChildNode;

import datamodelSi.AreaRoiSi;
import datamodelSi.ProjectSi;

import ij.ImagePlus;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.gui.Wand;
import ij.measure.ResultsTable;
import ij.plugin.filter.ParticleAnalyzer;
import ij.process.BinaryProcessor;
import ij.process.ByteProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;
import ij.process.ShortProcessor;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gmf.runtime.notation.Node;

public class AreaRoiAnalysis {

	/**
	 * Together with MAX_SIZE this sets a size range from 0 to Integer.MAX_VALUE, so analyzeArea
	 * and floodFillRegion reject no particle by area.
	 */
	private static final int MIN_SIZE = 0;
	private static final int MAX_SIZE = Integer.MAX_VALUE;
	// Def. All Objects
	private static final double MIN_CIRCULARITY = 0.0d;
	// Def. All Objects
	private static final double MAX_CIRCULARITY = 1.0d;
	/**
	 * Option and measurement flags shared by analyzeArea and floodFillRegion; analyzeParticles
	 * passes its own option value but reuses MEASUREMENTS.
	 */
	public static final int PARTICLE_OPTIONS = 640;
	public static final int MEASUREMENTS = 59601;
	/**
	 * Preference-store key that floodFillRegion reads for the wand threshold; it is built once in
	 * the static block below.
	 */
	private static final String PREFERENCE_KEY;

	static {
		char[] chars = "".toCharArray();
		// XOR-decode the key with a five-value rotating mask
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// The mask repeats every five characters, so index 0 and index 5 both use 30.
			switch (i % 5) {
			case 0:
				mask = 30;
				break;
			case 1:
				mask = 122;
				break;
			case 2:
				mask = 98;
				break;
			case 3:
				mask = 101;
				break;
			default:
				mask = 52;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interned, so every read shares one string instance.
		PREFERENCE_KEY = new String(chars).intern();
	}

	 /**
	   * Do the current analysis for ROI-based selection
	   * 
	   */
	  public static void analyzeParticles(AreaRoiEditPart e, int invertedImageIndex, int channel, int minThreshold, int maxThreshold, IProgressMonitor monitor) {
			// The edit part's notation Node carries the AreaRoiSi, and that element's container is
			// the owning project.
			AreaRoiSi si = (AreaRoiSi) ((Node) e.getModel()).getElement();
			ProjectSi p = (ProjectSi) si.eContainer();
		 	ImagePlus imp = HelperSi.getSecondImagePlus(p);
			Roi roi = LIHelperModelImageJ.createCorrespondingRoiOfArea(si);
			
			// if no roi or ImagePlus, return
			if (roi == null || !(imp instanceof ImagePlus))
				return;
			
			// Obtain image and corresponding roi mask 
			ImageProcessor ip = imp.getProcessor();
			ip = LIHelperImageJ.cropRoi(roi, ip);
			// Cropping puts the area at the origin, so the roi is moved to (0,0) to line up with
			// the cropped processor.
			roi.setLocation(0, 0);
						
			ImageProcessor ipResult = null;
			ImageProcessor ipCh = LIHelperImageJ.extractChannel(ip, channel);
			// Pixels between minThreshold and maxThreshold inside the roi become the binary image.
			BinaryProcessor bp = (BinaryProcessor)LIHelperImageJ.createBinaryImageProcessorThresholdGlobalForRoi(ipCh, roi, minThreshold, maxThreshold, new ArrayList<>());
								
			// For index 0 the inverted binary is passed through the roi mask again; any other
			// index analyses the threshold result unchanged.
			if (invertedImageIndex == 0){
				// invert only for selected threshold
				bp.invert();
				ipResult = (ImageProcessor)LIHelperImageJ.createBinaryImageProcessorForRoi(bp, roi, new ArrayList<>());				
			}
		    else {
		    	ipResult = bp;
		    }		
		 			
			// do the analysis
	  		ResultsTable resultsTable = new ResultsTable();
	  		final ArrayList<Roi> rois = new ArrayList<Roi>();  		
	  		
			// Size limits here are 10 to 100000 pixels instead of MIN_SIZE and MAX_SIZE, so a
			// particle of 9 pixels is not recorded.
			ParticleAnalyzer pAnalyzer = new ParticleAnalyzer(4224, 
					MEASUREMENTS, resultsTable, 10, 100000, MIN_CIRCULARITY, MAX_CIRCULARITY) {
				 // Polygon coordinates are relative to the roi bounds, so each copy is moved to
				 // the bounds' corner to keep its image position.
				 protected void saveResults(ImageStatistics stats, Roi roi) {
					super.saveResults(stats, roi);
					if(roi != null) {
						PolygonRoi polyRoi = new PolygonRoi(((PolygonRoi)roi).getXCoordinates(), ((PolygonRoi)roi).getYCoordinates(), ((PolygonRoi)roi).getNCoordinates(),Roi.FREEROI);
						polyRoi.setLocation(roi.getBounds().x, roi.getBounds().y);
						rois.add(polyRoi);
					}
				}
			};
			
			pAnalyzer.setHideOutputImage(true);
			pAnalyzer.analyze(new ImagePlus("", ipResult));
				
			// filling results image			
			ImagePlus result = pAnalyzer.getOutputImage();
			
			// is it a 8-bit image: invert
			ImageProcessor ipAnal = result.getProcessor().duplicate();
			// An 8-bit output has both its LUT and its pixels inverted before it is wrapped as a
			// binary mask.
			if (ipAnal instanceof ByteProcessor){
				((ByteProcessor) ipAnal).invertLut();
				((ByteProcessor) ipAnal).invert();
				result = new ImagePlus("", new BinaryProcessor((ByteProcessor)ipAnal));
			}
			HelperSi.setRoiImage(si,result);
			// The outlines and the table go to the active editor, not to a caller.
			HelperSi.getActiveEditor().putResults(e, rois, resultsTable);
	  }
	  
		/**
		 * Builds a blank mask the size of the area roi's bounds, using an 8-bit copy of ip only as
		 * a template for createProcessor; the cast needs convertToByte to yield a ByteProcessor.
		 */
		private static BinaryProcessor createBinaryMask(AreaRoiSi areaRoi, ImageProcessor ip) {
			
			Roi roi = LIHelperModelImageJ.createCorrespondingRoiOfArea(areaRoi);
			
			//ByteProcessor duplicate as template
			ip = ip.duplicate();			
			ip = ip.convertToByte(true);
			BinaryProcessor bp = new BinaryProcessor(
					(ByteProcessor)
					ip.createProcessor(roi.getBounds().width, roi.getBounds().height));
			// Inverted so that every pixel of the new blank mask flips to the opposite value.
			bp.invert();
					
			return bp;
		}

	/**
	 * Analyse Particles on roi image
	 */
	public static void analyzeArea(ImageDiagramEditor editor, AreaRoiEditPart ed) {
		// Returns without analysing when the edit part has no model element.
		if (((Node)ed.getModel()).getElement() == null)
	    	return;
		
		ImagePlus roiImage = HelperSi.toAreaRoiSi(ed).getAreaRoiImagePlus();		
		BinaryProcessor bp = null;
				 
		if (roiImage == null)
			return;
				
		// Not valid if not a BYTEProcessor
		if (roiImage instanceof ImagePlus)
		{
			ImagePlus imp = (ImagePlus) roiImage;
			// Only an 8-bit processor is wrapped as a binary processor.
			if (imp.getProcessor() instanceof ByteProcessor)		
				bp = new BinaryProcessor( (ByteProcessor) imp.getProcessor());
		}

  		// collect the Rois for later display
  		final ArrayList<Roi> rois = new ArrayList<Roi>();
			
		ResultsTable resultsTable = new ResultsTable();
			ParticleAnalyzer pAnalyzer = new ParticleAnalyzer(PARTICLE_OPTIONS, MEASUREMENTS, 
				resultsTable, MIN_SIZE, MAX_SIZE,
				MIN_CIRCULARITY, MAX_CIRCULARITY) {
			protected void saveResults(ImageStatistics stats, Roi roi) {
				super.saveResults(stats, roi);
				if(roi != null) {
					PolygonRoi polyRoi = new PolygonRoi(((PolygonRoi)roi).getXCoordinates(), ((PolygonRoi)roi).getYCoordinates(), ((PolygonRoi)roi).getNCoordinates(),Roi.FREEROI);
					polyRoi.setLocation(roi.getBounds().x, roi.getBounds().y);
					rois.add(polyRoi);
				}
			}
		};
		
		// saveResults fills rois while analyze runs, so the list is complete only after this call.
		pAnalyzer.analyze(new ImagePlus("", bp));		
		
		editor.putResults(ed, rois, resultsTable);
	}
	
	/**
	 * Clears the outlines of the given nodes from the area's stored mask; returns without change
	 * when there is no mask or it is not 8-bit.
	 */
	public static void eraseParticles(AreaRoiEditPart ed, ArrayList<DiagramChildNode> nodeList) {
		AreaRoiSi areaRoi = HelperSi.getArea(ed);
		ImagePlus roiImage = areaRoi.getAreaRoiImagePlus();
		
		if (roiImage == null)
			return;
		
		// Not valid if not a BYTEProcessor
		if (!(roiImage instanceof ImagePlus) || !(((ImagePlus)roiImage).getProcessor() instanceof ByteProcessor))
			return;
		
		// invert binary
		BinaryProcessor bp = new BinaryProcessor( (ByteProcessor)((ImagePlus)roiImage).getProcessor());
		// Inverting before and after the fill makes each roi end with the inverse of the value
		// fill() writes.
		bp.invert();
		
		for(DiagramChildNode node : nodeList) {
			bp.fill(node.getRoi());
		}
		
		// invert
		bp.invert();
		HelperSi.setRoiImage(areaRoi,new ImagePlus("", bp));
	}

	public static void floodFillRegion(ImageProcessor ip, int channel, AreaRoiEditPart e, Point point) {
		AreaRoiSi si = (AreaRoiSi) ((Node) e.getModel()).getElement();
		Roi roi = LIHelperModelImageJ.createCorrespondingRoiOfArea(si);
		
		ImageProcessor ipCrop = LIHelperImageJ.cropRoi(roi, ip);
		roi.setLocation(0, 0);		
		ImageProcessor ipResult = null;
		ImageProcessor ipCh = LIHelperImageJ.extractChannel(ipCrop, channel);
						
		// The threshold comes from preferences; for 16-bit or float channels it is scaled by 256,
		// so a stored 40 becomes 10240.
		int minThreshold = Activator.getDefault().getPreferenceStore().getInt(PREFERENCE_KEY);
		if((ipCh instanceof ShortProcessor) || (ipCh instanceof FloatProcessor))
			minThreshold *= 256;
		
		Wand wand = new Wand(ipCh);
		int[] offset = LIHelperModelImageJ.getNorthWestPointFromAreaRoi(si);
		// The clicked point is in image coordinates, so the area's north-west corner is subtracted
		// to reach cropped coordinates.
		Roi foundRoi = autoOutlineAt(wand, minThreshold, point.x-offset[0], point.y-offset[1], ipCh);

		ByteProcessor bPr = null;
		// A blank processor of the channel's size; 16-bit and float channels are converted so the
		// cast to ByteProcessor holds.
		if((ipCh instanceof ShortProcessor) || (ipCh instanceof FloatProcessor))
			bPr = (ByteProcessor) ipCh.createProcessor(ipCh.getWidth(), ipCh.getHeight()).convertToByte(true);
		else
			bPr = (ByteProcessor) ipCh.createProcessor(ipCh.getWidth(), ipCh.getHeight());

		BinaryProcessor bp = new BinaryProcessor(bPr);
		bp.invert();
		bp.fill(foundRoi);

		// bPr is wrapped again and passed through the roi mask, and that result is what gets
		// analysed.
		BinaryProcessor bpResult = (BinaryProcessor) LIHelperImageJ.createBinaryImageProcessorForRoi(new BinaryProcessor(bPr), roi, new ArrayList<>());
		ipResult = bpResult;
														
		// do the analysis
  		ResultsTable resultsTable = new ResultsTable();
  		
  		final ArrayList<Roi> rois = new ArrayList<Roi>();
  		
		// SHOW_NONE is added to the shared options so the analyzer produces no output image.
		ParticleAnalyzer pAnalyzer = new ParticleAnalyzer(PARTICLE_OPTIONS|ParticleAnalyzer.SHOW_NONE, 
				MEASUREMENTS, resultsTable, MIN_SIZE, MAX_SIZE,
				MIN_CIRCULARITY, MAX_CIRCULARITY) {
			 protected void saveResults(ImageStatistics stats, Roi roi) {
			   super.saveResults(stats, roi);
			   if(roi != null) {
				   PolygonRoi polyRoi = new PolygonRoi(((PolygonRoi)roi).getXCoordinates(), ((PolygonRoi)roi).getYCoordinates(), ((PolygonRoi)roi).getNCoordinates(),Roi.FREEROI);
				   polyRoi.setLocation(roi.getBounds().x, roi.getBounds().y);
				   rois.add(polyRoi);
			   }					   
		   }
		};
				
		pAnalyzer.analyze(new ImagePlus("", ipResult));
		
		// With no outline found, neither the mask nor the editor results change.
		if(!rois.isEmpty())
			fillRois(e, rois, resultsTable);
	}
	
	/**
	 * Merges new outlines into the area's mask and appends their measurements through addResults,
	 * where analyzeParticles and analyzeArea use putResults.
	 */
	private static void fillRois(AreaRoiEditPart e, ArrayList<Roi> rois, ResultsTable results) {
		AreaRoiSi si = HelperSi.getArea(e);
		ImagePlus roiImage = si.getAreaRoiImagePlus();
		BinaryProcessor bp = null;		
		
		// no valid roi image found -> create a new one!
		if (roiImage == null){
			ProjectSi p = (ProjectSi) HelperSi.getActiveEditor().getProject();
			ImageProcessor ipTemplate = HelperSi.createProcessorImagePlus(p).getProcessor();
			bp = createBinaryMask(si, ipTemplate);
		}
		// Valid if Proc. bit depth = 8
		else if (roiImage instanceof ImagePlus && ((ImagePlus)roiImage).getProcessor() instanceof ByteProcessor)		
			bp = new BinaryProcessor( (ByteProcessor) ((ImagePlus)roiImage).getProcessor());
		
		// fill in new rois
		for(Roi roi : rois) {
			bp.fill(roi);
		}
		
		HelperSi.setRoiImage(si,new ImagePlus("", bp));
		HelperSi.getActiveEditor().addResults(e, rois, results);
	}
  

	/**
	 * Traces a region outline with the wand from (x, y) and returns it as a freehand polygon, or
	 * null when the wand found no points.
	 */
	private static Roi autoOutlineAt(Wand wand, double lt, int x, int y, ImageProcessor ip) {
		
		// On a binary image the start moves right across 255 pixels; a click at x=5 with pixels 5
		// and 6 at 255 starts at x=7.
		if (ip instanceof BinaryProcessor) {
			int val = ip.getPixel(x, y);
			while (val == 255)
				val = ip.getPixel(++x, y);
		}
		
		// Eight-connected tracing with lt as the lower threshold.
		wand.autoOutline(x, y, lt, Wand.EIGHT_CONNECTED);
		PolygonRoi polyRoi = new PolygonRoi(wand.xpoints, wand.ypoints, wand.npoints, Roi.FREEROI);
		return (polyRoi==null||wand.npoints<=0)?null:polyRoi;
	}

	/**
	 * Crop image to the rois of the selected areas
	 */
	public static ImageProcessor cropToAreaRois(ImageProcessor ip) {
		
		// check selected Areas
		ILIEditor editor = LIEditorUtil.getLastEditor();
		// Cropping happens only when the last editor is an ImageDiagramEditor; otherwise ip is
		// returned as given.
		if (editor instanceof ImageDiagramEditor) {
			ArrayList<?> selectedAreas = ((ImageDiagramEditor)editor).getSelectedElementsOrChildren();
								
			// if selection available - crop to selection
			ArrayList<Roi> rois = new ArrayList<Roi>();
			ArrayList<Roi> xyOffset = new ArrayList<Roi>();
			for(Object e : selectedAreas ){
				// Each selected element is cast to an area edit part to reach its model element.
				AreaRoiEditPart p = (AreaRoiEditPart) e;
				AreaRoiSi r = (AreaRoiSi)((Node)p.getModel()).getElement();
				rois.add(LIHelperModelImageJ.createCorrespondingRoiOfArea(r));				
			}
			
			// With nothing selected, ip is returned uncropped.
			if (!rois.isEmpty())
				return LIHelperImageJ.cropRoiImage(ip, rois, xyOffset);
		}
		
		return ip;
	}

}
