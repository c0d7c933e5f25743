package com.obnozo.labimage.core.model.datamodelCalibration.impl;

import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Device</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationDeviceImpl#getValidityPeriod <em>Validity Period</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationDeviceImpl#isForceCalibration <em>Force Calibration</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class CalibrationDeviceImpl extends CalibrationImpl implements CalibrationDevice {	/**
	 * The default value of the '{@link #getValidityPeriod() <em>Validity Period</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getValidityPeriod()
	 * @generated
	 * @ordered
	 */
	protected static final long VALIDITY_PERIOD_EDEFAULT = 0L;



	/**
	 * The cached value of the '{@link #getValidityPeriod() <em>Validity Period</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getValidityPeriod()
	 * @generated
	 * @ordered
	 */
	protected long validityPeriod = VALIDITY_PERIOD_EDEFAULT;

	/**
	 * The default value of the '{@link #isForceCalibration() <em>Force Calibration</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isForceCalibration()
	 * @generated
	 * @ordered
	 */
	protected static final boolean FORCE_CALIBRATION_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isForceCalibration() <em>Force Calibration</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isForceCalibration()
	 * @generated
	 * @ordered
	 */
	protected boolean forceCalibration = FORCE_CALIBRATION_EDEFAULT;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected CalibrationDeviceImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	protected EClass eStaticClass() {
		return DatamodelCalibrationPackage.Literals.CALIBRATION_DEVICE;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public long getValidityPeriod() {
		return validityPeriod;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setValidityPeriod(long newValidityPeriod) {
		long oldValidityPeriod = validityPeriod;
		validityPeriod = newValidityPeriod;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatamodelCalibrationPackage.CALIBRATION_DEVICE__VALIDITY_PERIOD, oldValidityPeriod, validityPeriod));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean isForceCalibration() {
		return forceCalibration;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setForceCalibration(boolean newForceCalibration) {
		boolean oldForceCalibration = forceCalibration;
		forceCalibration = newForceCalibration;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatamodelCalibrationPackage.CALIBRATION_DEVICE__FORCE_CALIBRATION, oldForceCalibration, forceCalibration));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DatamodelCalibrationPackage.CALIBRATION_DEVICE__VALIDITY_PERIOD:
				return getValidityPeriod();
			case DatamodelCalibrationPackage.CALIBRATION_DEVICE__FORCE_CALIBRATION:
				return isForceCalibration();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case DatamodelCalibrationPackage.CALIBRATION_DEVICE__VALIDITY_PERIOD:
				setValidityPeriod((Long)newValue);
				return;
			case DatamodelCalibrationPackage.CALIBRATION_DEVICE__FORCE_CALIBRATION:
				setForceCalibration((Boolean)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case DatamodelCalibrationPackage.CALIBRATION_DEVICE__VALIDITY_PERIOD:
				setValidityPeriod(VALIDITY_PERIOD_EDEFAULT);
				return;
			case DatamodelCalibrationPackage.CALIBRATION_DEVICE__FORCE_CALIBRATION:
				setForceCalibration(FORCE_CALIBRATION_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DatamodelCalibrationPackage.CALIBRATION_DEVICE__VALIDITY_PERIOD:
				return validityPeriod != VALIDITY_PERIOD_EDEFAULT;
			case DatamodelCalibrationPackage.CALIBRATION_DEVICE__FORCE_CALIBRATION:
				return forceCalibration != FORCE_CALIBRATION_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (validityPeriod: ");
		result.append(validityPeriod);
		result.append(", forceCalibration: ");
		result.append(forceCalibration);
		result.append(')');
		return result.toString();
	}

} //CalibrationDeviceImpl
