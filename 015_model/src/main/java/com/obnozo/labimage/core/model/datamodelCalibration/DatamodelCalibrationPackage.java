package com.obnozo.labimage.core.model.datamodelCalibration;

import com.obnozo.labimage.core.model.datamodelCalibration.impl.DatamodelCalibrationPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * <!-- begin-user-doc -->
 * The <b>Package</b> for the model.
 * It contains accessors for the meta objects to represent
 * <ul>
 *   <li>each class,</li>
 *   <li>each feature of each class,</li>
 *   <li>each operation of each class,</li>
 *   <li>each enum,</li>
 *   <li>and each data type</li>
 * </ul>
 * <!-- end-user-doc -->
 * @see com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationFactory
 * @model kind="package"
 * @generated
 */
public interface DatamodelCalibrationPackage extends EPackage {
	/**
	 * The package name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNAME = "datamodelCalibration";

	/**
	 * The package namespace URI.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNS_URI = "http://www.obnozo.com/labimage/calibration/400";

	/**
	 * The package namespace name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNS_PREFIX = "labimage";

	/**
	 * The singleton instance of the package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	DatamodelCalibrationPackage eINSTANCE = DatamodelCalibrationPackageImpl
			.init();

	/**
	 * The meta object id for the '{@link com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationContainerImpl <em>Calibration Container</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationContainerImpl
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.impl.DatamodelCalibrationPackageImpl#getCalibrationContainer()
	 * @generated
	 */
	int CALIBRATION_CONTAINER = 0;

	/**
	 * The feature id for the '<em><b>Calibrations</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION_CONTAINER__CALIBRATIONS = 0;

	/**
	 * The number of structural features of the '<em>Calibration Container</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION_CONTAINER_FEATURE_COUNT = 1;

	/**
	 * The meta object id for the '{@link com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationImpl <em>Calibration</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationImpl
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.impl.DatamodelCalibrationPackageImpl#getCalibration()
	 * @generated
	 */
	int CALIBRATION = 1;

	/**
	 * The feature id for the '<em><b>Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION__ID = 0;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION__NAME = 1;

	/**
	 * The feature id for the '<em><b>Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION__TYPE = 2;

	/**
	 * The feature id for the '<em><b>User</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION__USER = 3;

	/**
	 * The feature id for the '<em><b>Date</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION__DATE = 4;

	/**
	 * The feature id for the '<em><b>Settings</b></em>' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION__SETTINGS = 5;

	/**
	 * The feature id for the '<em><b>Measurement X</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION__MEASUREMENT_X = 6;

	/**
	 * The feature id for the '<em><b>Measurement Y</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION__MEASUREMENT_Y = 7;

	/**
	 * The feature id for the '<em><b>Unit X</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION__UNIT_X = 8;

	/**
	 * The feature id for the '<em><b>Unit Y</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION__UNIT_Y = 9;

	/**
	 * The feature id for the '<em><b>Function</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION__FUNCTION = 10;

	/**
	 * The feature id for the '<em><b>Values</b></em>' attribute list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION__VALUES = 11;

	/**
	 * The feature id for the '<em><b>Comment</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION__COMMENT = 12;

	/**
	 * The feature id for the '<em><b>Value Coordinates</b></em>' attribute list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION__VALUE_COORDINATES = 13;

	/**
	 * The feature id for the '<em><b>Images</b></em>' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION__IMAGES = 14;

	/**
	 * The number of structural features of the '<em>Calibration</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION_FEATURE_COUNT = 15;

	/**
	 * The meta object id for the '{@link com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationDeviceImpl <em>Device</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationDeviceImpl
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.impl.DatamodelCalibrationPackageImpl#getCalibrationDevice()
	 * @generated
	 */
	int CALIBRATION_DEVICE = 2;

	/**
	 * The feature id for the '<em><b>Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION_DEVICE__ID = CALIBRATION__ID;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION_DEVICE__NAME = CALIBRATION__NAME;

	/**
	 * The feature id for the '<em><b>Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION_DEVICE__TYPE = CALIBRATION__TYPE;

	/**
	 * The feature id for the '<em><b>User</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION_DEVICE__USER = CALIBRATION__USER;

	/**
	 * The feature id for the '<em><b>Date</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION_DEVICE__DATE = CALIBRATION__DATE;

	/**
	 * The feature id for the '<em><b>Settings</b></em>' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION_DEVICE__SETTINGS = CALIBRATION__SETTINGS;

	/**
	 * The feature id for the '<em><b>Measurement X</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION_DEVICE__MEASUREMENT_X = CALIBRATION__MEASUREMENT_X;

	/**
	 * The feature id for the '<em><b>Measurement Y</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION_DEVICE__MEASUREMENT_Y = CALIBRATION__MEASUREMENT_Y;

	/**
	 * The feature id for the '<em><b>Unit X</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION_DEVICE__UNIT_X = CALIBRATION__UNIT_X;

	/**
	 * The feature id for the '<em><b>Unit Y</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION_DEVICE__UNIT_Y = CALIBRATION__UNIT_Y;

	/**
	 * The feature id for the '<em><b>Function</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION_DEVICE__FUNCTION = CALIBRATION__FUNCTION;

	/**
	 * The feature id for the '<em><b>Values</b></em>' attribute list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION_DEVICE__VALUES = CALIBRATION__VALUES;

	/**
	 * The feature id for the '<em><b>Comment</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION_DEVICE__COMMENT = CALIBRATION__COMMENT;

	/**
	 * The feature id for the '<em><b>Value Coordinates</b></em>' attribute list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION_DEVICE__VALUE_COORDINATES = CALIBRATION__VALUE_COORDINATES;

	/**
	 * The feature id for the '<em><b>Images</b></em>' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION_DEVICE__IMAGES = CALIBRATION__IMAGES;

	/**
	 * The feature id for the '<em><b>Validity Period</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION_DEVICE__VALIDITY_PERIOD = CALIBRATION_FEATURE_COUNT + 0;

	/**
	 * The feature id for the '<em><b>Force Calibration</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION_DEVICE__FORCE_CALIBRATION = CALIBRATION_FEATURE_COUNT + 1;

	/**
	 * The number of structural features of the '<em>Device</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CALIBRATION_DEVICE_FEATURE_COUNT = CALIBRATION_FEATURE_COUNT + 2;

	/**
	 * The meta object id for the '{@link com.obnozo.labimage.core.model.datamodelCalibration.impl.FunctionImpl <em>Function</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.impl.FunctionImpl
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.impl.DatamodelCalibrationPackageImpl#getFunction()
	 * @generated
	 */
	int FUNCTION = 3;

	/**
	 * The feature id for the '<em><b>Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int FUNCTION__ID = 0;

	/**
	 * The feature id for the '<em><b>Coefficients</b></em>' attribute list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int FUNCTION__COEFFICIENTS = 1;

	/**
	 * The number of structural features of the '<em>Function</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int FUNCTION_FEATURE_COUNT = 2;

	/**
	 * Returns the meta object for class '{@link com.obnozo.labimage.core.model.datamodelCalibration.CalibrationContainer <em>Calibration Container</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Calibration Container</em>'.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.CalibrationContainer
	 * @generated
	 */
	EClass getCalibrationContainer();

	/**
	 * Returns the meta object for the containment reference list '{@link com.obnozo.labimage.core.model.datamodelCalibration.CalibrationContainer#getCalibrations <em>Calibrations</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Calibrations</em>'.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.CalibrationContainer#getCalibrations()
	 * @see #getCalibrationContainer()
	 * @generated
	 */
	EReference getCalibrationContainer_Calibrations();

	/**
	 * Returns the meta object for class '{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration <em>Calibration</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Calibration</em>'.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.Calibration
	 * @generated
	 */
	EClass getCalibration();

	/**
	 * Returns the meta object for the attribute '{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getId <em>Id</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Id</em>'.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getId()
	 * @see #getCalibration()
	 * @generated
	 */
	EAttribute getCalibration_Id();

	/**
	 * Returns the meta object for the attribute '{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getName <em>Name</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getName()
	 * @see #getCalibration()
	 * @generated
	 */
	EAttribute getCalibration_Name();

	/**
	 * Returns the meta object for the attribute '{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getType <em>Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Type</em>'.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getType()
	 * @see #getCalibration()
	 * @generated
	 */
	EAttribute getCalibration_Type();

	/**
	 * Returns the meta object for the attribute '{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getUser <em>User</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>User</em>'.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getUser()
	 * @see #getCalibration()
	 * @generated
	 */
	EAttribute getCalibration_User();

	/**
	 * Returns the meta object for the attribute '{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getDate <em>Date</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Date</em>'.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getDate()
	 * @see #getCalibration()
	 * @generated
	 */
	EAttribute getCalibration_Date();

	/**
	 * Returns the meta object for the reference list '{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getSettings <em>Settings</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference list '<em>Settings</em>'.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getSettings()
	 * @see #getCalibration()
	 * @generated
	 */
	EReference getCalibration_Settings();

	/**
	 * Returns the meta object for the attribute '{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getMeasurementX <em>Measurement X</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Measurement X</em>'.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getMeasurementX()
	 * @see #getCalibration()
	 * @generated
	 */
	EAttribute getCalibration_MeasurementX();

	/**
	 * Returns the meta object for the attribute '{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getMeasurementY <em>Measurement Y</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Measurement Y</em>'.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getMeasurementY()
	 * @see #getCalibration()
	 * @generated
	 */
	EAttribute getCalibration_MeasurementY();

	/**
	 * Returns the meta object for the attribute '{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getUnitX <em>Unit X</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Unit X</em>'.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getUnitX()
	 * @see #getCalibration()
	 * @generated
	 */
	EAttribute getCalibration_UnitX();

	/**
	 * Returns the meta object for the attribute '{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getUnitY <em>Unit Y</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Unit Y</em>'.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getUnitY()
	 * @see #getCalibration()
	 * @generated
	 */
	EAttribute getCalibration_UnitY();

	/**
	 * Returns the meta object for the reference '{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getFunction <em>Function</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference '<em>Function</em>'.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getFunction()
	 * @see #getCalibration()
	 * @generated
	 */
	EReference getCalibration_Function();

	/**
	 * Returns the meta object for the attribute list '{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getValues <em>Values</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute list '<em>Values</em>'.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getValues()
	 * @see #getCalibration()
	 * @generated
	 */
	EAttribute getCalibration_Values();

	/**
	 * Returns the meta object for the attribute '{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getComment <em>Comment</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Comment</em>'.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getComment()
	 * @see #getCalibration()
	 * @generated
	 */
	EAttribute getCalibration_Comment();

	/**
	 * Returns the meta object for the attribute list '{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getValueCoordinates <em>Value Coordinates</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute list '<em>Value Coordinates</em>'.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getValueCoordinates()
	 * @see #getCalibration()
	 * @generated
	 */
	EAttribute getCalibration_ValueCoordinates();

	/**
	 * Returns the meta object for the reference list '{@link com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getImages <em>Images</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference list '<em>Images</em>'.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.Calibration#getImages()
	 * @see #getCalibration()
	 * @generated
	 */
	EReference getCalibration_Images();

	/**
	 * Returns the meta object for class '{@link com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice <em>Device</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Device</em>'.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice
	 * @generated
	 */
	EClass getCalibrationDevice();

	/**
	 * Returns the meta object for the attribute '{@link com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice#getValidityPeriod <em>Validity Period</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Validity Period</em>'.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice#getValidityPeriod()
	 * @see #getCalibrationDevice()
	 * @generated
	 */
	EAttribute getCalibrationDevice_ValidityPeriod();

	/**
	 * Returns the meta object for the attribute '{@link com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice#isForceCalibration <em>Force Calibration</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Force Calibration</em>'.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice#isForceCalibration()
	 * @see #getCalibrationDevice()
	 * @generated
	 */
	EAttribute getCalibrationDevice_ForceCalibration();

	/**
	 * Returns the meta object for class '{@link com.obnozo.labimage.core.model.datamodelCalibration.Function <em>Function</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Function</em>'.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.Function
	 * @generated
	 */
	EClass getFunction();

	/**
	 * Returns the meta object for the attribute '{@link com.obnozo.labimage.core.model.datamodelCalibration.Function#getId <em>Id</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Id</em>'.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.Function#getId()
	 * @see #getFunction()
	 * @generated
	 */
	EAttribute getFunction_Id();

	/**
	 * Returns the meta object for the attribute list '{@link com.obnozo.labimage.core.model.datamodelCalibration.Function#getCoefficients <em>Coefficients</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute list '<em>Coefficients</em>'.
	 * @see com.obnozo.labimage.core.model.datamodelCalibration.Function#getCoefficients()
	 * @see #getFunction()
	 * @generated
	 */
	EAttribute getFunction_Coefficients();

	/**
	 * Returns the factory that creates the instances of the model.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the factory that creates the instances of the model.
	 * @generated
	 */
	DatamodelCalibrationFactory getDatamodelCalibrationFactory();

	/**
	 * <!-- begin-user-doc -->
	 * Defines literals for the meta objects that represent
	 * <ul>
	 *   <li>each class,</li>
	 *   <li>each feature of each class,</li>
	 *   <li>each operation of each class,</li>
	 *   <li>each enum,</li>
	 *   <li>and each data type</li>
	 * </ul>
	 * <!-- end-user-doc -->
	 * @generated
	 */
	interface Literals {
		/**
		 * The meta object literal for the '{@link com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationContainerImpl <em>Calibration Container</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationContainerImpl
		 * @see com.obnozo.labimage.core.model.datamodelCalibration.impl.DatamodelCalibrationPackageImpl#getCalibrationContainer()
		 * @generated
		 */
		EClass CALIBRATION_CONTAINER = eINSTANCE.getCalibrationContainer();

		/**
		 * The meta object literal for the '<em><b>Calibrations</b></em>' containment reference list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference CALIBRATION_CONTAINER__CALIBRATIONS = eINSTANCE
				.getCalibrationContainer_Calibrations();

		/**
		 * The meta object literal for the '{@link com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationImpl <em>Calibration</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationImpl
		 * @see com.obnozo.labimage.core.model.datamodelCalibration.impl.DatamodelCalibrationPackageImpl#getCalibration()
		 * @generated
		 */
		EClass CALIBRATION = eINSTANCE.getCalibration();

		/**
		 * The meta object literal for the '<em><b>Id</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute CALIBRATION__ID = eINSTANCE.getCalibration_Id();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute CALIBRATION__NAME = eINSTANCE.getCalibration_Name();

		/**
		 * The meta object literal for the '<em><b>Type</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute CALIBRATION__TYPE = eINSTANCE.getCalibration_Type();

		/**
		 * The meta object literal for the '<em><b>User</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute CALIBRATION__USER = eINSTANCE.getCalibration_User();

		/**
		 * The meta object literal for the '<em><b>Date</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute CALIBRATION__DATE = eINSTANCE.getCalibration_Date();

		/**
		 * The meta object literal for the '<em><b>Settings</b></em>' reference list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference CALIBRATION__SETTINGS = eINSTANCE.getCalibration_Settings();

		/**
		 * The meta object literal for the '<em><b>Measurement X</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute CALIBRATION__MEASUREMENT_X = eINSTANCE
				.getCalibration_MeasurementX();

		/**
		 * The meta object literal for the '<em><b>Measurement Y</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute CALIBRATION__MEASUREMENT_Y = eINSTANCE
				.getCalibration_MeasurementY();

		/**
		 * The meta object literal for the '<em><b>Unit X</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute CALIBRATION__UNIT_X = eINSTANCE.getCalibration_UnitX();

		/**
		 * The meta object literal for the '<em><b>Unit Y</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute CALIBRATION__UNIT_Y = eINSTANCE.getCalibration_UnitY();

		/**
		 * The meta object literal for the '<em><b>Function</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference CALIBRATION__FUNCTION = eINSTANCE.getCalibration_Function();

		/**
		 * The meta object literal for the '<em><b>Values</b></em>' attribute list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute CALIBRATION__VALUES = eINSTANCE.getCalibration_Values();

		/**
		 * The meta object literal for the '<em><b>Comment</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute CALIBRATION__COMMENT = eINSTANCE.getCalibration_Comment();

		/**
		 * The meta object literal for the '<em><b>Value Coordinates</b></em>' attribute list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute CALIBRATION__VALUE_COORDINATES = eINSTANCE
				.getCalibration_ValueCoordinates();

		/**
		 * The meta object literal for the '<em><b>Images</b></em>' reference list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference CALIBRATION__IMAGES = eINSTANCE.getCalibration_Images();

		/**
		 * The meta object literal for the '{@link com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationDeviceImpl <em>Device</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationDeviceImpl
		 * @see com.obnozo.labimage.core.model.datamodelCalibration.impl.DatamodelCalibrationPackageImpl#getCalibrationDevice()
		 * @generated
		 */
		EClass CALIBRATION_DEVICE = eINSTANCE.getCalibrationDevice();

		/**
		 * The meta object literal for the '<em><b>Validity Period</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute CALIBRATION_DEVICE__VALIDITY_PERIOD = eINSTANCE
				.getCalibrationDevice_ValidityPeriod();

		/**
		 * The meta object literal for the '<em><b>Force Calibration</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute CALIBRATION_DEVICE__FORCE_CALIBRATION = eINSTANCE
				.getCalibrationDevice_ForceCalibration();

		/**
		 * The meta object literal for the '{@link com.obnozo.labimage.core.model.datamodelCalibration.impl.FunctionImpl <em>Function</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.obnozo.labimage.core.model.datamodelCalibration.impl.FunctionImpl
		 * @see com.obnozo.labimage.core.model.datamodelCalibration.impl.DatamodelCalibrationPackageImpl#getFunction()
		 * @generated
		 */
		EClass FUNCTION = eINSTANCE.getFunction();

		/**
		 * The meta object literal for the '<em><b>Id</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute FUNCTION__ID = eINSTANCE.getFunction_Id();

		/**
		 * The meta object literal for the '<em><b>Coefficients</b></em>' attribute list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute FUNCTION__COEFFICIENTS = eINSTANCE.getFunction_Coefficients();

	}

} //DatamodelCalibrationPackage
