package com.obnozo.labimage.tlc.analysis.profile;

import com.obnozo.labimage.tlc.background.BackgroundCalculator;
import com.obnozo.labimage.tlc.edit.figures.LaneFigure;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartLaneTlc;

import ij.ImagePlus;
import ij.measure.Calibration;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * The intensity profile of a lane: for each image row from the lane's top to its bottom, the mean
 * pixel value between its west and east border. Index i of every profile is the row top + i. The
 * calibrated profiles pass the values through the image's (optical density) calibration; the
 * background is the one the lane's background method computes.
 */
public class BackgroundProfileSource {

	private final NOAbstractNodeEditPartLaneTlc lane;

	private final ImagePlus image;

	private final Calibration calibration;

	private final float[] rowAverageProfile;

	private float[] rowAverageBackgroundProfile;

	/**
	 * @param image the image the lane lies on
	 * @param lane the lane
	 * @param color whether an RGB image is read as the mean of its three channels rather than by
	 *            ImageJ's pixel value
	 */
	public BackgroundProfileSource(ImagePlus image, NOAbstractNodeEditPartLaneTlc lane, boolean color) {
		this.lane = lane;
		this.image = image;
		this.calibration = image.getCalibration();
		LaneFigure figure = (LaneFigure) lane.getFigure();
		Rectangle bounds = figure.getPolygonPoints().getBounds();
		ImageProcessor ip = image.getProcessor();
		rowAverageProfile = new float[Math.max(0, bounds.height)];
		for (int i = 0; i < rowAverageProfile.length; i++) {
			int y = bounds.y + i;
			int x1 = Math.max(0, (int) Math.round(figure.getSplineFitter(true).computeValue(y)));
			int x2 = Math.min(ip.getWidth() - 1, (int) Math.round(figure.getSplineFitter(false).computeValue(y)));
			double sum = 0;
			int n = 0;
			for (int x = x1; x <= x2 && y >= 0 && y < ip.getHeight(); x++, n++) {
				if (color && ip instanceof ColorProcessor) {
					int c = ip.getPixel(x, y);
					sum += (((c >> 16) & 0xff) + ((c >> 8) & 0xff) + (c & 0xff)) / 3.0;
				} else {
					sum += ip.getPixelValue(x, y);
				}
			}
			rowAverageProfile[i] = n == 0 ? 0 : (float) (sum / n);
		}
	}

	public float[] getRowAverageProfile() {
		return rowAverageProfile;
	}

	public float[] getRowAverageProfileCalibrated() {
		return calibrate(rowAverageProfile);
	}

	/**
	 * The background under the profile by the lane's background method, computed once.
	 */
	public float[] getRowAverageBackgroundProfile() {
		if (rowAverageBackgroundProfile == null) {
			rowAverageBackgroundProfile = BackgroundCalculator.computeBackground(this, lane);
		}
		return rowAverageBackgroundProfile;
	}

	public float[] getRowAverageBackgroundProfileCalibrated() {
		return calibrate(getRowAverageBackgroundProfile());
	}

	/**
	 * The profile less the background, row by row.
	 */
	public float[] getBGReducedRowAverageProfile() {
		return reduce(getRowAverageProfile(), getRowAverageBackgroundProfile());
	}

	/**
	 * The calibrated profile less the calibrated background, row by row.
	 */
	public float[] getBGReducedRowAverageProfileCalibrated() {
		return reduce(getRowAverageProfileCalibrated(), getRowAverageBackgroundProfileCalibrated());
	}

	private static float[] reduce(float[] profile, float[] background) {
		float[] result = new float[profile.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = profile[i] - (i < background.length ? background[i] : 0);
		}
		return result;
	}

	/**
	 * Finds the local minima and maxima of the profile, smoothed first by a running mean over
	 * smooth rows on each side. The first and the last row count as minima. maxima may be null.
	 */
	public void findExtrema(List<Integer> minima, ArrayList<Integer> maxima, int smooth) {
		int n = rowAverageProfile.length;
		if (n == 0)
			return;
		float[] s = new float[n];
		for (int i = 0; i < n; i++) {
			double sum = 0;
			int from = Math.max(0, i - smooth), to = Math.min(n - 1, i + smooth);
			for (int j = from; j <= to; j++)
				sum += rowAverageProfile[j];
			s[i] = (float) (sum / (to - from + 1));
		}
		minima.add(0);
		for (int i = 1; i < n - 1; i++) {
			if (s[i] < s[i - 1] && s[i] <= s[i + 1])
				minima.add(i);
			else if (maxima != null && s[i] > s[i - 1] && s[i] >= s[i + 1])
				maxima.add(i);
		}
		if (n > 1)
			minima.add(n - 1);
	}

	/** @return the image the lane lies on */
	public ImagePlus getImage() {
		return image;
	}

	public NOAbstractNodeEditPartLaneTlc getLane() {
		return lane;
	}

	private float[] calibrate(float[] raw) {
		if (raw == null || calibration == null || !calibration.calibrated())
			return raw;
		float[] result = new float[raw.length];
		for (int i = 0; i < raw.length; i++) {
			result[i] = (float) calibration.getCValue(raw[i]);
		}
		return result;
	}
}
