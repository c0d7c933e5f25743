/*
 * Stores one reference from a value band to a cut-off band and exposes it both through typed
 * accessors and through the reflective eGet, eSet, eUnset and eIsSet methods, which all map
 * feature ID 7 to the same field. The typed getter resolves a proxy in place and reports the swap
 * as a RESOLVE notification, while basicGetCutoffband returns the field untouched. The reflective
 * getter picks between the two by its resolve flag. Setting, including unsetting to null, fires a
 * SET notification only when listeners need it.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest.impl;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.CutOffBand;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestPackage;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.ValueBand;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class ValueBandImpl extends BandImpl implements ValueBand {
	
	/**
	 * Holds a resolved band, a proxy not yet loaded, or null; eIsSet treats only null as unset.
	 */
	protected CutOffBand cutoffband;
	
	protected ValueBandImpl() {
		super();
		
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelbttestPackage.Literals.VALUE_BAND;
	}

	@Override
	public CutOffBand getCutoffband() {
		// Resolution overwrites the field itself, so later calls skip the lookup; when the
		// resolved object is the same instance, no notification is sent.
		if (cutoffband != null && cutoffband.eIsProxy()) {
			InternalEObject oldCutoffband = (InternalEObject)cutoffband;
			cutoffband = (CutOffBand)eResolveProxy(oldCutoffband);
			if (cutoffband != oldCutoffband) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, 7, oldCutoffband, cutoffband));
			}
		}
		return cutoffband;
	}

	public CutOffBand basicGetCutoffband() {
		return cutoffband;
	}

	@Override
	public void setCutoffband(CutOffBand newCutoffband) {
		CutOffBand oldCutoffband = cutoffband;
		cutoffband = newCutoffband;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldCutoffband, cutoffband));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 7:
				if (resolve) return getCutoffband();
				return basicGetCutoffband();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 7:
				setCutoffband((CutOffBand)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 7:
				setCutoffband((CutOffBand)null);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 7:
				return cutoffband != null;
		}
		return super.eIsSet(featureID);
	}

}
