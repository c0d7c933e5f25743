/* Stand-in for the Fiji stitching library (mpicbg), which no registry serves: only what the project calls. */
package mpicbg.imglib.type.numeric;

/**
 * A real-valued pixel type; the fusion makes its result image of the type handed to it.
 */
public interface RealType<T extends RealType<T>> {
}
