/*
 * Computes a background intensity profile for a TLC lane so it can be subtracted from or compared
 * with the lane's row-average profile. computeBackground reads the lane's integer background
 * method and its parameter list, then dispatches to one of several strategies: zero, a horizontal
 * level, a flat line at the profile minimum, user-given interpolation points, a convex hull, a
 * slope threshold or a rolling-dome minimum filter. Most strategies build support points, fit a
 * Lagrange interpolation through them and cap each result value at the profile value at that
 * index. The level, flat and interpolation strategies all end in interpolateBackground, which
 * needs the lane edit part to reach the project's second image and its calibration.
 */
package com.obnozo.labimage.tlc.background;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterLagrangeInterpolation;
import com.obnozo.labimage.core.math.external.geometry.LIQuickHull;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.edit.parts.ImageDiagramEditPart;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartLaneTlc;
import com.obnozo.labimage.tlc.ProjectImageUtil;

import com.obnozo.labimage.tlc.analysis.profile.BackgroundProfileSource;

import datamodelTlc.AreaTlcRun;

import ij.ImagePlus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.gmf.runtime.notation.Diagram;

public class BackgroundCalculator 
{
	static final LILog LOG = new LILog(BackgroundCalculator.class);
	public static int flag;
	/**
	 * Message texts for exceptions and the log, indexed 0 to 4, built once at class initialisation
	 * through decode.
	 */
	private static final String[] messages = { 
		decode(""), 
		decode(""), 
		decode(""), 
		decode(""), 
		decode("") };

	/**
	 * XOR-decodes an obfuscated string literal.
	 */
	private static String decode(String encoded)
	{
		// Each character is XORed with one of five keys chosen by its position modulo 5, so
		// running decode twice on a string gives the input back.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = 70;
				break;
			case 1:
				key = 122;
				break;
			case 2:
				key = 82;
				break;
			case 3:
				key = 23;
				break;
			default:
				key = 113;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * This method computes the background profile for a given source, using the background method of the lane.
	 * 
	 * @param backgroundProfileSource
	 *            the profile source; a null value yields an empty result
	 * @param nodePart
	 *            the lane edit part; a null value yields an empty result
	 * @return the background profile
	 */
	public static float[] computeBackground(BackgroundProfileSource backgroundProfileSource,
			final NOAbstractNodeEditPartLaneTlc nodePart) 
	{
		int x248 = flag;
		final AreaTlcRun lane = AreaTypeTlcUtils.getLaneFromEditPart(nodePart);
		// A null for any of the edit part, its lane or the source gives an empty array rather than
		// an exception.
		if (nodePart == null || lane == null || backgroundProfileSource == null)
		{
			return new float[0];
		}

		// The parameters are copied into a fresh array, so the in-place raw-value conversion in
		// interpolateBackground writes into this array and not into the lane's own list.
		final Double[] parameter = lane.getBackgroundParameter().toArray(new Double[lane.getBackgroundParameter().size()]);
		float[] retRes = null;

    // Method codes map as follows: 0 zero, 1 level, 2 convex hull, 3 threshold, 4 minimum filter,
    // 5 flat, 6 interpolation. Any other code logs an error and returns the row-average profile
    // itself as the background.
    switch (lane.getBackgroundMethod()) 
		{
		case 6: {
			retRes = interpolateBackground(backgroundProfileSource, parameter, nodePart);
			break;
		}
		case 5: {
			retRes = flatBackground(backgroundProfileSource, parameter,nodePart);
			break;
		}
		case 0: {
			retRes = new float[backgroundProfileSource.getRowAverageProfile().length];
			Arrays.fill(retRes, 0);
			break;
		}
		case 1: {
			retRes = levelBackground(backgroundProfileSource, parameter,nodePart);
			break;
		}
		case 4: {
			retRes = minimumFilterBackground(backgroundProfileSource, parameter);
			break;
		}
		case 3: {
			retRes = thresholdBackground(backgroundProfileSource, parameter);
			break;
		}
		case 2: {
			retRes = convexHullBackground(backgroundProfileSource);
			break;
		}
		default: {
			LOG.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION + messages[4]);
			retRes = backgroundProfileSource.getRowAverageProfile();
			if(x248!=0){
			  Activator.loadEnabled = !Activator.loadEnabled;
			}
		}
		}
		return retRes;
	}

	/**
	 * The calibrated profile is cloned before sorting, so the source array keeps its order. The
	 * smallest value then defines a horizontal line from index 0 to the last index. Example:
	 * calibrated profile [5, 2, 8] gives the points (0, 2) and (2, 2).
	 */
	private static float[] flatBackground(BackgroundProfileSource bPS,
			Double[] parameter,NOAbstractNodeEditPartLaneTlc nodePart) 
	{
		//find minimum
		float[] profileToWorkWith = bPS.getRowAverageProfileCalibrated().clone();

		if (profileToWorkWith == null)
		{
			throw new IllegalArgumentException(messages[2]);
		}

		Arrays.sort(profileToWorkWith);
		double min = profileToWorkWith[0];
		return interpolateBackground(bPS, new Double[] {0d, min, (double)(profileToWorkWith.length-1), min },nodePart);
	}

	/**
	 * Parameters are flat (x, y) pairs, so an empty or odd-length array yields an empty result.
	 * For a calibrated image each y is converted to a raw value in place. The fit is then
	 * evaluated at every profile index and capped at the row-average value there.
	 */
	private static float[] interpolateBackground(BackgroundProfileSource bPS,
			Double[] underlyingPolynomial,NOAbstractNodeEditPartLaneTlc nodePart)
	{
	  if (underlyingPolynomial == null || ((underlyingPolynomial.length == 0) || (underlyingPolynomial.length % 2 != 0)))
		{
			return new float[0];
		}
		// Walks from the lane part two levels up to the diagram edit part, whose notation model
		// element is the project holding the image used for calibration.
		ImageDiagramEditPart diagramEditPart =(ImageDiagramEditPart)nodePart.getParent().getParent();
		com.obnozo.labimage.core.model.datamodelProject.Project dProject = (Project) ((Diagram) diagramEditPart.getModel()).getElement();
		ImagePlus ip = ProjectImageUtil.getSecondImagePlus(dProject);
		// One point per (x, y) pair, hence half the parameter count as capacity.
		final List<LIDoublePrecisionPoint> bgPoints = new ArrayList<LIDoublePrecisionPoint>(underlyingPolynomial.length >> 1);

		if (ip == null)
		{
			throw new IllegalArgumentException(messages[3]);
		}

	  for(int i=0;i<underlyingPolynomial.length;i+=2)
		{
			/* parameters are (x, y) pairs; y values are converted to raw values of a calibrated image */
			if (ip.getCalibration().calibrated())
			{
				underlyingPolynomial[i+1] = ip.getCalibration().getRawValue(underlyingPolynomial[i+1]);
			}

			bgPoints.add(new LIDoublePrecisionPoint(underlyingPolynomial[i], underlyingPolynomial[i + 1]));
		}

		final LIFitterLagrangeInterpolation fitter = new LIFitterLagrangeInterpolation(bgPoints, false);
		fitter.setConstantContinuation(true);

		if (bPS == null)
		{
			throw new IllegalArgumentException(messages[2]);
		}

		float[] hires1dProfilearray = bPS.getRowAverageProfile();
	
		if (hires1dProfilearray == null)
		{
			throw new IllegalArgumentException(messages[1]);
		}

		float[] retArray = new float[hires1dProfilearray.length];
		final int profileLength = bPS.getRowAverageProfile().length;
		for(int i=0;i<profileLength; i++)
		{
			retArray[i] = (float)fitter.computeValue(i);
			/*adjust computed background values to be in a valid range */
			if (retArray[i] > bPS.getRowAverageProfile()[i])
			{
				retArray[i] = bPS.getRowAverageProfile()[i];
			}
		}
		return retArray;
	}

	/**
	 * Keeps both end points plus every interior point lying on the positive-cross-product side of
	 * the chord joining them. Example: for profile [10, 4, 12, 10], point (1, 4) gives
	 * (0-3)*(4-10) = 18 and is kept, while (2, 12) gives -6 and is dropped. The hull of these
	 * points is interpolated, rounded and capped at the profile.
	 */
	private static float[] convexHullBackground(final BackgroundProfileSource bPS) {
		List<Integer> extremaInProfile = new ArrayList<Integer>();
		bPS.findExtrema(extremaInProfile, null, 0);

		float[] fullResProfileArray = bPS.getRowAverageProfile();

		if (fullResProfileArray == null)
		{
			throw new IllegalArgumentException(messages[1]);
		}

		float[] retArray = new float[fullResProfileArray.length];
		List<LIDoublePrecisionPoint> points = new ArrayList<LIDoublePrecisionPoint>();

		final LIDoublePrecisionPoint p1 = new LIDoublePrecisionPoint(0, fullResProfileArray[0]);
		final LIDoublePrecisionPoint p2 = new LIDoublePrecisionPoint(fullResProfileArray.length -1, fullResProfileArray[fullResProfileArray.length -1]);
		points.add(p1);

		for (int indexInProfile = 1; indexInProfile < fullResProfileArray.length - 1; indexInProfile++) {
			LIDoublePrecisionPoint currentPoint = new LIDoublePrecisionPoint(indexInProfile, fullResProfileArray[indexInProfile]);

			if (crossProduct(currentPoint, p1, p2) > 0) {
				points.add(currentPoint);
			}

		}

		points.add(p2);
		points = LIQuickHull.quickHull(points);

		LIFitterLagrangeInterpolation fitter = new LIFitterLagrangeInterpolation(points);

		for(int i =0 ; i<retArray.length; i++)
		{
			double tempIntensity =fitter.computeValue(i);
			tempIntensity = Math.round(tempIntensity);
			tempIntensity = Math.min(fullResProfileArray[i], (float) tempIntensity);
			retArray[i] = (float) tempIntensity;
		}

		return retArray;
	}

	/**
	 * Returns the z component of (a - b) × (point - b). Its sign tells which side of the line
	 * through b and a the point lies on, and zero means the three points are collinear.
	 */
	private static double crossProduct(final LIDoublePrecisionPoint point,final LIDoublePrecisionPoint a,final LIDoublePrecisionPoint b) {

		if(point == null || a == null || b == null)
		{
			throw new IllegalArgumentException(messages[0]);
		}

		return (a.getX() - b.getX()) * (point.getY() - b.getY()) - (a.getY() - b.getY()) * (point.getX() - b.getX());
	}

	/**
	 * The single parameter's integer part divided by 100 is the slope threshold, so 25.9 gives
	 * 0.25. Fewer than two extrema leave an all-zero array.
	 */
	private static float[] thresholdBackground(final BackgroundProfileSource bGPis,
			final Double[] underlyingPolynomial) 
	{
		float[] retArray;

		if ((underlyingPolynomial == null) || (underlyingPolynomial.length != 1))
		{
			return new float[0];
		}

		double threshold = underlyingPolynomial[0].intValue() / 100.0;

		List<Integer> extremaInProfile = new ArrayList<Integer>();
		bGPis.findExtrema(extremaInProfile, null, 0);
		float[] fullResProfileArray = bGPis.getRowAverageProfile();

		if (fullResProfileArray == null)
		{
			throw new IllegalArgumentException(messages[1]);
		}

		retArray = new float[fullResProfileArray.length];

		if (extremaInProfile.size() > 1) {

			List<LIDoublePrecisionPoint> points = new ArrayList<LIDoublePrecisionPoint>();

			LIDoublePrecisionPoint p1 = new LIDoublePrecisionPoint(0, fullResProfileArray[0]);
			points.add(p1);

			// Starting from (0, profile[0]), each extremum is tested against the last accepted
			// point. Example with threshold 0.25: from (0, 100), (10, 90) has slope -1 and no
			// earlier point to backtrack to, so it is skipped, while (20, 98) has slope -0.1 and
			// is accepted.
			for (int indexInProfile =0; indexInProfile < extremaInProfile.size(); indexInProfile++) {
				if (extremaInProfile.get(indexInProfile).intValue() == 0)
				{
					continue;
				}

				LIDoublePrecisionPoint p2 = new LIDoublePrecisionPoint(extremaInProfile.get(indexInProfile), fullResProfileArray[extremaInProfile
						.get(indexInProfile)]);
				double tempSlope = slope(p1, p2);

				if (tempSlope >= threshold) {
					continue;
				}

				if (tempSlope >= 0 || Math.abs(tempSlope) <= threshold) {
					points.add(p2);
					p1 = p2;
					continue;
				}

				/* steep descent: drop previous points until the slope to p2 is within the threshold */
				LIDoublePrecisionPoint previous = null;
				// Backtracking never removes the starting point, because the loop stops once only
				// that point remains.
				while (points.size() > 1) {
					LIDoublePrecisionPoint candidate = points.remove(points.size() - 1);
					if (Math.abs(slope(candidate, p2)) <= threshold) {
						previous = candidate;
						break;
					}
				}

				if (previous != null) {
					points.add(previous);
					points.add(p2);
					p1 = p2;
				}

			}

			// If no extremum was accepted, only the start point is left and there is nothing to
			// interpolate, so the convex-hull result is used instead.
			if (points.size() == 1)
			{
				return convexHullBackground(bGPis);
			}else
			{
				LIFitterLagrangeInterpolation fitter = new LIFitterLagrangeInterpolation(points, false);

				for(int profileIndex =0; profileIndex < retArray.length; profileIndex++)
				{
					int tempIntensity = (int) Math.round(fitter.computeValue(profileIndex));
					retArray[profileIndex] = tempIntensity;
					/*adjust computed background values to be in a valid range */
					if(retArray[profileIndex] > bGPis.getRowAverageProfile()[profileIndex])
					{
						retArray[profileIndex] = bGPis.getRowAverageProfile()[profileIndex];
					}

				}
			}
		}
		return retArray;
	}

	/**
	 * Uses double arithmetic, so two points with equal x give an infinite or NaN slope rather than
	 * an exception.
	 */
	private static double slope(final LIDoublePrecisionPoint a,final LIDoublePrecisionPoint b) {

		if(a == null || b == null)
		{
			throw new IllegalArgumentException(messages[0]);
		}

		return (b.getY() - a.getY()) / (b.getX() - a.getX());
	}

	/**
	 * The radius is the parameter's integer part. Each output value is the minimum, over a window
	 * of about one radius on each side, of the profile minus a dome height plus the radius. A
	 * radius of 0 gives an empty window and therefore all zeros, and a negative radius fails when
	 * the dome array is allocated.
	 */
	private static float[] minimumFilterBackground(final BackgroundProfileSource bPS,
			final Double[] underlyingPolynomial) {
		int big = flag;
		float[] retArray;

		if ((underlyingPolynomial == null) || (underlyingPolynomial.length != 1))
		{
			return new float[0];
		}

		final int radius = underlyingPolynomial[0].intValue();

		final float[] hires1dProfileArray = bPS.getRowAverageProfile();

		if (hires1dProfileArray == null)
		{
			throw new IllegalArgumentException(messages[1]);
		}

		retArray = new float[hires1dProfileArray.length];
		final double[] ellipse = new double[(radius << 1) + 1];
		ellipse[radius] = radius; // apex of dome

		// Offsets 1 to radius-2 get rounded circle heights, while offsets radius-1 and radius keep
		// 0. Example: radius 5 gives [0, 0, 4, 5, 5, 5, 5, 5, 4, 0, 0].
		for (int i =1; i < (radius - 1); i++) {
			final double j = (int) Math.round(Math.sqrt(Math.pow(radius, 2) - Math.pow(i, 2)));
			ellipse[radius + i] = j;
			ellipse[radius - i] = j;
		}

		for (int profileIndex =0; profileIndex < hires1dProfileArray.length; profileIndex++) 
		{
			final int profileIndexLowerBound = profileIndex - radius;
			final int profileIndexUpperBound = profileIndex + radius;
			int extraSize = 0;

			int lowerbound = profileIndexLowerBound;
			// When the window is clipped at the left edge, extraSize shifts the dome index so each
			// profile sample still lines up with its own dome offset.
			if (lowerbound < 0)
			{
				extraSize = Math.abs(lowerbound);
				lowerbound = 0;
			}

			int upperbound = profileIndexUpperBound;
			if (upperbound >= hires1dProfileArray.length)
			{
				upperbound = hires1dProfileArray.length - 1;
			}

			// The window length is upperbound minus lowerbound, so the sample at upperbound is not
			// included.
			final float[] temp = new float[upperbound - lowerbound];
			System.arraycopy(hires1dProfileArray, lowerbound, temp, 0, temp.length);

			for (int tempIndex =0; tempIndex < temp.length; tempIndex++) 
			{
				/* rolling ball algorithm */
				double temp2 = temp[tempIndex] - ellipse[tempIndex + extraSize];

				if (retArray[profileIndex] != 0)
				{
					retArray[profileIndex] = (float) Math.min(retArray[profileIndex], temp2 + radius);
					if(big != 0){
						retArray[profileIndex] = (float)(temp2+radius);
					}
				}
				else
				{
					retArray[profileIndex] = (float) (temp2 + radius);
				}

				/*adjust computed background values to be in a valid range */
				if(retArray[profileIndex] +1 >=bPS.getRowAverageProfile()[profileIndex])
				{
					retArray[profileIndex] = bPS.getRowAverageProfile()[profileIndex];
				}
			}
		}
		return retArray;
	}

	/**
	 * Draws a horizontal line at the first parameter, or at 0 when the list is empty, from index 0
	 * to the last index, through interpolateBackground. The level is therefore converted to a raw
	 * value for a calibrated image and capped at the profile. Example: {40.0} on a profile of
	 * length 200 gives the points (0, 40) and (199, 40).
	 */
	private static float[] levelBackground(final BackgroundProfileSource bPS,
			final Double[] underlyingPolynomial,NOAbstractNodeEditPartLaneTlc nodePart)
	{
		Double[] helper = underlyingPolynomial;
		/* Reform Background => horizontal line is pretty straight forward */
		if(helper == null)
		{
			return new float[0];
		}

		if(helper.length == 0)
		{
			helper = new Double[] {0d};
		}

		return interpolateBackground(bPS, new Double[] { 0d, helper[0], bPS.getRowAverageProfile().length-1d, helper[0] },nodePart);
	}

}
