/*
 * Strip area subtype with no features of its own. It only reports its own EClass, the type
 * accepted by an analysis strip's cutoff reference.
 */
package datamodelbt.impl;

import datamodelbt.AreaBtStripCutoff;
import datamodelbt.DatamodelbtPackage;
import org.eclipse.emf.ecore.EClass;

public class AreaBtStripCutoffImpl extends AreaBtStripImpl implements AreaBtStripCutoff {
	protected AreaBtStripCutoffImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelbtPackage.Literals.AREA_BT_STRIP_CUTOFF;
	}

} // AreaBtStripCutoffImpl
