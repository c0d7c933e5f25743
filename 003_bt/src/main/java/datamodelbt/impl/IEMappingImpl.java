/*
 * Implements the IEMapping model object, a LimsTransfer that also contains a list of BandMapping
 * objects under feature ID 5. The reflective methods eGet, eSet, eUnset, eIsSet and eInverseRemove
 * handle that ID themselves and pass every other ID to LimsTransferImpl.
 */
package datamodelbt.impl;

import com.obnozo.labimage.core.model.datamodelBasics.impl.LimsTransferImpl;
import datamodelbt.BandMapping;
import datamodelbt.DatamodelbtPackage;
import datamodelbt.IEMapping;
import java.util.Collection;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class IEMappingImpl extends LimsTransferImpl implements IEMapping {
	/**
	 * Created lazily by getBandMappings; null means no list exists yet, which eIsSet treats as
	 * unset.
	 */
	protected EList<BandMapping> bandMappings;

	protected IEMappingImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelbtPackage.Literals.IEMAPPING;
	}

	public EList<BandMapping> getBandMappings() {
		if (bandMappings == null) {
			// A containment list: adding a BandMapping makes this object its container and takes
			// it out of any previous container.
			bandMappings = new EObjectContainmentEList<BandMapping>(BandMapping.class, this, 5);
		}
		return bandMappings;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 5:
				// Reached when a contained BandMapping is moved or detached. basicRemove drops it
				// from the list without sending a further inverse call back.
				return ((InternalEList<?>)getBandMappings()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 5:
				return getBandMappings();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 5:
				getBandMappings().clear();
				// Clearing first makes this replace the whole list. newValue must be a collection
				// of BandMapping, or the cast fails.
				getBandMappings().addAll((Collection<? extends BandMapping>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 5:
				getBandMappings().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 5:
				// An empty list counts as unset too, and reading the field directly avoids
				// creating the list.
				return bandMappings != null && !bandMappings.isEmpty();
		}
		return super.eIsSet(featureID);
	}

} // IEMappingImpl
