package com.obnozo.labimage.core.model.datamodelCalibration;

import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;

import java.util.Date;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Calibration</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getId <em>Id</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getName <em>Name</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getType <em>Type</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getUser <em>User</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getDate <em>Date</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getSettings <em>Settings</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getMeasurementX <em>Measurement X</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getMeasurementY <em>Measurement Y</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getUnitX <em>Unit X</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getUnitY <em>Unit Y</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getFunction <em>Function</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getValues <em>Values</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getComment <em>Comment</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getValueCoordinates <em>Value Coordinates</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getImages <em>Images</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage#getCalibration()
 * @model
 * @generated
 */
public interface Calibration extends EObject {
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
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage#getCalibration_Id()
	 * @model
	 * @generated
	 */
	String getId();

	/**
	 * Sets the value of the '{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getId <em>Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Id</em>' attribute.
	 * @see #getId()
	 * @generated
	 */
	void setId(String value);

	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Name</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage#getCalibration_Name()
	 * @model
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Type</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Type</em>' attribute.
	 * @see #setType(String)
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage#getCalibration_Type()
	 * @model
	 * @generated
	 */
	String getType();

	/**
	 * Sets the value of the '{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getType <em>Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Type</em>' attribute.
	 * @see #getType()
	 * @generated
	 */
	void setType(String value);

	/**
	 * Returns the value of the '<em><b>User</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>User</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>User</em>' attribute.
	 * @see #setUser(String)
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage#getCalibration_User()
	 * @model
	 * @generated
	 */
	String getUser();

	/**
	 * Sets the value of the '{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getUser <em>User</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>User</em>' attribute.
	 * @see #getUser()
	 * @generated
	 */
	void setUser(String value);

	/**
	 * Returns the value of the '<em><b>Date</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Date</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Date</em>' attribute.
	 * @see #setDate(Date)
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage#getCalibration_Date()
	 * @model
	 * @generated
	 */
	Date getDate();

	/**
	 * Sets the value of the '{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getDate <em>Date</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Date</em>' attribute.
	 * @see #getDate()
	 * @generated
	 */
	void setDate(Date value);

	/**
	 * Returns the value of the '<em><b>Settings</b></em>' reference list.
	 * The list contents are of type {@link com.obnozo.labimage.core.model.datamodelBasics.Setting}.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Settings</em>' reference list isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Settings</em>' reference list.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage#getCalibration_Settings()
	 * @model
	 * @generated
	 */
	EList<Setting> getSettings();

	/**
	 * Returns the value of the '<em><b>Measurement X</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Measurement X</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Measurement X</em>' attribute.
	 * @see #setMeasurementX(String)
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage#getCalibration_MeasurementX()
	 * @model
	 * @generated
	 */
	String getMeasurementX();

	/**
	 * Sets the value of the '{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getMeasurementX <em>Measurement X</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Measurement X</em>' attribute.
	 * @see #getMeasurementX()
	 * @generated
	 */
	void setMeasurementX(String value);

	/**
	 * Returns the value of the '<em><b>Measurement Y</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Measurement Y</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Measurement Y</em>' attribute.
	 * @see #setMeasurementY(String)
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage#getCalibration_MeasurementY()
	 * @model
	 * @generated
	 */
	String getMeasurementY();

	/**
	 * Sets the value of the '{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getMeasurementY <em>Measurement Y</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Measurement Y</em>' attribute.
	 * @see #getMeasurementY()
	 * @generated
	 */
	void setMeasurementY(String value);

	/**
	 * Returns the value of the '<em><b>Unit X</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Unit X</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Unit X</em>' attribute.
	 * @see #setUnitX(String)
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage#getCalibration_UnitX()
	 * @model
	 * @generated
	 */
	String getUnitX();

	/**
	 * Sets the value of the '{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getUnitX <em>Unit X</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Unit X</em>' attribute.
	 * @see #getUnitX()
	 * @generated
	 */
	void setUnitX(String value);

	/**
	 * Returns the value of the '<em><b>Unit Y</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Unit Y</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Unit Y</em>' attribute.
	 * @see #setUnitY(String)
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage#getCalibration_UnitY()
	 * @model
	 * @generated
	 */
	String getUnitY();

	/**
	 * Sets the value of the '{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getUnitY <em>Unit Y</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Unit Y</em>' attribute.
	 * @see #getUnitY()
	 * @generated
	 */
	void setUnitY(String value);

	/**
	 * Returns the value of the '<em><b>Function</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Function</em>' reference isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Function</em>' reference.
	 * @see #setFunction(Function)
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage#getCalibration_Function()
	 * @model
	 * @generated
	 */
	Function getFunction();

	/**
	 * Sets the value of the '{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getFunction <em>Function</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Function</em>' reference.
	 * @see #getFunction()
	 * @generated
	 */
	void setFunction(Function value);

	/**
	 * Returns the value of the '<em><b>Values</b></em>' attribute list.
	 * The list contents are of type {@link java.lang.Double}.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Values</em>' attribute list isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Values</em>' attribute list.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage#getCalibration_Values()
	 * @model
	 * @generated
	 */
	EList<Double> getValues();

	/**
	 * Returns the value of the '<em><b>Comment</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Comment</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Comment</em>' attribute.
	 * @see #setComment(String)
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage#getCalibration_Comment()
	 * @model
	 * @generated
	 */
	String getComment();

	/**
	 * Sets the value of the '{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getComment <em>Comment</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Comment</em>' attribute.
	 * @see #getComment()
	 * @generated
	 */
	void setComment(String value);

	/**
	 * Returns the value of the '<em><b>Value Coordinates</b></em>' attribute list.
	 * The list contents are of type {@link java.lang.Double}.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Value Coordinates</em>' attribute list isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Value Coordinates</em>' attribute list.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage#getCalibration_ValueCoordinates()
	 * @model
	 * @generated
	 */
	EList<Double> getValueCoordinates();

	/**
	 * Returns the value of the '<em><b>Images</b></em>' reference list.
	 * The list contents are of type {@link com.obnozo.labimage.core.model.datamodelBasics.Img}.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Images</em>' reference list isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Images</em>' reference list.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage#getCalibration_Images()
	 * @model
	 * @generated
	 */
	EList<Img> getImages();

} // Calibration
