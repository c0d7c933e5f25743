/* Stand-in for the Fiji stitching library (mpicbg), which no registry serves: only what the project calls. */
package mpicbg.models;

/**
 * A transformation of tile coordinates into the coordinates of the fused image.
 */
public interface InvertibleBoundable {

	/**
	 * @return the location that the given tile location is moved to
	 */
	double[] apply(double[] location);
}
