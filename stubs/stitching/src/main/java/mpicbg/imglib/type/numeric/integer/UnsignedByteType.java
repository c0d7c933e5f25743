/* Stand-in for the Fiji stitching library (mpicbg), which no registry serves: only what the project calls. */
package mpicbg.imglib.type.numeric.integer;

import mpicbg.imglib.type.numeric.RealType;

/**
 * 8-bit pixel type.
 */
public class UnsignedByteType implements RealType<UnsignedByteType> {
}
