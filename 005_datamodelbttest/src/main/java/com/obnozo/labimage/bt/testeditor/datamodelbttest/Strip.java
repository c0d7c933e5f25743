/*
 * Defines a model element that holds two lists, one of CutOffBands and one of Bands.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest;

import org.eclipse.emf.common.util.EList;

public interface Strip extends Element {

	public abstract EList<CutOffBand> getStripcutoffbands();

	public abstract EList<Band> getBands();

} // Strip
