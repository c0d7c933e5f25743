/*
 * Strip area that adds one plain reference, cutoff, to a strip of the cutoff kind. The link is set
 * without inverse calls, so the cutoff strip keeps its own container and is not told of it.
 * Reflective access answers feature id 21, one past the strip's last id, 20, and passes every
 * other id to AreaBtStripImpl. Subclasses continue from 22.
 */
package datamodelbt.impl;

import datamodelbt.AreaBtStripAnalysis;
import datamodelbt.AreaBtStripCutoff;
import datamodelbt.DatamodelbtPackage;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class AreaBtStripAnalysisImpl extends AreaBtStripImpl implements AreaBtStripAnalysis {
	protected AreaBtStripCutoff cutoff;

	protected AreaBtStripAnalysisImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelbtPackage.Literals.AREA_BT_STRIP_ANALYSIS;
	}

	public AreaBtStripCutoff getCutoff() {
		return cutoff;
	}

	public void setCutoff(AreaBtStripCutoff newCutoff) {
		AreaBtStripCutoff oldCutoff = cutoff;
		cutoff = newCutoff;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 21, oldCutoff, cutoff));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 21:
				return getCutoff();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 21:
				setCutoff((AreaBtStripCutoff)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 21:
				setCutoff((AreaBtStripCutoff)null);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 21:
				// Unset means no cutoff strip is linked, and eUnset clears the link to null.
				return cutoff != null;
		}
		return super.eIsSet(featureID);
	}

} // AreaBtStripAnalysisImpl
