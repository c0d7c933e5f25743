/* Stand-in for the Fiji stitching library (mpicbg), which no registry serves: only what the project calls. */
package mpicbg.imglib.type.numeric.real;

import mpicbg.imglib.type.numeric.RealType;

/**
 * 32-bit pixel type.
 */
public class FloatType implements RealType<FloatType> {
}
