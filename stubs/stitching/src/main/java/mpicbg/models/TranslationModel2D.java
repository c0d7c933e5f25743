/* Stand-in for the Fiji stitching library (mpicbg), which no registry serves: only what the project calls. */
package mpicbg.models;

/**
 * Moves a 2d tile by a translation; the identity until set.
 */
public class TranslationModel2D implements InvertibleBoundable {

	private double tx;

	private double ty;

	public void set(double tx, double ty) {
		this.tx = tx;
		this.ty = ty;
	}

	@Override
	public double[] apply(double[] location) {
		return new double[] { location[0] + tx, location[1] + ty };
	}
}
