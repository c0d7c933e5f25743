/*
 * Band area subtype with no features of its own. It differs from its parent only in the EClass it
 * reports, so reflective code can tell the two apart.
 */
package datamodelbt.impl;

import datamodelbt.AreaBtBandControl;
import datamodelbt.DatamodelbtPackage;
import org.eclipse.emf.ecore.EClass;

public class AreaBtBandControlImpl extends AreaBtBandImpl implements AreaBtBandControl {
	protected AreaBtBandControlImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelbtPackage.Literals.AREA_BT_BAND_CONTROL;
	}

} // AreaBtBandControlImpl
