package datamodel1d.impl;

import com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationImpl;

import datamodel1d.CalibrationStandard;
import datamodel1d.Datamodel1dPackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EDataTypeEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Calibration Standard</b></em>'.
 * <!-- end-user-doc -->
 * @generated
 */
public class CalibrationStandardImpl extends CalibrationImpl implements CalibrationStandard {
	protected static final String PROVIDER_EDEFAULT = null;

	protected String provider = PROVIDER_EDEFAULT;

	protected static final int STANDARD_TYPE_EDEFAULT = 0;

	protected int standardType = STANDARD_TYPE_EDEFAULT;

	protected EList<Boolean> activeValues;

	protected CalibrationStandardImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return Datamodel1dPackage.Literals.CALIBRATION_STANDARD;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String newProvider) {
		String oldProvider = provider;
		provider = newProvider;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 15, oldProvider, provider));
	}

	public int getStandardType() {
		return standardType;
	}

	public void setStandardType(int newStandardType) {
		int oldStandardType = standardType;
		standardType = newStandardType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 16, oldStandardType, standardType));
	}

	public EList<Boolean> getActiveValues() {
		if (activeValues == null) {
			activeValues = new EDataTypeEList<Boolean>(Boolean.class, this, 17);
		}
		return activeValues;
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 15:
				return getProvider();
			case 16:
				return getStandardType();
			case 17:
				return getActiveValues();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 15:
				setProvider((String)newValue);
				return;
			case 16:
				setStandardType((Integer)newValue);
				return;
			case 17:
				getActiveValues().clear();
				getActiveValues().addAll((Collection<? extends Boolean>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 15:
				setProvider(PROVIDER_EDEFAULT);
				return;
			case 16:
				setStandardType(STANDARD_TYPE_EDEFAULT);
				return;
			case 17:
				getActiveValues().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 15:
				return PROVIDER_EDEFAULT == null ? provider != null : !PROVIDER_EDEFAULT.equals(provider);
			case 16:
				return standardType != STANDARD_TYPE_EDEFAULT;
			case 17:
				return activeValues != null && !activeValues.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (provider: ");
		result.append(provider);
		result.append(", standardType: ");
		result.append(standardType);
		result.append(", activeValues: ");
		result.append(activeValues);
		result.append(')');
		return result.toString();
	}

} //CalibrationStandardImpl
