/*
 * Locates one band on a test strip image near an expected Rf value and returns it as a band area.
 * getBandAtRf turns the Rf into a pixel column with computePosition, slides a window of width
 * strip length / 120 across plus or minus the subtest tolerance, scores each window from a
 * thresholded split of its pixels, and keeps the window with the highest score. The result gets
 * four corner coordinates, the mean intensity, a peak X and an Rf that computeRf maps back from
 * the window's end column. Background subtraction and calibration are applied only when the last
 * opened editor holds a ProjectBt.
 */
package com.obnozo.labimage.bt.analysis;

import com.obnozo.labimage.bt.helper.external.LIHelperBt;
import com.obnozo.labimage.bt.helper.external.LIHelperBtPreferences;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Band;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.ControlBand;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.CutOffBand;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Positioning;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterPolynomialRegression;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;

import datamodelbt.AreaBtBand;
import datamodelbt.AreaBtBandCutoff;
import datamodelbt.AreaBtStrip;
import datamodelbt.DatamodelbtFactory;
import datamodelbt.ProjectBt;

import ij.ImagePlus;
import ij.plugin.filter.BackgroundSubtracter;
import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.EList;

public class BandRfAnalyzer {

	/** preference keys: [0] rolling ball radius, [1] presmoothing flag of the background subtraction */
	private static final String[] PREFERENCE_KEYS = { decode(""), decode("") };

	/**
	 * XORs each character with one of five masks, picked by its index modulo 5, and returns the
	 * interned result.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 116;
					break;
				case 1:
					mask = 116;
					break;
				case 2:
					mask = 113;
					break;
				case 3:
					mask = 61;
					break;
				default:
					mask = 41;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * The band subclass follows the band kind: cutoff bands get cutoff areas that also carry the
	 * subtest's cutoff changes, control bands get control areas, and any other kind gets a plain
	 * band area.
	 */
	protected AreaBtBand getBandAtRf(AreaBtStrip strip, Band band, double rf, SubTest subTest) {
		AreaBtBand result; 
		double tolerance = subTest.getTolerance();
		Positioning positioning = subTest.getPositioning();
		
		if (band instanceof CutOffBand) {
			result = DatamodelbtFactory.eINSTANCE.createAreaBtBandCutoff();
		} else if (band instanceof ControlBand) {
			result = DatamodelbtFactory.eINSTANCE.createAreaBtBandControl();
		} else {
			result = DatamodelbtFactory.eINSTANCE.createAreaBtBand();
		}
		
		if (result instanceof AreaBtBandCutoff) {
			((AreaBtBandCutoff)result).setChange(LIHelperBtTests.getCutoffChanges(strip.getTest(), strip.getSubTest()));
		}
		
		// Integer division: a 1200-pixel strip gives a 10-pixel window, and strips shorter than
		// 120 pixels give a zero-width window.
		int bandSize = (int) (strip.getLength() / 120);

		
		int toleranceInt;
		
		// A relative tolerance is a fraction of the strip length (0.02 on 1200 pixels gives 24),
		// while an absolute one is already in pixels. The window count is twice the tolerance plus
		// one.
		if (positioning == Positioning.RELATIVE) {
			toleranceInt = (int) (tolerance * strip.getLength());
		} else {
			toleranceInt = (int) tolerance;
		}
		
		int[] intensityArray = new int[2*toleranceInt+1];
		/** field for saving the mean pixel intensity of the area chosen for each window position.*/
		int[] intensityAreaArray = new int[2*toleranceInt+1];
		// The Rf zero marker's Z coordinate is column 0, and the strip's last column (length - 1)
		// is the Rf-one end.
		int position = computePosition(strip.getRfZeroMarker().getCoordinates().get(0).getZ(), rf, strip.getLength()-1, positioning);
		// Shifting back by the window width makes the middle window end exactly at the expected
		// column. For example, zero marker 100, absolute Rf 30, window 10 and tolerance 24 give
		// window starts 96 to 144, and window 24 covers 120 to 129.
		position = position - bandSize - toleranceInt;
		
		ImagePlus imp;
		if(strip.getImageAnalysis() == null)
			imp = LIImageBlobConverter.convertToImagePlus(strip.getImage());
		else
			imp = LIImageBlobConverter.convertToImagePlus(strip.getImageAnalysis());
		
		// The analysis image is preferred over the raw image. The 8-bit conversion scales values,
		// so thresholds below work on 0..255.
		ImageProcessor ip = imp.getProcessor().convertToByte(true);
		
		ILIEditor editor = LIEditorUtil.getLastEditor();
		
		// ip is modified in place here, so every window below reads the background-reduced pixels.
		if (editor != null && editor.getProject() instanceof ProjectBt
				&& ((ProjectBt) editor.getProject()).isBackgroundReductionUsed()) {
			// start background subtraction
			int ballSize = LIHelperBtPreferences.getInt(PREFERENCE_KEYS[0]);
			ImageProcessor copy = ip;
			BackgroundSubtracter bs = new BackgroundSubtracter();
			bs.rollingBallBackground(copy, (double)ballSize, false, true, false, LIHelperBtPreferences.getBoolean(PREFERENCE_KEYS[1]), false);
		}
		
		// Each window is cropped twice: the calibrated duplicate only decides foreground versus
		// background through its threshold, and the uncalibrated crop supplies the intensities.
		for (int i = 0; i < intensityArray.length; i++) {
			ip.setRoi(position + i, 0, bandSize, ip.getHeight());
			ImageProcessor roi_without_calibration = ip.crop();
			ImageProcessor roiCopy = roi_without_calibration.duplicate();
			
			ImagePlus tmp = new ImagePlus(new String(), roiCopy);
			// Apply calibration if any
			Calibration calibration = null;
			// Only the first image of the project stack provides the device calibration.
			if (editor != null && editor.getProject() instanceof ProjectBt) {
				ExtendedImage extImage = (ExtendedImage) ((ProjectBt)editor.getProject()).getImageStack().get(0);
				calibration = extImage.getDeviceInstance().getCurrentCalibration();
			}
			if (calibration != null)
			{
				LIHelperCalibration.applyCalibrationToImage(tmp, calibration);
			}
			ImageProcessor pixelMap = tmp.getProcessor().duplicate();
				
			roi_without_calibration.setCalibrationTable(imp.getCalibration().getCTable());
			int pixelSum = 0;
			
			int pixelIntensitySumForeground = 0;
			int pixelIntensitySumBackground = 0;
			// After autoThreshold, pixels above 128 count as foreground.
			pixelMap.autoThreshold();
			
			for (int j = 0; j < pixelMap.getWidth(); j++) {
				for (int k = 0; k < pixelMap.getHeight(); k++) {

					float pixelIntensity = roi_without_calibration.getPixelValue(j, k);
					
					// Intensities are inverted (255 - value), so darker pixels score higher.
					// Pixels of value 0 add nothing to either sum but still count toward the pixel
					// totals.
					if(pixelMap.getPixelValue(j, k) > 128){
						//pixelValue is above threshold
						pixelSum++;
						
						if(pixelIntensity > 0){
							pixelIntensitySumForeground += 255-pixelIntensity;

						}
					}else{
						if(pixelIntensity > 0){
							pixelIntensitySumBackground += 255-pixelIntensity;

						}
					}
				}
			}
			
		
			int pixelSumBackground = roi_without_calibration.getPixelCount() - pixelSum;
			
			// Empty foreground or background counts are forced to 1 so that the mean divisions
			// below cannot divide by zero.
			if(pixelSumBackground == 0)
				pixelSumBackground = 1;
			
			if(pixelSum == 0)
				pixelSum = 1;
			
			int pixelIntensityAreaForground = pixelIntensitySumForeground /pixelSum; 
			int pixelIntensityAreaBackground = pixelIntensitySumBackground /pixelSumBackground; 
			
			// A zero smaller mean is also raised to 1, which keeps the ratio division defined.
			int minPixelIntensityArea = Math.min(pixelIntensityAreaForground, pixelIntensityAreaBackground);
			
			if(minPixelIntensityArea == 0){
				minPixelIntensityArea = 1;
			}
			// ratio of the larger to the smaller mean intensity, computed as integer division
			float quotient = Math.max(pixelIntensityAreaForground,pixelIntensityAreaBackground)/minPixelIntensityArea;

			// foreground and background differ strongly: keep the part that covers most of the window
			if(quotient > 5f && ((double)pixelSum)/roi_without_calibration.getPixelCount() > 0.5){
				intensityArray[i] = pixelIntensitySumForeground;
				intensityAreaArray[i] = pixelIntensityAreaForground; 
			}else if(quotient > 5f && ((double)pixelSum)/roi_without_calibration.getPixelCount() <= 0.5){
				intensityArray[i] = pixelIntensitySumBackground;
				intensityAreaArray[i] = pixelIntensityAreaBackground; 
			}else{
				int pixelIntensitySum = pixelIntensitySumForeground + pixelIntensitySumBackground;
				intensityArray[i] = pixelIntensitySum;
				intensityAreaArray[i] = pixelIntensitySum / roi_without_calibration.getPixelCount(); 
			}
		}
		
		// The winning window is chosen by its summed score in intensityArray, and its reported
		// intensity is the matching per-pixel mean.
		int maxIndex = LIHelperBt.getMaxIndex(intensityArray);
				
		// With start 96, max index 24 and window 10, the peak is 125, the start 120 and the end
		// 130.
		int rfXPosition = position + maxIndex + (bandSize / 2);
		int rfXPositionStart = position + maxIndex ;
		int rfXPositionEnd = position + maxIndex + bandSize ;
		int maxValue = intensityAreaArray[maxIndex];
		
		// Each corner takes X from the window start or end, Y one column inward, and a T value of
		// its own.
		EList<Coordinate> coordinates = result.getCoordinates();
		Coordinate c = DatamodelProjectFactory.eINSTANCE.createCoordinate();
		c.setX(rfXPositionStart);
		c.setY(rfXPositionStart+1);
		c.setT(9);
		coordinates.add(c);
		c = DatamodelProjectFactory.eINSTANCE.createCoordinate();
		c.setX(rfXPositionEnd);
		c.setY(rfXPositionEnd-1);
		c.setT(12);
		coordinates.add(c);
		c = DatamodelProjectFactory.eINSTANCE.createCoordinate();
		c.setX(rfXPositionEnd);
		c.setY(rfXPositionEnd-1);
		c.setT(20);
		coordinates.add(c);
		c = DatamodelProjectFactory.eINSTANCE.createCoordinate();
		c.setX(rfXPositionStart);
		c.setY(rfXPositionStart+1);
		c.setT(17);
		coordinates.add(c);
		result.setIntensity(maxValue);
		result.setPeakX(rfXPosition);
		// The Rf comes from the window end, the same column that computePosition aimed the middle
		// window at.
		result.setRf(computeRf(strip.getRfZeroMarker().getCoordinates().get(0).getZ(), rfXPositionEnd, strip.getLength()-1, positioning));
		
		return result;
	}
	
	/**
	 * Relative mode fits a degree-2 polynomial regression through (zero-marker column, 0) and
	 * (last column, 1) and evaluates it at the band column. Absolute mode returns the pixel
	 * distance from the zero marker.
	 */
	private double computeRf(int rf0pos, int bandPeak, int rf1pos, Positioning positioning) {
		if (positioning == Positioning.RELATIVE) {
			List<LIDoublePrecisionPoint> points = new ArrayList<LIDoublePrecisionPoint>();
			points.add(new LIDoublePrecisionPoint(rf0pos, 0));
			points.add(new LIDoublePrecisionPoint(rf1pos, 1));
			LIFitterPolynomialRegression fitter = new LIFitterPolynomialRegression(2, points);
			return fitter.computeValue(bandPeak);
		} else {
			return bandPeak - rf0pos;
		}
	}
	
	/**
	 * This maps the other way from computeRf: relative mode fits through (0, zero-marker column)
	 * and (1, last column) and rounds the value at rf, while absolute mode truncates rf to whole
	 * pixels past the zero marker.
	 */
	private int computePosition(int rf0pos, double rf, int rf1pos, Positioning positioning) {
		if (positioning == Positioning.RELATIVE) {
			List<LIDoublePrecisionPoint> points = new ArrayList<LIDoublePrecisionPoint>();
			points.add(new LIDoublePrecisionPoint(0, rf0pos));
			points.add(new LIDoublePrecisionPoint(1, rf1pos));
			LIFitterPolynomialRegression fitter = new LIFitterPolynomialRegression(2, points);
			return (int) Math.round(fitter.computeValue(rf));
		} else {
			return rf0pos + (int) rf;
		}
	}
}
