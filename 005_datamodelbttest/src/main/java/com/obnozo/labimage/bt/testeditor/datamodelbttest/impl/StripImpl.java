/*
 * Models a strip that owns two containment lists, cut-off bands at feature 2 and bands at feature
 * 3, and delegates features below 2 to ElementImpl. Both lists are created on first access and
 * have no inverse on the Strip side. For that reason only eInverseRemove is overridden, to drop a
 * child from the matching list when that child moves into another container.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest.impl;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.Band;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.CutOffBand;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestPackage;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Strip;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;
import java.util.Collection;

/**
 * The model object Strip; feature IDs follow the numbering of DatamodelbttestPackageImpl.
 */
public class StripImpl extends ElementImpl implements Strip {

	protected EList<CutOffBand> stripcutoffbands;

	protected EList<Band> bands;

	protected StripImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelbttestPackage.Literals.STRIP;
	}

	public EList<CutOffBand> getStripcutoffbands() {
		if (stripcutoffbands == null) {
			// Containment list: adding a CutOffBand here takes it out of any container it had
			// before.
			stripcutoffbands = new EObjectContainmentEList<CutOffBand>(CutOffBand.class, this, 2);
		}
		return stripcutoffbands;
	}

	public EList<Band> getBands() {
		if (bands == null) {
			bands = new EObjectContainmentEList<Band>(Band.class, this, 3);
		}
		return bands;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 2:
				// basicRemove takes the element out without notifying it again, because the child
				// started this removal.
				return ((InternalEList<?>)getStripcutoffbands()).basicRemove(otherEnd, msgs);
			case 3:
				return ((InternalEList<?>)getBands()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 2:
				return getStripcutoffbands();
			case 3:
				return getBands();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 2:
				// Replacement is a clear followed by addAll, so listeners see removals and then
				// additions rather than one change; newValue must be a Collection.
				getStripcutoffbands().clear();
				getStripcutoffbands().addAll((Collection<? extends CutOffBand>)newValue);
				return;
			case 3:
				getBands().clear();
				getBands().addAll((Collection<? extends Band>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 2:
				getStripcutoffbands().clear();
				return;
			case 3:
				getBands().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 2:
				// A list that was never read is still null, which counts as unset just like an
				// empty list.
				return stripcutoffbands != null && !stripcutoffbands.isEmpty();
			case 3:
				return bands != null && !bands.isEmpty();
		}
		return super.eIsSet(featureID);
	}

} // StripImpl
