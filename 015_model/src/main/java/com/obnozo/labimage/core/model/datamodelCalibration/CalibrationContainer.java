package com.obnozo.labimage.core.model.datamodelCalibration;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Calibration Container</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.CalibrationContainer#getCalibrations <em>Calibrations</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage#getCalibrationContainer()
 * @model
 * @generated
 */
public interface CalibrationContainer extends EObject {
	/**
	 * Returns the value of the '<em><b>Calibrations</b></em>' containment reference list.
	 * The list contents are of type {@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration}.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Calibrations</em>' containment reference list isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Calibrations</em>' containment reference list.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage#getCalibrationContainer_Calibrations()
	 * @model containment="true"
	 * @generated
	 */
	EList<Calibration> getCalibrations();

} // CalibrationContainer
