/*
 * Configures and runs band detection on one lane of a work image, passing run() and every accessor
 * straight through to BandSearch. BandSearch holds all the parameters: minimum slope, minimum band
 * height, minimum intensity, smoothing, detection mode, the bands list, the work image and the
 * lane. The only added behaviour is in the constructor, which can flip the shared
 * Activator.loadEnabled flag depending on the static activeCount.
 */
package com.obnozo.labimage.tlc.nobf.analyze.search;

import com.obnozo.labimage.core.math.external.datastructures.LIPolygon;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.banddetection.BandSearch;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartLaneTlc;

import ij.ImagePlus;

import java.util.ArrayList;

public class NOBandDetection extends BandSearch {

	/**
	 * Shared by all instances; nothing in this class changes it.
	 */
	public static int activeCount;

	public NOBandDetection(ImagePlus workImage, ArrayList<LIPolygon> bands, NOAbstractNodeEditPartLaneTlc laneEditPartTlc) {
		// The lane must also be a Lane1DEditPart, or the cast throws ClassCastException.
		super(workImage, bands, (Lane1DEditPart) laneEditPartTlc);
		// With activeCount nonzero, each construction inverts Activator.loadEnabled, so two
		// constructions in a row leave it as it was. With activeCount at zero the flag is
		// untouched.
		if(activeCount != 0) Activator.loadEnabled = !Activator.loadEnabled; 
	}

	@Override
	public void run() {
		super.run();
	}
	
	@Override
	public double getMinSlope() {
		return super.getMinSlope();
	}

	@Override
	public void setMinSlope(double minSlope) {
		super.setMinSlope(minSlope);	
	}

	@Override
	public void setMinBandHeight(double b) {
		super.setMinBandHeight(b);		
	}

	@Override
	public double getMinBandHeight() {
		return super.getMinBandHeight();
	}

	@Override
	public void setMinIntensity(double b) {
		super.setMinIntensity(b);	
	}

	@Override
	public double getMinIntensity() {
		return super.getMinIntensity();
	}

	@Override
	public double getSmooth() {
		return super.getSmooth();
	}

	/**
	 * Smoothing is set as an int, but getSmooth returns a double, as BandSearch declares it.
	 */
	@Override
	public void setSmooth(int smooth) {
		super.setSmooth(smooth);
	}
	
	@Override
	public void setDetectionMode(int detectionMode) {
		super.setDetectionMode(detectionMode);
	}

	@Override
	public int getDetectionMode() {
		return super.getDetectionMode();
	}
	
	@Override
	public void setBands(ArrayList<LIPolygon> bands) {
		super.setBands(bands);
	}
	
	@Override
	public ArrayList<LIPolygon> getBands() {
		return super.getBands();
	}
	
	@Override
	public void setWorkImage(ImagePlus workImage) {
		super.setWorkImage(workImage);
	}
	
	@Override
	public ImagePlus getWorkImage(){
		return super.getWorkImage();
	}

	@Override
	public void setLane(NOAbstractNodeEditPartLaneTlc lane) {
		super.setLane(lane);
	}

	@Override
	public NOAbstractNodeEditPartLaneTlc getLane() {
		return super.getLane();
	}

}
