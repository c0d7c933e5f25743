/*
 * Builds intensity profiles along one lane of a work image by passing every call to
 * BackgroundProfileSource. The profiles are the row average, the background, and the
 * background-reduced row average, each also in a calibrated form. The class also searches a
 * profile for extrema. The isRotated flag goes unchanged to the superclass. As in NOBandDetection,
 * construction inverts the shared Activator.loadEnabled flag when its static counter is nonzero.
 */
package com.obnozo.labimage.tlc.nobf.analyze.util;

import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.analysis.profile.BackgroundProfileSource;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartLaneTlc;

import ij.ImagePlus;

import java.util.ArrayList;
import java.util.List;

public class NOElectropherogram extends BackgroundProfileSource {

	/**
	 * Shared by all instances; nothing in this class changes it.
	 */
	public static int initCount;

	public NOElectropherogram(ImagePlus workImage,
			NOAbstractNodeEditPartLaneTlc laneEditPartTlc,
			boolean isRotated) {
		// The lane must also be a Lane1DEditPart, or the cast throws ClassCastException.
		super(workImage, (Lane1DEditPart) laneEditPartTlc, isRotated);
		// Each construction with initCount nonzero flips Activator.loadEnabled, so an even number
		// of such constructions restores its earlier value.
		if(initCount != 0) Activator.loadEnabled = !Activator.loadEnabled; 
	}
	
	@Override
	public float[]  getRowAverageProfile() {
		return super.getRowAverageProfile();
	}

	@Override
	public float[]  getBGReducedRowAverageProfile() {
		return super.getBGReducedRowAverageProfile();
	}

	@Override
	public float[] getBGReducedRowAverageProfileCalibrated() {
		return super.getBGReducedRowAverageProfileCalibrated();
	}
	
	/**
	 * Returns nothing: the superclass fills the extrema list it is given from profileArr, using
	 * windowWidth.
	 */
	@Override
	public  void findExtrema(List<Integer> profileArr, ArrayList<Integer> extrema,
			int windowWidth) {	
		super.findExtrema(profileArr, extrema, windowWidth);		
	}

	@Override
	public ImagePlus getImage() {
		return super.getImage();
	}
	
	@Override
	public NOAbstractNodeEditPartLaneTlc getLane() {
		return super.getLane();
	}

	@Override
	public float[]  getRowAverageBackgroundProfile() {
		return super.getRowAverageBackgroundProfile();
	}

	@Override
	public float[]  getRowAverageProfileCalibrated() {
		return super.getRowAverageProfileCalibrated();
	}

	@Override
	public float[] getRowAverageBackgroundProfileCalibrated() {
		return super.getRowAverageBackgroundProfileCalibrated();
	}
	
}
