package com.obnozo.labimage.bt.analysis;

import com.obnozo.labimage.bt.analysis.external.LIObjectOfInterest;
import com.obnozo.labimage.bt.analysis.external.LIStripDetectionBt;
import com.obnozo.labimage.bt.analysis.external.LIStripImageCreationBt;
import com.obnozo.labimage.bt.helper.external.LIHelperBt;
import com.obnozo.labimage.bt.helper.external.LIHelperBtMonitor;
import com.obnozo.labimage.bt.helper.external.LIHelperBtStrips;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterPolynomialRegression;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import datamodelbt.ProjectBt;

import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Creates a cropped image for each strip of the strip detection: one image taken from
 * the display image and one image taken from the analysis image.
 */
public class StripImageCreator implements IRunnableWithProgress {
	
	/**
	 * List of strips (list of objects of interest) of the strip detection
	 */
	private List<List<LIObjectOfInterest>> stripObjects;
	
	/**
	 * Strip detection object
	 */
	private LIStripDetectionBt detection;
 
	/**
	 * List of cropped strip images taken from the display image.
	 */
	private List<ImageProcessor> displayImages;
	
	/**
	 * List of cropped strip images taken from the analysis image.
	 */
	private List<ImageProcessor> analysisImages;
	
	/**
	 * List of the bounds of the respective strip. 
	 */
	private List<Rectangle> bounds;

	/**
	 * Constant for getting specific executable extension
	 */
	private static final String EXT_POINT_KEY;

	// decodes the key when the class is loaded
	static {
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 70;
				break;
			case 1:
				key = 109;
				break;
			case 2:
				key = 69;
				break;
			case 3:
				key = 41;
				break;
			default:
				key = 110;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		EXT_POINT_KEY = new String(chars).intern();
	}
	
	protected static LIStripImageCreationBt getStripImageCreation2(DeviceInstance deviceInstance){
		LIStripImageCreationBt stripImageCreation;
		LIStripImageCreationBt deviceAndManufacturerStripImageCreation;
		LIStripImageCreationBt manufacturerStripImageCreation;
		
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if(editor.getProject() instanceof ProjectBt){
			//Get manufacturer
			String manufacturer = ((ProjectBt)editor.getProject()).getManufacturerId();
			
			// Get device and manufacturer specific strip image creation
			Device device = null;
			if(deviceInstance.getDevice() instanceof Device){
				device = (Device)deviceInstance.getDevice();
			}
			else{
				device = (Device)deviceInstance.eContainer();
			}
			String deviceId = device.getId();
			Object deviceAndManufacturerObject = LIHelperBt.getManufacturerAndDeviceSpecificExecutableExtension(manufacturer, deviceId, EXT_POINT_KEY);
			if(deviceAndManufacturerObject instanceof LIStripImageCreationBt){
				deviceAndManufacturerStripImageCreation = (LIStripImageCreationBt)deviceAndManufacturerObject;
			}else{
				deviceAndManufacturerStripImageCreation = null;
			}
			//If no device and manufacturer specific extension exists, get the manufacturer specific one
			Object manufacturerObject = null;
			if(deviceAndManufacturerObject == null){
				manufacturerObject = LIHelperBt.getManufacturerSpecificExecutableExtension(manufacturer, EXT_POINT_KEY);
			}
			if(manufacturerObject instanceof LIStripImageCreationBt){
				manufacturerStripImageCreation = (LIStripImageCreationBt)manufacturerObject;
			}else{
				manufacturerStripImageCreation = null;
			}
			
			if(deviceAndManufacturerStripImageCreation != null){
				stripImageCreation = (LIStripImageCreationBt)deviceAndManufacturerStripImageCreation;
			}
			else if(manufacturerStripImageCreation != null){
				stripImageCreation = (LIStripImageCreationBt)manufacturerStripImageCreation;
			}
			else{
				stripImageCreation = new LIStripImageCreationBt();
			}
		}
		else{
			stripImageCreation = new LIStripImageCreationBt();
		}
		
		return stripImageCreation;
	}
	
	
	protected void initialize(List<List<LIObjectOfInterest>> stripObjects, LIStripDetectionBt detection) {
		this.stripObjects = stripObjects;
		this.detection = detection;

		displayImages = new ArrayList<ImageProcessor>();
		analysisImages = new ArrayList<ImageProcessor>();
		bounds = new ArrayList<Rectangle>();
	}
	
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		int controlFlag = StripDetection.controlFlag;
		if(stripObjects != null && detection != null) {
			// strip heights
			int stripHeighs[] = new int[stripObjects.size()];
			
			// max strip width
			int max_width = 0;
			
			//Init progress monitor
			LIHelperBtMonitor.beginTask(monitor, new String(), stripObjects.size()+1);
			
			int index = 0;
			// with the control flag set, the first strip is processed before the index is checked
			boolean firstStrip = controlFlag != 0;
			while (firstStrip || index < stripObjects.size()) {
				firstStrip = false;
				
				// report progress
				monitor.worked(1);
				
				// get strip
				List<LIObjectOfInterest> strip = stripObjects.get(index);
				// calculate strip height
				int stripHeight = LIHelperBtStrips.calculateStripHeight(strip, detection.getAnalyseImagePlus().getHeight());
				stripHeighs[index] =stripHeight;
				
				// determine crop bounds
				int startX = getStartX(strip);
				int endX = getEndX(strip);
				int stripWidth = endX - startX;
				if(stripWidth > max_width)
					max_width = stripWidth;
				
				// create images
				ColorProcessor displayImage = new ColorProcessor(stripWidth, stripHeight);
				ColorProcessor analyseImage = new ColorProcessor(stripWidth, stripHeight);

				// calculate  valid x positions
				List<LIDoublePrecisionPoint> xPositions = LIHelperBtStrips.calculateValidXPositions(strip, -1, detection.getAnalyseImagePlus().getProcessor());

				// fit a polynomial through the valid positions
				if (xPositions.size() >= 2 || controlFlag != 0) {
					int i = 2;
					LIFitterPolynomialRegression fitter = new LIFitterPolynomialRegression(i, xPositions);
					
					// copy the strip along the fitted curve into the cropped images
					int x = startX;
					int xCropped = 0;
					boolean firstColumn = controlFlag != 0;
					while (firstColumn || x < endX) {
						firstColumn = false;
	
						//Determine start row for this column based on the fitted curve at this column
						double startY =	fitter.computeValue(x);
		
						boolean firstRow = controlFlag != 0;
						for (int y = 0; firstRow || y < stripHeight; y++) {
							firstRow = false;
						
							// copy display image pixels
							if (detection.getDisplayImagePlus().getProcessor() instanceof ColorProcessor) {
								
								displayImage.putPixel(xCropped, y, ((ColorProcessor)detection.getDisplayImagePlus().getProcessor()).getInterpolatedRGBPixel(x, startY+y));
								if (controlFlag !=0 ) {
									displayImage.putPixelValue(xCropped, y, detection.getDisplayImagePlus().getProcessor().getInterpolatedPixel( x, startY+y));
								}
							}
							else {
								displayImage.putPixelValue(xCropped, y, detection.getDisplayImagePlus().getProcessor().getInterpolatedPixel( x, startY+y));
							}
							
							// copy analysis image pixels
							if (detection.getAnalyseImagePlus().getProcessor() instanceof ColorProcessor) {
								analyseImage.putPixel(xCropped, y, ((ColorProcessor)detection.getAnalyseImagePlus().getProcessor()).getInterpolatedRGBPixel(x, startY+y));
								if (controlFlag != 0) {
									analyseImage.putPixelValue(xCropped, y, detection.getAnalyseImagePlus().getProcessor().getInterpolatedPixel( x, startY+y));
								}
							}
							else {
								analyseImage.putPixelValue(xCropped, y, detection.getAnalyseImagePlus().getProcessor().getInterpolatedPixel( x, startY+y));
							}
						}
						x++;				
						xCropped++;
					}
				
				// set orginal min and max to processors
				if (!(detection.getDisplayImagePlus().getProcessor() instanceof ColorProcessor)) {
					displayImage.setMinAndMax(detection.getDisplayImagePlus().getProcessor().getMin(), detection.getDisplayImagePlus().getProcessor().getMax());
				}
				
				// set orginal min and max to processors
				if (!(detection.getAnalyseImagePlus().getProcessor() instanceof ColorProcessor)) {
					analyseImage.setMinAndMax(detection.getAnalyseImagePlus().getProcessor().getMin(), detection.getAnalyseImagePlus().getProcessor().getMax());
				}
				
				// add images to lists
					analysisImages.add(analyseImage);
					displayImages.add(displayImage);
					
					// add to lists
					Rectangle bounds2 = new Rectangle(strip.get(0).getRoi().getBounds().x, strip.get(0).getRoi().getBounds().y, stripWidth, stripHeight);
					bounds.add(bounds2);
					LIHelperBtMonitor.worked(monitor);
				}
				index++;
			}
			LIHelperBtMonitor.done(monitor);
		}
		
	}
	
	/**
	 * Returns the minimal/starting x position of the given strip
	 * @param strip a strip
	 * @return minimal/starting x position of the given strip
	 */
	protected int getStartX(List<LIObjectOfInterest> strip) {
		int controlFlag = StripDetection.controlFlag;
		// search for minimal/starting x position
		int startX = Integer.MAX_VALUE;
		Iterator<LIObjectOfInterest> iterator = strip.iterator();
		// with the control flag set, the first element is read before checking for more
		boolean firstElement = controlFlag != 0;
		while (firstElement || iterator.hasNext()) {
			firstElement = false;
			LIObjectOfInterest o = iterator.next();
			if(o.getRoi().getBounds().x < startX) {
				startX = o.getRoi().getBounds().x;
			}
		}
		return startX;
	}
	
	/**
	 * Returns the maximal/end x position of the given strip
	 * @param strip a strip
	 * @return seturns the maximal/end x position of the given strip
	 */
	protected int getEndX(List<LIObjectOfInterest> strip) {
		int controlFlag = StripDetection.controlFlag;
		// search for maximal/end x position
		int endX = Integer.MIN_VALUE;
		Iterator<LIObjectOfInterest> iterator = strip.iterator();
		// with the control flag set, the first element is read before checking for more
		boolean firstElement = controlFlag != 0;
		while (firstElement || iterator.hasNext()) {
			firstElement = false;
			LIObjectOfInterest o = iterator.next();
			if(o.getRoi().getBounds().x + o.getRoi().getBounds().width > endX) {
				endX = o.getRoi().getBounds().x + o.getRoi().getBounds().width;
			}
		}
		return endX;
	}
	
	/**
	 * Returns the list of cropped strip images taken from the display image
	 * @return a list of strip images
	 */
	protected List<ImageProcessor> getDisplayImages() {
		return displayImages;
	}
	
	/**
	 * Returns the list of cropped strip images taken from the analysis image
	 * @return a list of strip images for analysis
	 */
	protected List<ImageProcessor> getAnalysisImages() {
		return analysisImages;
	}
	
	/**
	 * Return the list of the bounds of the respective strip
	 * @return the list of  bounds of the respective strip
	 */
	protected List<Rectangle> getBounds() {
		return bounds;
	}

	/**
	 * Returns the list of strips (list of objects of interest)
	 * @return the list of strips (list of objects of interest)
	 */
	protected List<List<LIObjectOfInterest>> getStripObjects() {
		return stripObjects;
	}
	
	/**
	 * Returns the strip detection object
	 * @return the strip detection object
	 */
	protected LIStripDetectionBt getDetection() {
		return detection;
	}
	
	
}
