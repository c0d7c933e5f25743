/*
 * An n-tuple of Doubles built from varargs; the array goes straight to the base class.
 */
package com.obnozo.labimage.core.math.external.datastructures;

public class LINTupleDouble extends LIAbstractNTuple<Double> {
    
    public LINTupleDouble(Double... nTuple) {
        super(nTuple);
    }
}
