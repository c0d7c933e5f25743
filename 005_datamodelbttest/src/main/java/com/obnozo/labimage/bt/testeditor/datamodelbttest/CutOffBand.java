/*
 * Marker subtype of Band that adds no members, inheriting its value and visibility accessors
 * unchanged.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest;

public interface CutOffBand extends Band {
}
