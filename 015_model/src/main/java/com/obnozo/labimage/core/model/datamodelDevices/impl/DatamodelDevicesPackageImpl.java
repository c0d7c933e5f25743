package com.obnozo.labimage.core.model.datamodelDevices.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelBasics.impl.DatamodelBasicsPackageImpl;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage;
import com.obnozo.labimage.core.model.datamodelCalibration.impl.DatamodelCalibrationPackageImpl;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesPackage;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstanceFile;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceRegistry;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelDevices.ImageSignature;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import com.obnozo.labimage.core.model.datamodelProject.impl.DatamodelProjectPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model <b>Package</b>.
 * <!-- end-user-doc -->
 * @generated
 */
public class DatamodelDevicesPackageImpl extends EPackageImpl implements DatamodelDevicesPackage {
	private EClass deviceRegistryEClass = null;

	private EClass deviceEClass = null;

	private EClass deviceInstanceEClass = null;

	private EClass extendedImageEClass = null;

	private EClass imageSignatureEClass = null;

	private EClass deviceInstanceFileEClass = null;

	/**
	 * Creates an instance of the model <b>Package</b>, registered with
	 * {@link org.eclipse.emf.ecore.EPackage.Registry EPackage.Registry} by the package
	 * package URI value.
	 * <p>Note: the correct way to create the package is via the static
	 * factory method {@link #init init()}, which also performs
	 * initialization of the package, or returns the registered package,
	 * if one already exists.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see org.eclipse.emf.ecore.EPackage.Registry
	 * @see com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesPackage#eNS_URI
	 * @see #init()
	 * @generated
	 */
	private DatamodelDevicesPackageImpl() {
		super(eNS_URI, DatamodelDevicesFactory.eINSTANCE);
	}

	private static boolean isInited = false;

	/**
	 * Creates, registers, and initializes the <b>Package</b> for this
	 * model, and for any others upon which it depends.  Simple
	 * dependencies are satisfied by calling this method on all
	 * dependent packages before doing anything else.  This method drives
	 * initialization for interdependent packages directly, in parallel
	 * with this package, itself.
	 * <p>Of this package and its interdependencies, all packages which
	 * have not yet been registered by their URI values are first created
	 * and registered.  The packages are then initialized in two steps:
	 * meta-model objects for all of the packages are created before any
	 * are initialized, since one package's meta-model objects may refer to
	 * those of another.
	 * <p>Invocation of this method will not affect any packages that have
	 * already been initialized.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #eNS_URI
	 * @see #createPackageContents()
	 * @see #initializePackageContents()
	 * @generated
	 */
	public static DatamodelDevicesPackage init() {
		if (isInited) return (DatamodelDevicesPackage)EPackage.Registry.INSTANCE.getEPackage(DatamodelDevicesPackage.eNS_URI);

		// Obtain or create and register package
		DatamodelDevicesPackageImpl theDatamodelDevicesPackage = (DatamodelDevicesPackageImpl)(EPackage.Registry.INSTANCE.get(eNS_URI) instanceof DatamodelDevicesPackageImpl ? EPackage.Registry.INSTANCE.get(eNS_URI) : new DatamodelDevicesPackageImpl());

		isInited = true;

		// Obtain or create and register interdependencies
		DatamodelBasicsPackageImpl theDatamodelBasicsPackage = (DatamodelBasicsPackageImpl)(EPackage.Registry.INSTANCE.getEPackage(DatamodelBasicsPackage.eNS_URI) instanceof DatamodelBasicsPackageImpl ? EPackage.Registry.INSTANCE.getEPackage(DatamodelBasicsPackage.eNS_URI) : DatamodelBasicsPackage.eINSTANCE);
		DatamodelCalibrationPackageImpl theDatamodelCalibrationPackage = (DatamodelCalibrationPackageImpl)(EPackage.Registry.INSTANCE.getEPackage(DatamodelCalibrationPackage.eNS_URI) instanceof DatamodelCalibrationPackageImpl ? EPackage.Registry.INSTANCE.getEPackage(DatamodelCalibrationPackage.eNS_URI) : DatamodelCalibrationPackage.eINSTANCE);
		DatamodelProjectPackageImpl theDatamodelProjectPackage = (DatamodelProjectPackageImpl)(EPackage.Registry.INSTANCE.getEPackage(DatamodelProjectPackage.eNS_URI) instanceof DatamodelProjectPackageImpl ? EPackage.Registry.INSTANCE.getEPackage(DatamodelProjectPackage.eNS_URI) : DatamodelProjectPackage.eINSTANCE);

		// Create package meta-data objects
		theDatamodelDevicesPackage.createPackageContents();
		theDatamodelBasicsPackage.createPackageContents();
		theDatamodelCalibrationPackage.createPackageContents();
		theDatamodelProjectPackage.createPackageContents();

		// Initialize created meta-data
		theDatamodelDevicesPackage.initializePackageContents();
		theDatamodelBasicsPackage.initializePackageContents();
		theDatamodelCalibrationPackage.initializePackageContents();
		theDatamodelProjectPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theDatamodelDevicesPackage.freeze();


		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put(DatamodelDevicesPackage.eNS_URI, theDatamodelDevicesPackage);
		return theDatamodelDevicesPackage;
	}

	public EClass getDeviceRegistry() {
		return deviceRegistryEClass;
	}

	public EReference getDeviceRegistry_Devices() {
		return (EReference)deviceRegistryEClass.getEStructuralFeatures().get(0);
	}

	public EClass getDevice() {
		return deviceEClass;
	}

	public EAttribute getDevice_Id() {
		return (EAttribute)deviceEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getDevice_Vendor() {
		return (EAttribute)deviceEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getDevice_Name() {
		return (EAttribute)deviceEClass.getEStructuralFeatures().get(2);
	}

	public EReference getDevice_DeviceInstances() {
		return (EReference)deviceEClass.getEStructuralFeatures().get(3);
	}

	public EClass getDeviceInstance() {
		return deviceInstanceEClass;
	}

	public EAttribute getDeviceInstance_Id() {
		return (EAttribute)deviceInstanceEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getDeviceInstance_App() {
		return (EAttribute)deviceInstanceEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getDeviceInstance_Name() {
		return (EAttribute)deviceInstanceEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getDeviceInstance_Description() {
		return (EAttribute)deviceInstanceEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getDeviceInstance_SerialNumber() {
		return (EAttribute)deviceInstanceEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getDeviceInstance_CreationUser() {
		return (EAttribute)deviceInstanceEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getDeviceInstance_CreateDate() {
		return (EAttribute)deviceInstanceEClass.getEStructuralFeatures().get(6);
	}

	public EReference getDeviceInstance_Settings() {
		return (EReference)deviceInstanceEClass.getEStructuralFeatures().get(7);
	}

	public EReference getDeviceInstance_CurrentCalibration() {
		return (EReference)deviceInstanceEClass.getEStructuralFeatures().get(8);
	}

	public EReference getDeviceInstance_Calibrations() {
		return (EReference)deviceInstanceEClass.getEStructuralFeatures().get(9);
	}

	public EReference getDeviceInstance_Device() {
		return (EReference)deviceInstanceEClass.getEStructuralFeatures().get(10);
	}

	public EClass getExtendedImage() {
		return extendedImageEClass;
	}

	public EReference getExtendedImage_DeviceInstance() {
		return (EReference)extendedImageEClass.getEStructuralFeatures().get(0);
	}

	public EReference getExtendedImage_ImageSignature() {
		return (EReference)extendedImageEClass.getEStructuralFeatures().get(1);
	}

	public EReference getExtendedImage_Images() {
		return (EReference)extendedImageEClass.getEStructuralFeatures().get(2);
	}

	public EReference getExtendedImage_Settings() {
		return (EReference)extendedImageEClass.getEStructuralFeatures().get(3);
	}

	public EReference getExtendedImage_Calibrations() {
		return (EReference)extendedImageEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getExtendedImage_Name() {
		return (EAttribute)extendedImageEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getExtendedImage_Comment() {
		return (EAttribute)extendedImageEClass.getEStructuralFeatures().get(6);
	}

	public EAttribute getExtendedImage_CreateDate() {
		return (EAttribute)extendedImageEClass.getEStructuralFeatures().get(7);
	}

	public EClass getImageSignature() {
		return imageSignatureEClass;
	}

	public EAttribute getImageSignature_Owner() {
		return (EAttribute)imageSignatureEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getImageSignature_PublicKeyString() {
		return (EAttribute)imageSignatureEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getImageSignature_DefaultSignature() {
		return (EAttribute)imageSignatureEClass.getEStructuralFeatures().get(2);
	}

	public EClass getDeviceInstanceFile() {
		return deviceInstanceFileEClass;
	}

	public EAttribute getDeviceInstanceFile_Path() {
		return (EAttribute)deviceInstanceFileEClass.getEStructuralFeatures().get(0);
	}

	public DatamodelDevicesFactory getDatamodelDevicesFactory() {
		return (DatamodelDevicesFactory)getEFactoryInstance();
	}

	private boolean isCreated = false;

	/**
	 * Creates the meta-model objects for the package.  This method is
	 * guarded to have no affect on any invocation but its first.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void createPackageContents() {
		if (isCreated) return;
		isCreated = true;

		// Create classes and their features
		deviceRegistryEClass = createEClass(DEVICE_REGISTRY);
		createEReference(deviceRegistryEClass, DEVICE_REGISTRY__DEVICES);

		deviceEClass = createEClass(DEVICE);
		createEAttribute(deviceEClass, DEVICE__ID);
		createEAttribute(deviceEClass, DEVICE__VENDOR);
		createEAttribute(deviceEClass, DEVICE__NAME);
		createEReference(deviceEClass, DEVICE__DEVICE_INSTANCES);

		deviceInstanceEClass = createEClass(DEVICE_INSTANCE);
		createEAttribute(deviceInstanceEClass, DEVICE_INSTANCE__ID);
		createEAttribute(deviceInstanceEClass, DEVICE_INSTANCE__APP);
		createEAttribute(deviceInstanceEClass, DEVICE_INSTANCE__NAME);
		createEAttribute(deviceInstanceEClass, DEVICE_INSTANCE__DESCRIPTION);
		createEAttribute(deviceInstanceEClass, DEVICE_INSTANCE__SERIAL_NUMBER);
		createEAttribute(deviceInstanceEClass, DEVICE_INSTANCE__CREATION_USER);
		createEAttribute(deviceInstanceEClass, DEVICE_INSTANCE__CREATE_DATE);
		createEReference(deviceInstanceEClass, DEVICE_INSTANCE__SETTINGS);
		createEReference(deviceInstanceEClass, DEVICE_INSTANCE__CURRENT_CALIBRATION);
		createEReference(deviceInstanceEClass, DEVICE_INSTANCE__CALIBRATIONS);
		createEReference(deviceInstanceEClass, DEVICE_INSTANCE__DEVICE);

		extendedImageEClass = createEClass(EXTENDED_IMAGE);
		createEReference(extendedImageEClass, EXTENDED_IMAGE__DEVICE_INSTANCE);
		createEReference(extendedImageEClass, EXTENDED_IMAGE__IMAGE_SIGNATURE);
		createEReference(extendedImageEClass, EXTENDED_IMAGE__IMAGES);
		createEReference(extendedImageEClass, EXTENDED_IMAGE__SETTINGS);
		createEReference(extendedImageEClass, EXTENDED_IMAGE__CALIBRATIONS);
		createEAttribute(extendedImageEClass, EXTENDED_IMAGE__NAME);
		createEAttribute(extendedImageEClass, EXTENDED_IMAGE__COMMENT);
		createEAttribute(extendedImageEClass, EXTENDED_IMAGE__CREATE_DATE);

		imageSignatureEClass = createEClass(IMAGE_SIGNATURE);
		createEAttribute(imageSignatureEClass, IMAGE_SIGNATURE__OWNER);
		createEAttribute(imageSignatureEClass, IMAGE_SIGNATURE__PUBLIC_KEY_STRING);
		createEAttribute(imageSignatureEClass, IMAGE_SIGNATURE__DEFAULT_SIGNATURE);

		deviceInstanceFileEClass = createEClass(DEVICE_INSTANCE_FILE);
		createEAttribute(deviceInstanceFileEClass, DEVICE_INSTANCE_FILE__PATH);
	}

	private boolean isInitialized = false;

	/**
	 * Complete the initialization of the package and its meta-model.  This
	 * method is guarded to have no affect on any invocation but its first.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void initializePackageContents() {
		if (isInitialized) return;
		isInitialized = true;

		// Initialize package
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);

		// Obtain other dependent packages
		DatamodelBasicsPackage theDatamodelBasicsPackage = (DatamodelBasicsPackage)EPackage.Registry.INSTANCE.getEPackage(DatamodelBasicsPackage.eNS_URI);
		DatamodelCalibrationPackage theDatamodelCalibrationPackage = (DatamodelCalibrationPackage)EPackage.Registry.INSTANCE.getEPackage(DatamodelCalibrationPackage.eNS_URI);

		// Add supertypes to classes
		deviceInstanceFileEClass.getESuperTypes().add(this.getDeviceInstance());

		// Initialize classes and features; add operations and parameters
		initEClass(deviceRegistryEClass, DeviceRegistry.class, "DeviceRegistry", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getDeviceRegistry_Devices(), this.getDevice(), null, "devices", null, 0, -1, DeviceRegistry.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(deviceEClass, Device.class, "Device", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getDevice_Id(), ecorePackage.getEString(), "id", null, 0, 1, Device.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDevice_Vendor(), ecorePackage.getEString(), "vendor", null, 0, 1, Device.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDevice_Name(), ecorePackage.getEString(), "name", null, 0, 1, Device.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getDevice_DeviceInstances(), this.getDeviceInstance(), null, "deviceInstances", null, 0, -1, Device.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(deviceInstanceEClass, DeviceInstance.class, "DeviceInstance", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getDeviceInstance_Id(), ecorePackage.getEString(), "id", null, 0, 1, DeviceInstance.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDeviceInstance_App(), ecorePackage.getEString(), "app", null, 0, 1, DeviceInstance.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDeviceInstance_Name(), ecorePackage.getEString(), "name", null, 0, 1, DeviceInstance.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDeviceInstance_Description(), ecorePackage.getEString(), "description", null, 0, 1, DeviceInstance.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDeviceInstance_SerialNumber(), ecorePackage.getEString(), "serialNumber", null, 0, 1, DeviceInstance.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDeviceInstance_CreationUser(), ecorePackage.getEString(), "creationUser", null, 0, 1, DeviceInstance.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDeviceInstance_CreateDate(), ecorePackage.getEDate(), "createDate", null, 0, 1, DeviceInstance.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getDeviceInstance_Settings(), theDatamodelBasicsPackage.getSetting(), null, "settings", null, 0, -1, DeviceInstance.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getDeviceInstance_CurrentCalibration(), theDatamodelCalibrationPackage.getCalibration(), null, "currentCalibration", null, 0, 1, DeviceInstance.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getDeviceInstance_Calibrations(), theDatamodelCalibrationPackage.getCalibration(), null, "calibrations", null, 0, -1, DeviceInstance.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getDeviceInstance_Device(), this.getDevice(), null, "device", null, 0, 1, DeviceInstance.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(extendedImageEClass, ExtendedImage.class, "ExtendedImage", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getExtendedImage_DeviceInstance(), this.getDeviceInstance(), null, "deviceInstance", null, 0, 1, ExtendedImage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getExtendedImage_ImageSignature(), this.getImageSignature(), null, "imageSignature", null, 0, 1, ExtendedImage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getExtendedImage_Images(), theDatamodelBasicsPackage.getImg(), null, "images", null, 0, -1, ExtendedImage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getExtendedImage_Settings(), theDatamodelBasicsPackage.getSetting(), null, "settings", null, 0, -1, ExtendedImage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getExtendedImage_Calibrations(), theDatamodelCalibrationPackage.getCalibration(), null, "calibrations", null, 0, -1, ExtendedImage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getExtendedImage_Name(), ecorePackage.getEString(), "name", null, 0, 1, ExtendedImage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getExtendedImage_Comment(), ecorePackage.getEString(), "comment", null, 0, 1, ExtendedImage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getExtendedImage_CreateDate(), ecorePackage.getEDate(), "createDate", null, 0, 1, ExtendedImage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(imageSignatureEClass, ImageSignature.class, "ImageSignature", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getImageSignature_Owner(), ecorePackage.getEString(), "owner", "Unknown", 0, 1, ImageSignature.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getImageSignature_PublicKeyString(), ecorePackage.getEString(), "publicKeyString", "no public key", 0, 1, ImageSignature.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getImageSignature_DefaultSignature(), ecorePackage.getEBoolean(), "defaultSignature", "true", 0, 1, ImageSignature.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(deviceInstanceFileEClass, DeviceInstanceFile.class, "DeviceInstanceFile", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getDeviceInstanceFile_Path(), ecorePackage.getEString(), "path", null, 0, 1, DeviceInstanceFile.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Create resource
		createResource(eNS_URI);

		// Create annotations
		// teneo.jpa
		createTeneoAnnotations();
	}

	/**
	 * Initializes the annotations for <b>teneo.jpa</b>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void createTeneoAnnotations() {
		String source = "teneo.jpa";		
		addAnnotation
		  (getExtendedImage_Comment(), 
		   source, 
		   new String[] {
			 "value", "@Column(length=1024)"
		   });		
		addAnnotation
		  (getImageSignature_PublicKeyString(), 
		   source, 
		   new String[] {
			 "value", "@Column(length=2048)"
		   });
	}

} //DatamodelDevicesPackageImpl
