/* Stand-in for the Fiji stitching library (mpicbg), which no registry serves: only what the project calls. */
package mpicbg.stitching;

/**
 * The offset of the second image relative to the first one, and the cross correlation of their overlap there.
 */
public class PairWiseStitchingResult {

	private final float[] offset;

	private final float crossCorrelation;

	public PairWiseStitchingResult(float[] offset, float crossCorrelation) {
		this.offset = offset;
		this.crossCorrelation = crossCorrelation;
	}

	public float getOffset(int dimension) {
		return offset[dimension];
	}

	public float getCrossCorrelation() {
		return crossCorrelation;
	}
}
