/*
 * An area subtype that keeps an ordered list of Double values, read and written directly or
 * through EMF's reflective feature access. The list is created on first use, so a fresh object
 * holds null until getValues or eSet runs. eIsSet and toString read the field without creating the
 * list.
 */
package datamodelSi.impl;

import com.obnozo.labimage.core.model.datamodelProject.impl.AreaImpl;
import datamodelSi.DatamodelSiPackage;
import datamodelSi.MeasureObjectSi;
import java.util.Collection;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.util.EDataTypeEList;

public class MeasureObjectSiImpl extends AreaImpl implements MeasureObjectSi {
	/**
	 * Made lazily by getValues and null until then.
	 */
	protected EList<Double> values;

	protected MeasureObjectSiImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelSiPackage.Literals.MEASURE_OBJECT_SI;
	}

	public EList<Double> getValues() {
		if (values == null) {
			// The list is tied to this object and the values feature id, so changes to it are
			// reported as notifications of this object.
			values = new EDataTypeEList<Double>(Double.class, this, DatamodelSiPackage.MEASURE_OBJECT_SI__VALUES);
		}
		return values;
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DatamodelSiPackage.MEASURE_OBJECT_SI__VALUES:
				return getValues();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case DatamodelSiPackage.MEASURE_OBJECT_SI__VALUES:
				// eSet replaces the whole list: it clears it, then adds every element of the given
				// value, which must be a Collection or the cast fails.
				getValues().clear();
				getValues().addAll((Collection<? extends Double>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case DatamodelSiPackage.MEASURE_OBJECT_SI__VALUES:
				getValues().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DatamodelSiPackage.MEASURE_OBJECT_SI__VALUES:
				// An empty list counts as unset, the same as a list never created.
				return values != null && !values.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (values: ");
		// Appends the field rather than getValues(), so an object whose list was never touched
		// prints null.
		result.append(values);
		result.append(')');
		return result.toString();
	}

} // MeasureObjectSiImpl
