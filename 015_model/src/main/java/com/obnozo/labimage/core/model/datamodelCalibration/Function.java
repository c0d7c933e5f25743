package com.obnozo.labimage.core.model.datamodelCalibration;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Function</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.Function#getId <em>Id</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.Function#getCoefficients <em>Coefficients</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage#getFunction()
 * @model
 * @generated
 */
public interface Function extends EObject {
	/**
	 * Returns the value of the '<em><b>Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Id</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Id</em>' attribute.
	 * @see #setId(String)
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage#getFunction_Id()
	 * @model
	 * @generated
	 */
	String getId();

	/**
	 * Sets the value of the '{@link com.obnozo.labimage.core.model.datamodelCalibration.Function#getId <em>Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Id</em>' attribute.
	 * @see #getId()
	 * @generated
	 */
	void setId(String value);

	/**
	 * Returns the value of the '<em><b>Coefficients</b></em>' attribute list.
	 * The list contents are of type {@link java.lang.Double}.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Coefficients</em>' attribute list isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Coefficients</em>' attribute list.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage#getFunction_Coefficients()
	 * @model
	 * @generated
	 */
	EList<Double> getCoefficients();

} // Function
