/*
 * Finds bands in one lane by scanning its row-average intensity profile for peaks that lie between
 * minima deep enough below them. The caller passes the image, the lane edit part and a list that
 * receives results, sets the thresholds, then calls run. detectBands appends one five-point
 * polygon per accepted band to that shared list. Each polygon holds four corners at lane-relative
 * rows, with x taken from the lane's two border spline fitters, and a fifth point one row below
 * the peak, which the caller strips off as the peak position.
 */
package com.obnozo.labimage.tlc.banddetection;

import com.obnozo.labimage.core.math.external.datastructures.LIPolygon;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.tlc.analysis.profile.BackgroundProfileSource;
import com.obnozo.labimage.tlc.edit.figures.LaneFigure;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartLaneTlc;

import ij.ImagePlus;

import java.util.ArrayList;

public class BandSearch {

	private double minIntensity;
	private double minSlope;
	private double minBandHeight;	
	private int smooth;

	public static final int MODE_AUTO = 0;
	public static final int MODE_MANUAL = 1;	
	/**
	 * run searches only in MODE_AUTO; in MODE_MANUAL it leaves the band list untouched.
	 */
	private int detectionMode = MODE_AUTO;

	private ArrayList<LIPolygon> bands;
	private ImagePlus workImage;
	private NOAbstractNodeEditPartLaneTlc lane;


	public BandSearch(ImagePlus image, java.util.ArrayList<LIPolygon> bands, NOAbstractNodeEditPartLaneTlc lane) {
		setLane(lane);
		setBands(bands);
		setWorkImage(image);
	}

	public void run() {		
		switch (detectionMode) {
		case MODE_AUTO: 
			detectBands();
			break;
		case MODE_MANUAL:
			break;
		}
	}

	/**
	 * Each entry of extrema is treated as a peak candidate. Example: minima at rows 2 (value 10)
	 * and 11 (value 14), a peak at row 6 (value 50) and minBandHeight 20 give startPos 2 and
	 * endPos 11, slopes 10 and -7.2, and a steepness of 7.2. That band is accepted if 50 exceeds
	 * minIntensity and 7.2 is at least minSlope.
	 */
	private void detectBands() {		
		boolean finished;
		BackgroundProfileSource profile;
		int startPos, endPos;
		int extremumIndex;
		int laneIndex;
		int firstMinimum;
		float[] yProfile;
		ArrayList<Integer> minima;
		ArrayList<Integer> extrema;
		double slope1, slope2;
		int i;

		ImagePlus image = getWorkImage();
		profile = new BackgroundProfileSource(image, getLane(), true);

		minima = new ArrayList<Integer>();
		extrema = new ArrayList<Integer>();
		profile.findExtrema(minima, extrema, smooth);

		if(extrema.size() == 0) return;

		firstMinimum = 0;
		yProfile = profile.getRowAverageProfile();

		LIPolygon previousBandPoly = null;
		LaneFigure laneFigure = (LaneFigure)lane.getFigure();
		ILIFitter laneBorder1Fitter = laneFigure.getSplineFitter(true);
		ILIFitter laneBorder2Fitter = laneFigure.getSplineFitter(false);

		for (i = 0; i < extrema.size(); i++) {

			int maxIndex = (Integer)extrema.get(i);

			// Peaks at the first or last profile row are skipped, so a later index of maxIndex
			// plus or minus one stays inside the profile.
			if(maxIndex == 0) continue;
			if(maxIndex == yProfile.length-1) continue;

			// scan the minima for the band borders, starting behind the last accepted band
			laneIndex = firstMinimum;
			int endOfBand = firstMinimum;
			endPos = startPos = maxIndex;

			finished = false;
			while(!finished && laneIndex < minima.size()) {								
				extremumIndex = minima.get(laneIndex);
				if(extremumIndex < maxIndex && 
						((yProfile[maxIndex] - yProfile[extremumIndex] > getMinBandHeight()) || 
								extremumIndex == 0)) {
					startPos = minima.get(laneIndex);
				}
				if(extremumIndex > maxIndex && 
						((yProfile[maxIndex] - yProfile[extremumIndex] > getMinBandHeight()) || 
								extremumIndex == yProfile.length-1)) {
					endPos = minima.get(laneIndex);
					endOfBand = laneIndex;
					finished = true;
				}
				laneIndex++;
			}

			finished = false;
			int tmpextremumIndex;
			int k = i+1;
			boolean foundHigherMaximum = false;
			// Looks at the following candidates up to endPos; if any is higher, this peak is
			// dropped and the higher one is handled on its own turn.
			while(!finished && k < extrema.size()) {
				tmpextremumIndex = (Integer)extrema.get(k);				
				if(tmpextremumIndex > endPos)   finished = true;				
				else if(!foundHigherMaximum) {
					if(yProfile[tmpextremumIndex] > yProfile[maxIndex])
						foundHigherMaximum = true;
				}
				k++;
			}

			if(foundHigherMaximum) continue;
			// A bound still equal to maxIndex means no minimum qualified on that side.
			if(endPos == maxIndex) continue;
			if(startPos == maxIndex) continue;
			if(previousBandPoly != null) {
				// Point 1 of the previous polygon carries its endPos as y, so a band starting
				// before the previous one ends is skipped; bands may share the same minimum.
				if(previousBandPoly.getPoint(1).getY() > startPos) {
					continue;
				}
			}

			float minValue = yProfile[startPos], 
			maxValue = yProfile[maxIndex], 
			minValue2 = yProfile[endPos];

			float heightAbovePeak;
			float heightAboveUpperRegion;
			if(maxValue > minValue) heightAbovePeak = maxValue - minValue;
			else heightAbovePeak = 0;

			if(maxValue - minValue2 >= heightAbovePeak)
				heightAboveUpperRegion = heightAbovePeak;
			else
				heightAboveUpperRegion = maxValue - minValue2;

			slope1 = computeSlope(startPos, yProfile[startPos], maxIndex, yProfile[maxIndex]);
			double tmp = Math.abs(slope1);
			slope2 = computeSlope(maxIndex, yProfile[maxIndex], endPos, yProfile[endPos]);

			// tmp is the smaller slope magnitude, so the flatter side of the peak decides whether
			// it passes minSlope.
			if(Math.abs(slope2) < tmp) tmp = Math.abs(slope2);

			LIPolygon bandPoly = new LIPolygon();
			// The border fitters work in diagram rows, hence the lane offset; the polygon itself
			// keeps lane-relative rows.
			int yOffset = getLane().getBounds().y;
			bandPoly.addPoint((int)Math.round(laneBorder1Fitter.computeValue(startPos+yOffset)), startPos);
			bandPoly.addPoint((int)Math.round(laneBorder1Fitter.computeValue(endPos+yOffset)), endPos);
			bandPoly.addPoint((int)Math.round(laneBorder2Fitter.computeValue(endPos+yOffset)), endPos);
			bandPoly.addPoint((int)Math.round(laneBorder2Fitter.computeValue(startPos+yOffset)), startPos);
			bandPoly.addPoint((int)Math.round(laneBorder1Fitter.computeValue(maxIndex+1+yOffset)+laneFigure.getLaneWidthAt(maxIndex)/2), maxIndex+1);

			if(maxIndex > 0 && maxIndex < yProfile.length-1) {
				// A zero slope passes as well, which happens when a bound has the same value as
				// the peak.
				if(maxValue > getMinIntensity() && (tmp >= getMinSlope() || tmp == 0))	{
					previousBandPoly = bandPoly;
					bands.add(bandPoly);
					// The next minimum scan starts at this band's end minimum, so earlier minima
					// are not reused.
					firstMinimum = endOfBand;				
				}
			}
		}		
	}


	/**
	 * Slope between two profile points, e.g. (2, 10) and (6, 50) give (10-50)/(2-6) = 10.
	 */
	private double computeSlope(double x1, double y1, double x2, double y2) {
		double n;
		n = (y1-y2) / (x1-x2);
		return n;
	}

	public double getMinSlope() {
		return minSlope;
	}

	/**
	 * The stored threshold is the given value divided by 100, e.g. 500 becomes 5.0.
	 */
	public void setMinSlope(double minSlope) {
		this.minSlope = minSlope/100;
	}

	public void setMinBandHeight(double minBandHeight) {
		this.minBandHeight = minBandHeight;
	}

	public double getMinBandHeight() {
		return minBandHeight;
	}

	public void setMinIntensity(double minIntensity) {
		this.minIntensity = minIntensity;
	}

	public double getMinIntensity() {
		return minIntensity;
	}



	public double getSmooth() {
		return smooth;
	}

	public void setSmooth(int smooth) {
		this.smooth = smooth;
	}

	public void setDetectionMode(int detectionMode) {
		this.detectionMode = detectionMode;
	}

	public int getDetectionMode() {
		return detectionMode;
	}

	/**
	 * The list is shared with the caller, and detectBands appends its results to it.
	 */
	public void setBands(ArrayList<LIPolygon> bands) {
		this.bands = bands;
	}

	public ArrayList<LIPolygon> getBands() {
		return bands;
	}

	public void setWorkImage(ImagePlus workImage) {
		this.workImage = workImage;
	}

	public ImagePlus getWorkImage() {
		return workImage;
	}

	public void setLane(NOAbstractNodeEditPartLaneTlc lane) {
		this.lane = lane;
	}

	public NOAbstractNodeEditPartLaneTlc getLane() {
		return lane;
	}
}
