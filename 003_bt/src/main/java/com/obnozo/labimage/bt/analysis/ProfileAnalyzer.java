package com.obnozo.labimage.bt.analysis;

import com.obnozo.labimage.bt.helper.external.LIHelperBtPreferences;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import datamodelbt.ProjectBt;

import ij.ImagePlus;
import ij.measure.Calibration;
import ij.process.ImageProcessor;

/**
 * Computes various row profiles from an image.
 */
public class ProfileAnalyzer {

	private ImagePlus image;

	private float[] rowAverageProfile;

	private float[] calibratedProfile;

	private boolean inverted;
	
	/**
	 * Creates a row profile analyzer with a given image. The image is inverted.
	 * @param image The underlying image for all the computations.
	 * @param convertToByte Converts the image to an 8-bit value.
	 */
	public ProfileAnalyzer(ImagePlus image, boolean convertToByte) {
		ImageProcessor ip = image.getProcessor().duplicate();
		ip.invert();
		inverted = true;
		if(convertToByte) {
			this.image = new ImagePlus(null, ip.convertToByte(true));
		}
		else {
			this.image = new ImagePlus(null, ip);
			this.image.setCalibration(image.getCalibration().copy());
		}
	}

	/**
	 * Getter method for the row average profile.
	 * @return The row average profile. The values are not calibrated.
	 */
	public float[] getRowAverageProfile() {
		if(rowAverageProfile == null) {
			computeRowAverageProfile();
		}

		return rowAverageProfile;
	}

	/*
	 * Computes the row average profile and reduces its background if the
	 * current project uses background reduction.
	 */
	private void computeRowAverageProfile() {
		rowAverageProfile = new float[image.getWidth()];
		float value;
		for(int x = 0; x < rowAverageProfile.length; x++) {
			for(int y = 0; y < image.getHeight(); y++) {
				value = (float)getImage().getProcessor().get(x, y);
				rowAverageProfile[x] += value;
			}
			rowAverageProfile[x] /= image.getHeight();
		}
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if(	editor != null &&
				editor.getProject() instanceof ProjectBt && 
				((ProjectBt)editor.getProject()).isBackgroundReductionUsed()) {
			subtractBackground(rowAverageProfile);
		}
	}

	/*
	 * Calibrates the rowProfile values.
	 */
	private void computeCalibratedProfile() {
		if(!image.getCalibration().calibrated()) {
			calibratedProfile = getRowAverageProfile();
			return;
		}

		float[] profile = getRowAverageProfile();
		calibratedProfile = new float[profile.length];
		Calibration cal = image.getCalibration();
		float value;
		float maxVal= (float)Math.pow(2, image.getBitDepth()) - 1;
		for(int x = 0; x < profile.length; x++) {
			value = profile[x];
			//Invert the color values if needed to get the right calibrated gray values
			if(inverted) {
				value = maxVal - value;
			}
			calibratedProfile[x] = (float)cal.getCValue(value);
		}
	}

	/**
	 * Computes a smooth version of a profile. Applying this method
	 * repeatedly leads to smoother profiles. Note: This does not change
	 * the given data.
	 * @param data The data.
	 * @param neighbours The number of neighbouring cells that are taken
	 * into account.
	 * @return A smooth profile, or the given data if neighbours is not positive.
	 */
	public static float[] smooth(float[] data, int neighbours) {
		if (neighbours <= 0) 
			// Nothing to do
			return data;
		float[] result = new float[data.length];
		for(int pos= 0; pos < data.length; pos++) {
			int total = 0;
			for(int neighbour = pos-neighbours/2; neighbour < pos+neighbours/2; neighbour++) {
				if(neighbour > -1 && neighbour < data.length) {
					total += data[neighbour]; 
				}
			}
			if(total > 0) {
				result[pos] = total / neighbours;
			}
			else {
				result[pos] = data[pos];
			}
		}
		return result;
	}

	/**
	 * Getter method for the image.
	 * @return The working image.
	 */
	public ImagePlus getImage() {
		return image;
	}

	/**
	 * Getter method for the calibrated row average profile.
	 * @return The row average profile. The values are calibrated.
	 */
	public float[] getRowAverageProfileCalibrated() {
		if(calibratedProfile == null) {
			computeCalibratedProfile();
		}

		return calibratedProfile;
	}

	/**
	 * Getter method for the inverted property.
	 * @return <code>true</code> if the image was inverted,
	 * <code>false</code> otherwise.
	 */
	public boolean isInverted() {
		return inverted;
	}
	
	/**
	 * Background subtraction function using a rolling ball, working on
	 * float slices.
	 * @param slice The slice which is background reduced.
	 */
	private void subtractBackground(float[] slice) {
		//Rolling ball radius
		int radius = LIHelperBtPreferences.getInt(preferenceKey);

		float[] bgArray = new float[slice.length];
		//Create ball array with radius
		double[] ball = new double[radius * 2 + 1];
		ball[radius] = radius;
		double xval;
		int zval;
		for(int x = 1; x < radius - 1; x++) {
			//Make ball array with radius
			zval = (int) Math.round(Math.sqrt(Math.pow(radius, 2) - Math.pow(x, 2)));
			ball[radius + x] = zval;
			ball[radius - x] = ball[radius + x];			
		}
		
		for(int x = 0; x < slice.length; x++){
			int startX = x-radius;
			int stopX = x+radius;
			double [] arrayPart;
			int diff = 0;
			if (startX < 0){
				diff = Math.abs(startX);
				startX = 0;
			} 
			if (stopX >= slice.length){
					stopX = (slice.length)-1;
			}
			arrayPart = new double[stopX - startX];
			for (int i = 0; i < arrayPart.length; i++){
				arrayPart[i] = slice[startX+i];
			}
			for (int i = 0; i < arrayPart.length; i++){
				xval = arrayPart[i] - ball[i + diff];				
					if(bgArray[x] != 0)
						bgArray[x] = (float)Math.min(bgArray[x], xval + radius);
					else
						bgArray[x] = (float)(xval + radius);
					
					if (bgArray[x] + 1 >= slice[x])
						bgArray[x] = slice[x];				
			}	
		}
		
		for (int i = 0; i < slice.length; i++){
			slice[i] = slice[i] - bgArray[i];
		}
	}
	

	/**
	 * Preference key of the rolling ball radius.
	 */
	private static final String preferenceKey;

	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 10;
				break;
			case 1:
				key = 101;
				break;
			case 2:
				key = 76;
				break;
			case 3:
				key = 3;
				break;
			default:
				key = 53;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		preferenceKey = new String(chars).intern();
	}
}
