/*
 * Implements a control band by inheriting all of BandImpl's state and behaviour and only reporting
 * CONTROL_BAND as its EClass.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest.impl;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.ControlBand;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestPackage;

import org.eclipse.emf.ecore.EClass;

public class ControlBandImpl extends BandImpl implements ControlBand {
	protected ControlBandImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelbttestPackage.Literals.CONTROL_BAND;
	}

} // ControlBandImpl
