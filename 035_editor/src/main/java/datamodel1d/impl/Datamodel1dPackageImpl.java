package datamodel1d.impl;

import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage;

import datamodel1d.CalibrationStandard;
import datamodel1d.Datamodel1dFactory;
import datamodel1d.Datamodel1dPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model <b>Package</b>.
 * <!-- end-user-doc -->
 * @generated
 */
public class Datamodel1dPackageImpl extends EPackageImpl implements Datamodel1dPackage {
	private EClass calibrationStandardEClass = null;

	private Datamodel1dPackageImpl() {
		super("http://www.obnozo.com/labimage/1d/400", Datamodel1dFactory.eINSTANCE);
	}

	private static boolean isInited = false;

	public static Datamodel1dPackage init() {
		if (isInited) return (Datamodel1dPackage)EPackage.Registry.INSTANCE.getEPackage("http://www.obnozo.com/labimage/1d/400");

		// Obtain or create and register package
		Datamodel1dPackageImpl theDatamodel1dPackage = (Datamodel1dPackageImpl)(EPackage.Registry.INSTANCE.get("http://www.obnozo.com/labimage/1d/400") instanceof Datamodel1dPackageImpl ? EPackage.Registry.INSTANCE.get("http://www.obnozo.com/labimage/1d/400") : new Datamodel1dPackageImpl());

		isInited = true;

		// Initialize simple dependencies
		DatamodelCalibrationPackage.eINSTANCE.eClass();

		// Create package meta-data objects
		theDatamodel1dPackage.createPackageContents();

		// Initialize created meta-data
		theDatamodel1dPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theDatamodel1dPackage.freeze();

		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put("http://www.obnozo.com/labimage/1d/400", theDatamodel1dPackage);
		return theDatamodel1dPackage;
	}

	public EClass getCalibrationStandard() {
		return calibrationStandardEClass;
	}

	public EAttribute getCalibrationStandard_Provider() {
		return (EAttribute)calibrationStandardEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getCalibrationStandard_StandardType() {
		return (EAttribute)calibrationStandardEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getCalibrationStandard_ActiveValues() {
		return (EAttribute)calibrationStandardEClass.getEStructuralFeatures().get(2);
	}

	public Datamodel1dFactory getDatamodel1dFactory() {
		return (Datamodel1dFactory)getEFactoryInstance();
	}

	private boolean isCreated = false;

	public void createPackageContents() {
		if (isCreated) return;
		isCreated = true;

		// Create classes and their features; the ids continue after the 15 features inherited from Calibration
		calibrationStandardEClass = createEClass(0);
		createEAttribute(calibrationStandardEClass, 15);
		createEAttribute(calibrationStandardEClass, 16);
		createEAttribute(calibrationStandardEClass, 17);
	}

	private boolean isInitialized = false;

	public void initializePackageContents() {
		if (isInitialized) return;
		isInitialized = true;

		// Initialize package
		setName("datamodel1d");
		setNsPrefix("labimage");
		setNsURI("http://www.obnozo.com/labimage/1d/400");

		// Obtain other dependent packages
		DatamodelCalibrationPackage theDatamodelCalibrationPackage = (DatamodelCalibrationPackage)EPackage.Registry.INSTANCE.getEPackage("http://www.obnozo.com/labimage/calibration/400");

		// Add supertypes to classes
		calibrationStandardEClass.getESuperTypes().add(theDatamodelCalibrationPackage.getCalibration());

		// Initialize classes and features; add operations and parameters
		initEClass(calibrationStandardEClass, CalibrationStandard.class, "CalibrationStandard", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getCalibrationStandard_Provider(), ecorePackage.getEString(), "provider", null, 0, 1, CalibrationStandard.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCalibrationStandard_StandardType(), ecorePackage.getEInt(), "standardType", null, 0, 1, CalibrationStandard.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCalibrationStandard_ActiveValues(), ecorePackage.getEBoolean(), "activeValues", null, 0, -1, CalibrationStandard.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Create resource
		createResource(eNS_URI);
	}

} //Datamodel1dPackageImpl
