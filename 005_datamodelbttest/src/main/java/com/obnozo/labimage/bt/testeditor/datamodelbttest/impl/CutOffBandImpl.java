/*
 * Implements a cut-off band by inheriting all of BandImpl's state and behaviour and only reporting
 * CUT_OFF_BAND as its EClass.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest.impl;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.CutOffBand;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestPackage;

import org.eclipse.emf.ecore.EClass;

public class CutOffBandImpl extends BandImpl implements CutOffBand {
	protected CutOffBandImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelbttestPackage.Literals.CUT_OFF_BAND;
	}

} // CutOffBandImpl
