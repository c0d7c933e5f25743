/* Stand-in for the Fiji stitching library (mpicbg), which no registry serves: only what the project calls. */
package mpicbg.stitching;

/**
 * Settings of a pairwise stitching and of the fusion that follows it.
 */
public class StitchingParameters {

	public int dimensionality;

	/** 0: linear blending of the overlap. */
	public int fusionMethod;

	/** Number of phase correlation peaks that are checked by cross correlation. */
	public int checkPeaks;

	/** Whether the overlap is computed; else the given offsets are used. */
	public boolean computeOverlap;

	public boolean subpixelAccuracy;

	public double xOffset;

	public double yOffset;

	public double zOffset;

	/** Channel of each image used for the registration, 0 for the average of all. */
	public int channel1;

	public int channel2;

	public int timeSelect;
}
