/*
 * Defines a Band that also refers to one CutOffBand.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest;

public interface ValueBand extends Band {

	public abstract CutOffBand getCutoffband();

	public abstract void setCutoffband(CutOffBand value);

} // ValueBand
