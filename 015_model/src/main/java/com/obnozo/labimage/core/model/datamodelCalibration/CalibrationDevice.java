package com.obnozo.labimage.core.model.datamodelCalibration;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Device</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice#getValidityPeriod <em>Validity Period</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice#isForceCalibration <em>Force Calibration</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage#getCalibrationDevice()
 * @model
 * @generated
 */
public interface CalibrationDevice extends Calibration {
	
	/**
	 * Returns the value of the '<em><b>Validity Period</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Validity Period</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Validity Period</em>' attribute.
	 * @see #setValidityPeriod(long)
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage#getCalibrationDevice_ValidityPeriod()
	 * @model
	 * @generated
	 */
	long getValidityPeriod();

	/**
	 * Sets the value of the '{@link com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice#getValidityPeriod <em>Validity Period</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Validity Period</em>' attribute.
	 * @see #getValidityPeriod()
	 * @generated
	 */
	void setValidityPeriod(long value);

	/**
	 * Returns the value of the '<em><b>Force Calibration</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Force Calibration</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Force Calibration</em>' attribute.
	 * @see #setForceCalibration(boolean)
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage#getCalibrationDevice_ForceCalibration()
	 * @model
	 * @generated
	 */
	boolean isForceCalibration();

	/**
	 * Sets the value of the '{@link com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice#isForceCalibration <em>Force Calibration</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Force Calibration</em>' attribute.
	 * @see #isForceCalibration()
	 * @generated
	 */
	void setForceCalibration(boolean value);

} // CalibrationDevice
