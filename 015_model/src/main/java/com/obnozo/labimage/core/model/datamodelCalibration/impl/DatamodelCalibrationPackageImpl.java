/*
 * Builds and registers the EMF metamodel for calibration data: four classes (calibration
 * container, calibration, calibration device and function) with their attributes and references.
 * init() is the entry point. It obtains or constructs the package instance and pulls in the
 * basics, devices and project packages. It runs each package's create phase before any initialize
 * phase, then freezes this package and registers it under its namespace URI.
 * createPackageContents() adds features to each EClass in a fixed order, and the feature getters
 * read them back by position, so both must keep the same order.
 */
package com.obnozo.labimage.core.model.datamodelCalibration.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelBasics.impl.DatamodelBasicsPackageImpl;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationContainer;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationFactory;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage;
import com.obnozo.labimage.core.model.datamodelCalibration.Function;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesPackage;
import com.obnozo.labimage.core.model.datamodelDevices.impl.DatamodelDevicesPackageImpl;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import com.obnozo.labimage.core.model.datamodelProject.impl.DatamodelProjectPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class DatamodelCalibrationPackageImpl extends EPackageImpl implements DatamodelCalibrationPackage {
	/**
	 * Holds the container metaclass; it stays null until createPackageContents() runs, so before
	 * init() the class getters return null and the feature getters throw.
	 */
	private EClass calibrationContainerEClass = null;

	private EClass calibrationEClass = null;

	private EClass calibrationDeviceEClass = null;

	private EClass functionEClass = null;

	private DatamodelCalibrationPackageImpl() {
		// Binds the package to its namespace URI and to the factory that
		// getDatamodelCalibrationFactory() later returns.
		super("http://www.obnozo.com/labimage/calibration/400", DatamodelCalibrationFactory.eINSTANCE);
	}

	/**
	 * Static, so it is shared by every call of init(); once true, init() answers from the package
	 * registry instead of building again.
	 */
	private static boolean isInited = false;

	public static DatamodelCalibrationPackage init() {
		if (isInited) return (DatamodelCalibrationPackage)EPackage.Registry.INSTANCE.getEPackage("http://www.obnozo.com/labimage/calibration/400");

		// Reuses the entry registered under this URI if it is already this implementation class,
		// otherwise constructs a new package; either way the result is the one populated below.
		DatamodelCalibrationPackageImpl theDatamodelCalibrationPackage = (DatamodelCalibrationPackageImpl)(EPackage.Registry.INSTANCE.get("http://www.obnozo.com/labimage/calibration/400") instanceof DatamodelCalibrationPackageImpl ? EPackage.Registry.INSTANCE.get("http://www.obnozo.com/labimage/calibration/400") : new DatamodelCalibrationPackageImpl());

		// Set before the dependency packages are touched, so a repeated call to init() made while
		// that work is under way takes the early return instead of starting a second build.
		isInited = true;

		// Initialize simple dependencies
		DatamodelBasicsPackageImpl theDatamodelBasicsPackage = (DatamodelBasicsPackageImpl)(EPackage.Registry.INSTANCE.getEPackage("http://www.obnozo.com/labimage/basics/400") instanceof DatamodelBasicsPackageImpl ? EPackage.Registry.INSTANCE.getEPackage("http://www.obnozo.com/labimage/basics/400") : DatamodelBasicsPackage.eINSTANCE);
		// Same lookup as for the basics package, applied to the devices package: an already
		// registered implementation is preferred over eINSTANCE.
		DatamodelDevicesPackageImpl theDatamodelDevicesPackage = (DatamodelDevicesPackageImpl)(EPackage.Registry.INSTANCE.getEPackage("http://www.obnozo.com/labimage/devices/400") instanceof DatamodelDevicesPackageImpl ? EPackage.Registry.INSTANCE.getEPackage("http://www.obnozo.com/labimage/devices/400") : DatamodelDevicesPackage.eINSTANCE);
		DatamodelProjectPackageImpl theDatamodelProjectPackage = (DatamodelProjectPackageImpl)(EPackage.Registry.INSTANCE.getEPackage("http://www.obnozo.com/labimage/project/400") instanceof DatamodelProjectPackageImpl ? EPackage.Registry.INSTANCE.getEPackage("http://www.obnozo.com/labimage/project/400") : DatamodelProjectPackage.eINSTANCE);

		// Create package meta-data objects
		theDatamodelCalibrationPackage.createPackageContents();
		// Each package creates its classes before any package initializes, because initialization
		// resolves types across packages, such as the Setting and Img classes of the basics
		// package used for the settings and images references.
		theDatamodelBasicsPackage.createPackageContents();
		theDatamodelDevicesPackage.createPackageContents();
		theDatamodelProjectPackage.createPackageContents();

		// Initialize created meta-data
		theDatamodelCalibrationPackage.initializePackageContents();
		// The initialize phase follows the same order as the create phase; by now the classes of
		// all four packages exist, so cross-package references can be resolved.
		theDatamodelBasicsPackage.initializePackageContents();
		theDatamodelDevicesPackage.initializePackageContents();
		theDatamodelProjectPackage.initializePackageContents();

		// Freezing happens after both phases, once this package's classes and features are
		// complete.
		theDatamodelCalibrationPackage.freeze();
		
		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put("http://www.obnozo.com/labimage/calibration/400", theDatamodelCalibrationPackage);
		// On a first call the package was built here; later calls get the registry entry from the
		// early return instead.
		return theDatamodelCalibrationPackage;
	}


	@Override
	public EClass getCalibrationContainer() {
		return calibrationContainerEClass;
	}

	@Override
	public EReference getCalibrationContainer_Calibrations() {
		// Features are read back by their position in the class's own feature list, which is the
		// order in which createPackageContents() added them; the calibrations reference is the
		// only feature, at position 0.
		return (EReference)calibrationContainerEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EClass getCalibration() {
		return calibrationEClass;
	}

	@Override
	public EAttribute getCalibration_Id() {
		// Positions 0 to 14 must follow the create calls for calibrationEClass one to one, e.g.
		// position 5 is the settings reference because the sixth call is
		// createEReference(calibrationEClass, 5); reordering either side makes these casts fail or
		// return the wrong feature.
		return (EAttribute)calibrationEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getCalibration_Name() {
		return (EAttribute)calibrationEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EAttribute getCalibration_Type() {
		return (EAttribute)calibrationEClass.getEStructuralFeatures().get(2);
	}

	@Override
	public EAttribute getCalibration_User() {
		return (EAttribute)calibrationEClass.getEStructuralFeatures().get(3);
	}

	@Override
	public EAttribute getCalibration_Date() {
		return (EAttribute)calibrationEClass.getEStructuralFeatures().get(4);
	}

	@Override
	public EReference getCalibration_Settings() {
		// A reference among attributes: the cast type must match the kind of create call at that
		// position, here createEReference.
		return (EReference)calibrationEClass.getEStructuralFeatures().get(5);
	}

	@Override
	public EAttribute getCalibration_MeasurementX() {
		return (EAttribute)calibrationEClass.getEStructuralFeatures().get(6);
	}

	@Override
	public EAttribute getCalibration_MeasurementY() {
		return (EAttribute)calibrationEClass.getEStructuralFeatures().get(7);
	}

	@Override
	public EAttribute getCalibration_UnitX() {
		return (EAttribute)calibrationEClass.getEStructuralFeatures().get(8);
	}

	@Override
	public EAttribute getCalibration_UnitY() {
		return (EAttribute)calibrationEClass.getEStructuralFeatures().get(9);
	}

	@Override
	public EReference getCalibration_Function() {
		return (EReference)calibrationEClass.getEStructuralFeatures().get(10);
	}

	@Override
	public EAttribute getCalibration_Values() {
		return (EAttribute)calibrationEClass.getEStructuralFeatures().get(11);
	}

	@Override
	public EAttribute getCalibration_Comment() {
		return (EAttribute)calibrationEClass.getEStructuralFeatures().get(12);
	}

	@Override
	public EAttribute getCalibration_ValueCoordinates() {
		return (EAttribute)calibrationEClass.getEStructuralFeatures().get(13);
	}

	@Override
	public EReference getCalibration_Images() {
		return (EReference)calibrationEClass.getEStructuralFeatures().get(14);
	}

	@Override
	public EClass getCalibrationDevice() {
		return calibrationDeviceEClass;
	}

	@Override
	public EAttribute getCalibrationDevice_ValidityPeriod() {
		// Position 0 although the feature id is 15: the list holds only features declared on this
		// class, while the 15 inherited from Calibration count only toward the ids.
		return (EAttribute)calibrationDeviceEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getCalibrationDevice_ForceCalibration() {
		return (EAttribute)calibrationDeviceEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EClass getFunction() {
		return functionEClass;
	}

	@Override
	public EAttribute getFunction_Id() {
		// Function numbers its features from 0 again, as no supertype is added to it.
		return (EAttribute)functionEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getFunction_Coefficients() {
		return (EAttribute)functionEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public DatamodelCalibrationFactory getDatamodelCalibrationFactory() {
		// Returns the factory passed to the constructor, cast to the calibration factory type.
		return (DatamodelCalibrationFactory)getEFactoryInstance();
	}

	private boolean isCreated = false;

	/**
	 * Creates the meta-model objects for the package.  This method is
	 * guarded to have no affect on any invocation but its first.
	 */
	public void createPackageContents() {
		// The flag is raised before any work, so a second call, from init() or elsewhere, leaves
		// the already created classes untouched.
		if (isCreated) return;
		isCreated = true;

		// Create classes and their features
		calibrationContainerEClass = createEClass(0);
		// The second argument is the feature id; features land in the class's list in call order,
		// which the getters rely on.
		createEReference(calibrationContainerEClass, 0);

		calibrationEClass = createEClass(1);
		createEAttribute(calibrationEClass, 0);
		createEAttribute(calibrationEClass, 1);
		createEAttribute(calibrationEClass, 2);
		createEAttribute(calibrationEClass, 3);
		createEAttribute(calibrationEClass, 4);
		createEReference(calibrationEClass, 5);
		createEAttribute(calibrationEClass, 6);
		createEAttribute(calibrationEClass, 7);
		createEAttribute(calibrationEClass, 8);
		createEAttribute(calibrationEClass, 9);
		createEReference(calibrationEClass, 10);
		createEAttribute(calibrationEClass, 11);
		createEAttribute(calibrationEClass, 12);
		createEAttribute(calibrationEClass, 13);
		createEReference(calibrationEClass, 14);

		// feature ids continue after the 15 features inherited from Calibration
		calibrationDeviceEClass = createEClass(2);
		// validityPeriod and forceCalibration take ids 15 and 16 so they do not clash with the
		// inherited ids 0 to 14.
		createEAttribute(calibrationDeviceEClass, 15);
		createEAttribute(calibrationDeviceEClass, 16);

		functionEClass = createEClass(3);
		createEAttribute(functionEClass, 0);
		createEAttribute(functionEClass, 1);
	}

	private boolean isInitialized = false;

	/**
	 * Complete the initialization of the package and its meta-model.  This
	 * method is guarded to have no affect on any invocation but its first.
	 */
	public void initializePackageContents() {
		if (isInitialized) return;
		// Must run after createPackageContents(), since every step below dereferences the EClass
		// fields it fills.
		isInitialized = true;

		// Initialize package
		setName("datamodelCalibration");
		setNsPrefix("labimage");
		setNsURI("http://www.obnozo.com/labimage/calibration/400");

		// Obtain other dependent packages
		DatamodelBasicsPackage theDatamodelBasicsPackage = (DatamodelBasicsPackage)EPackage.Registry.INSTANCE.getEPackage("http://www.obnozo.com/labimage/basics/400");

		// Add supertypes to classes
		calibrationDeviceEClass.getESuperTypes().add(this.getCalibration());

		// Initialize classes and features; add operations and parameters
		initEClass(calibrationContainerEClass, CalibrationContainer.class, "CalibrationContainer", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Bounds 0 and -1 allow any number of calibrations, and IS_COMPOSITE makes the container
		// own them, so a calibration has at most one container at a time.
		initEReference(getCalibrationContainer_Calibrations(), this.getCalibration(), null, "calibrations", null, 0, -1, CalibrationContainer.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(calibrationEClass, Calibration.class, "Calibration", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// The id is a plain single-valued string; !IS_ID means it is not marked as the class's
		// identifying attribute.
		initEAttribute(getCalibration_Id(), ecorePackage.getEString(), "id", null, 0, 1, Calibration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCalibration_Name(), ecorePackage.getEString(), "name", null, 0, 1, Calibration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCalibration_Type(), ecorePackage.getEString(), "type", null, 0, 1, Calibration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCalibration_User(), ecorePackage.getEString(), "user", null, 0, 1, Calibration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Date uses the Ecore date type, the only single-valued Calibration attribute that is not
		// a string.
		initEAttribute(getCalibration_Date(), ecorePackage.getEDate(), "date", null, 0, 1, Calibration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Settings are owned, unbounded children typed by the basics package's Setting class.
		initEReference(getCalibration_Settings(), theDatamodelBasicsPackage.getSetting(), null, "settings", null, 0, -1, Calibration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCalibration_MeasurementX(), ecorePackage.getEString(), "measurementX", null, 0, 1, Calibration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCalibration_MeasurementY(), ecorePackage.getEString(), "measurementY", null, 0, 1, Calibration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCalibration_UnitX(), ecorePackage.getEString(), "unitX", null, 0, 1, Calibration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCalibration_UnitY(), ecorePackage.getEString(), "unitY", null, 0, 1, Calibration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Upper bound 1: a calibration owns at most one Function, contained like the settings.
		initEReference(getCalibration_Function(), this.getFunction(), null, "function", null, 0, 1, Calibration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// !IS_UNIQUE lets the list repeat a number, e.g. values 1.0, 1.0, 2.0 keeps all three
		// entries; the same holds for valueCoordinates and for function coefficients.
		initEAttribute(getCalibration_Values(), ecorePackage.getEDouble(), "values", null, 0, -1, Calibration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCalibration_Comment(), ecorePackage.getEString(), "comment", null, 0, 1, Calibration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCalibration_ValueCoordinates(), ecorePackage.getEDouble(), "valueCoordinates", null, 0, -1, Calibration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getCalibration_Images(), theDatamodelBasicsPackage.getImg(), null, "images", null, 0, -1, Calibration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(calibrationDeviceEClass, CalibrationDevice.class, "CalibrationDevice", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getCalibrationDevice_ValidityPeriod(), ecorePackage.getELong(), "validityPeriod", null, 0, 1, CalibrationDevice.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// forceCalibration is the only feature here with a default literal, the string "false".
		initEAttribute(getCalibrationDevice_ForceCalibration(), ecorePackage.getEBoolean(), "forceCalibration", "false", 0, 1, CalibrationDevice.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(functionEClass, Function.class, "Function", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getFunction_Id(), ecorePackage.getEString(), "id", null, 0, 1, Function.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getFunction_Coefficients(), ecorePackage.getEDouble(), "coefficients", null, 0, -1, Function.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Create resource
		createResource("http://www.obnozo.com/labimage/calibration/400");

		// Create annotations
		// teneo.jpa
		createTeneoAnnotations();
	}

	/**
	 * Initializes the annotations for <b>teneo.jpa</b>.
	 */
	protected void createTeneoAnnotations() {
		// Both annotations below use this source key; each string array is read as key/value
		// pairs, here the single key value.
		String source = "teneo.jpa";		
		// Asks for a column length of 1024 for the comment attribute.
		addAnnotation
		  (getCalibration_Comment(), 
		   source, 
		   new String[] {
			 "value", "@Column(length=1024)"
		   });			
		// Requests lazy fetching for the images association.
		addAnnotation
		  (getCalibration_Images(), 
		   source, 
		   new String[] {
			 "value", "@OneToMany(fetch=LAZY)"
		   });			
	}

} //DatamodelCalibrationPackageImpl
