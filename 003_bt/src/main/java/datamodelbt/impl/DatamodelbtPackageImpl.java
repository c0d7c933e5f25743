/*
 * Builds the Ecore metadata of the bt model at runtime: twelve classes and the ControlType enum,
 * with their attributes, references, supertypes and defaults. init() is the entry point. It forces
 * the packages this model depends on to initialise, then runs createPackageContents, which makes
 * the bare classes and features by ID, and then initializePackageContents, which names, types and
 * links them. Finally it freezes the package and puts it in the global registry. The two content
 * steps must run in that order because the second finds features by their position in each class.
 * The getters hand the finished EClass and EEnum objects to the factory, the Impl classes and
 * other callers.
 */
package datamodelbt.impl;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestPackage;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesPackage;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import datamodelbt.ProjectBt;
import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripAnalysis;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.AreaBtStripCutoff;
import datamodelbt.AreaBtStripControl;
import datamodelbt.AreaBtBand;
import datamodelbt.AreaBtBandCutoff;
import datamodelbt.AreaBtBandControl;
import datamodelbt.Patient;
import datamodelbt.IEMapping;
import datamodelbt.BandMapping;
import datamodelbt.ControlType;
import datamodelbt.DatamodelbtFactory;
import datamodelbt.DatamodelbtPackage;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class DatamodelbtPackageImpl extends EPackageImpl implements DatamodelbtPackage {
	/**
	 * Handles for each class and for the enum. They stay null until createPackageContents runs, so
	 * the getters below return null before init() has done its work.
	 */
	private EClass projectBtEClass = null;

	private EClass areaBtStripEClass = null;

	private EClass areaBtStripAnalysisEClass = null;

	private EClass areaBtStripPatientEClass = null;

	private EClass areaBtStripCutoffEClass = null;

	private EClass areaBtStripControlEClass = null;

	private EClass areaBtBandEClass = null;

	private EClass areaBtBandCutoffEClass = null;

	private EClass areaBtBandControlEClass = null;

	private EClass patientEClass = null;

	private EClass iEMappingEClass = null;

	private EClass bandMappingEClass = null;

	private EEnum controlTypeEEnum = null;

	/**
	 * Private so that instances come only from init(). Passes the namespace URI and the shared
	 * factory to EPackageImpl, which attaches that factory to this package.
	 */
	private DatamodelbtPackageImpl() {
		super(eNS_URI, DatamodelbtFactory.eINSTANCE);
	}

	/**
	 * Static guard for the whole class: once it is set, init() returns the registered package
	 * instead of building another one.
	 */
	private static boolean isInited = false;

	public static DatamodelbtPackage init() {
		if (isInited) return (DatamodelbtPackage)EPackage.Registry.INSTANCE.getEPackage(DatamodelbtPackage.eNS_URI);

		// Obtain or create and register package
		DatamodelbtPackageImpl theDatamodelbtPackage = (DatamodelbtPackageImpl)(EPackage.Registry.INSTANCE.get(eNS_URI) instanceof DatamodelbtPackageImpl ? EPackage.Registry.INSTANCE.get(eNS_URI) : new DatamodelbtPackageImpl());

		// Set before the other packages are touched. If their initialisation calls back into this
		// init(), the call returns early instead of recursing or creating a second instance.
		isInited = true;

		// The packages of the super classes and referenced types initialise themselves
		DatamodelProjectPackage.eINSTANCE.eClass();
		// Their classes, such as Project, Area, LimsTransfer and Test, must exist before
		// initializePackageContents fetches these packages from the registry and uses them as
		// supertypes and reference types.
		DatamodelBasicsPackage.eINSTANCE.eClass();
		DatamodelDevicesPackage.eINSTANCE.eClass();
		DatamodelbttestPackage.eINSTANCE.eClass();

		// Create package meta-data objects
		theDatamodelbtPackage.createPackageContents();

		// Initialize created meta-data
		theDatamodelbtPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theDatamodelbtPackage.freeze();

		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put(DatamodelbtPackage.eNS_URI, theDatamodelbtPackage);
		// Any later call returns through the isInited check, so freezing and registration happen
		// only once.
		return theDatamodelbtPackage;
	}

	/**
	 * Each getter returns metadata built by createPackageContents and initializePackageContents,
	 * and returns null if called before them.
	 */
	public EClass getProjectBt() {
		return projectBtEClass;
	}

	public EClass getAreaBtStrip() {
		return areaBtStripEClass;
	}

	public EClass getAreaBtStripAnalysis() {
		return areaBtStripAnalysisEClass;
	}

	public EClass getAreaBtStripPatient() {
		return areaBtStripPatientEClass;
	}

	public EClass getAreaBtStripCutoff() {
		return areaBtStripCutoffEClass;
	}

	public EClass getAreaBtStripControl() {
		return areaBtStripControlEClass;
	}

	public EClass getAreaBtBand() {
		return areaBtBandEClass;
	}

	public EClass getAreaBtBandCutoff() {
		return areaBtBandCutoffEClass;
	}

	public EClass getAreaBtBandControl() {
		return areaBtBandControlEClass;
	}

	public EClass getPatient() {
		return patientEClass;
	}

	public EClass getIEMapping() {
		return iEMappingEClass;
	}

	public EClass getBandMapping() {
		return bandMappingEClass;
	}

	public EEnum getControlType() {
		return controlTypeEEnum;
	}

	public DatamodelbtFactory getDatamodelbtFactory() {
		// The cast relies on the constructor having been given DatamodelbtFactory.eINSTANCE.
		return (DatamodelbtFactory)getEFactoryInstance();
	}

	/**
	 * Makes createPackageContents idempotent; a second run would otherwise create duplicate
	 * classes and features.
	 */
	private boolean isCreated = false;

	/**
	 * Creates each class under its classifier ID and its own features under their feature IDs,
	 * leaving names and types to initializePackageContents. Feature IDs count inherited features
	 * first. For example, AreaBtStrip's own features take IDs 7 to 20, so AreaBtStripAnalysis,
	 * which extends it, starts at 21. AreaBtStripPatient and AreaBtStripControl each extend
	 * AreaBtStripAnalysis separately, so both start at 22.
	 */
	public void createPackageContents() {
		if (isCreated) return;
		isCreated = true;

		// Create classes and their features
		projectBtEClass = createEClass(PROJECT_BT);
		// ProjectBt's six own features take IDs 16 to 21, after those it inherits from Project.
		// These IDs must agree with the feature IDs the Impl classes switch on, as IEMappingImpl
		// does with 5.
		createEAttribute(projectBtEClass, 16);
		createEAttribute(projectBtEClass, 17);
		createEAttribute(projectBtEClass, 18);
		// The order of calls within a class fixes each feature's position, which
		// initializePackageContents reads through attribute() and reference(). Here position 3 is
		// the reference created with ID 19, so the calls must not be reordered without changing
		// the positions used there.
		createEReference(projectBtEClass, 19);
		createEReference(projectBtEClass, 20);
		createEReference(projectBtEClass, 21);
		areaBtStripEClass = createEClass(AREA_BT_STRIP);
		createEAttribute(areaBtStripEClass, 7);
		createEAttribute(areaBtStripEClass, 8);
		createEAttribute(areaBtStripEClass, 9);
		createEAttribute(areaBtStripEClass, 10);
		createEReference(areaBtStripEClass, 11);
		createEReference(areaBtStripEClass, 12);
		createEReference(areaBtStripEClass, 13);
		createEReference(areaBtStripEClass, 14);
		createEAttribute(areaBtStripEClass, 15);
		createEReference(areaBtStripEClass, 16);
		createEReference(areaBtStripEClass, 17);
		createEReference(areaBtStripEClass, 18);
		createEAttribute(areaBtStripEClass, 19);
		createEAttribute(areaBtStripEClass, 20);
		areaBtStripAnalysisEClass = createEClass(AREA_BT_STRIP_ANALYSIS);
		createEReference(areaBtStripAnalysisEClass, 21);
		areaBtStripPatientEClass = createEClass(AREA_BT_STRIP_PATIENT);
		createEReference(areaBtStripPatientEClass, 22);
		createEAttribute(areaBtStripPatientEClass, 23);
		createEAttribute(areaBtStripPatientEClass, 24);
		createEAttribute(areaBtStripPatientEClass, 25);
		// AreaBtStripCutoff has no features of its own and only inherits those of AreaBtStrip;
		// AreaBtBandControl below is the same for AreaBtBand.
		areaBtStripCutoffEClass = createEClass(AREA_BT_STRIP_CUTOFF);
		areaBtStripControlEClass = createEClass(AREA_BT_STRIP_CONTROL);
		createEAttribute(areaBtStripControlEClass, 22);
		areaBtBandEClass = createEClass(AREA_BT_BAND);
		createEAttribute(areaBtBandEClass, 7);
		createEAttribute(areaBtBandEClass, 8);
		createEAttribute(areaBtBandEClass, 9);
		createEAttribute(areaBtBandEClass, 10);
		createEReference(areaBtBandEClass, 11);
		createEReference(areaBtBandEClass, 12);
		createEReference(areaBtBandEClass, 13);
		createEAttribute(areaBtBandEClass, 14);
		areaBtBandCutoffEClass = createEClass(AREA_BT_BAND_CUTOFF);
		createEAttribute(areaBtBandCutoffEClass, 15);
		areaBtBandControlEClass = createEClass(AREA_BT_BAND_CONTROL);
		// Patient has no supertype, so its feature IDs start at 0.
		patientEClass = createEClass(PATIENT);
		createEAttribute(patientEClass, 0);
		createEAttribute(patientEClass, 1);
		createEAttribute(patientEClass, 2);
		createEAttribute(patientEClass, 3);
		createEAttribute(patientEClass, 4);
		// IEMapping starts at 5 because IDs 0 to 4 belong to LimsTransfer. IEMappingImpl handles 5
		// itself and passes the lower IDs to its superclass.
		iEMappingEClass = createEClass(IEMAPPING);
		createEReference(iEMappingEClass, 5);
		// BandMapping likewise continues at 4, after the features of LimsEntryMapping.
		bandMappingEClass = createEClass(BAND_MAPPING);
		createEReference(bandMappingEClass, 4);
		createEAttribute(bandMappingEClass, 5);
		createEAttribute(bandMappingEClass, 6);
		createEAttribute(bandMappingEClass, 7);
		// The enum is created empty here; its literals are added in initializePackageContents.
		controlTypeEEnum = createEEnum(CONTROL_TYPE);
	}

	/**
	 * The index is the position within the class's own features in creation order, not the feature
	 * ID. A position that holds the other kind of feature throws ClassCastException; for example,
	 * attribute(projectBtEClass, 3) fails because the fourth feature was made by createEReference.
	 */
	private EAttribute attribute(EClass eClass, int index) {
		return (EAttribute)eClass.getEStructuralFeatures().get(index);
	}

	/**
	 * Counterpart of attribute() for references, with the same position rule.
	 */
	private EReference reference(EClass eClass, int index) {
		return (EReference)eClass.getEStructuralFeatures().get(index);
	}

	/**
	 * Makes initializePackageContents idempotent, like isCreated does for creation.
	 */
	private boolean isInitialized = false;

	/**
	 * Names, types and links every class and feature made by createPackageContents, so it must run
	 * after it. Run first, it would hit the still-null class fields at the first supertype call.
	 */
	public void initializePackageContents() {
		if (isInitialized) return;
		isInitialized = true;

		// Initialize package
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);

		// Obtain other dependent packages
		DatamodelProjectPackage theDatamodelProjectPackage = (DatamodelProjectPackage)EPackage.Registry.INSTANCE.getEPackage(DatamodelProjectPackage.eNS_URI);
		// These lookups return the packages that init() forced to initialise. If one were not
		// registered, the cast would yield null and the supertype and type calls below would fail
		// on it.
		DatamodelBasicsPackage theDatamodelBasicsPackage = (DatamodelBasicsPackage)EPackage.Registry.INSTANCE.getEPackage(DatamodelBasicsPackage.eNS_URI);
		DatamodelDevicesPackage theDatamodelDevicesPackage = (DatamodelDevicesPackage)EPackage.Registry.INSTANCE.getEPackage(DatamodelDevicesPackage.eNS_URI);
		DatamodelbttestPackage theDatamodelbttestPackage = (DatamodelbttestPackage)EPackage.Registry.INSTANCE.getEPackage(DatamodelbttestPackage.eNS_URI);

		// Add supertypes to classes
		projectBtEClass.getESuperTypes().add(theDatamodelProjectPackage.getProject());
		// Supertypes set the inheritance that the feature IDs above assume. For example,
		// AreaBtStripPatient extends AreaBtStripAnalysis, which extends AreaBtStrip, which extends
		// Area from the project package.
		areaBtStripEClass.getESuperTypes().add(theDatamodelProjectPackage.getArea());
		areaBtStripAnalysisEClass.getESuperTypes().add(this.getAreaBtStrip());
		areaBtStripPatientEClass.getESuperTypes().add(this.getAreaBtStripAnalysis());
		areaBtStripCutoffEClass.getESuperTypes().add(this.getAreaBtStrip());
		areaBtStripControlEClass.getESuperTypes().add(this.getAreaBtStripAnalysis());
		areaBtBandEClass.getESuperTypes().add(theDatamodelProjectPackage.getArea());
		areaBtBandCutoffEClass.getESuperTypes().add(this.getAreaBtBand());
		areaBtBandControlEClass.getESuperTypes().add(this.getAreaBtBand());
		// IEMapping and BandMapping build on LimsTransfer and LimsEntryMapping from the basics
		// package.
		iEMappingEClass.getESuperTypes().add(theDatamodelBasicsPackage.getLimsTransfer());
		bandMappingEClass.getESuperTypes().add(theDatamodelBasicsPackage.getLimsEntryMapping());

		// Initialize classes and features
		initEClass(projectBtEClass, ProjectBt.class, "ProjectBt", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// The bounds 0, 1 mark a single optional value. Every attribute in this package is flagged
		// !IS_ID, so even those named id are plain strings with no ID-based lookup.
		initEAttribute(attribute(projectBtEClass, 0), ecorePackage.getEString(), "manufacturerId", null, 0, 1, ProjectBt.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(attribute(projectBtEClass, 1), ecorePackage.getEString(), "deviceId", null, 0, 1, ProjectBt.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(attribute(projectBtEClass, 2), ecorePackage.getEBoolean(), "backgroundReductionUsed", null, 0, 1, ProjectBt.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Upper bound -1 makes strips and tests many-valued lists. IS_COMPOSITE makes ProjectBt
		// their container, so each strip and test is saved with the project that holds it.
		initEReference(reference(projectBtEClass, 3), this.getAreaBtStrip(), null, "strips", null, 0, -1, ProjectBt.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(reference(projectBtEClass, 4), theDatamodelbttestPackage.getTest(), null, "tests", null, 0, -1, ProjectBt.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// stripsPatient is transient, volatile, derived and not changeable. It has no stored list,
		// is never saved and cannot be set through eSet, so its contents have to come from its
		// getter.
		initEReference(reference(projectBtEClass, 5), this.getAreaBtStripPatient(), null, "stripsPatient", null, 0, -1, ProjectBt.class, IS_TRANSIENT, IS_VOLATILE, !IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, IS_ORDERED);

		initEClass(areaBtStripEClass, AreaBtStrip.class, "AreaBtStrip", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(attribute(areaBtStripEClass, 0), ecorePackage.getEString(), "id", null, 0, 1, AreaBtStrip.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(attribute(areaBtStripEClass, 1), ecorePackage.getEByteArray(), "image", null, 0, 1, AreaBtStrip.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(attribute(areaBtStripEClass, 2), ecorePackage.getEByteArray(), "imageAnalysis", null, 0, 1, AreaBtStrip.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// length is derived in the same way: read-only, not saved, and supplied on access instead
		// of from a stored field.
		initEAttribute(attribute(areaBtStripEClass, 3), ecorePackage.getEInt(), "length", null, 0, 1, AreaBtStrip.class, IS_TRANSIENT, IS_VOLATILE, !IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		initEReference(reference(areaBtStripEClass, 4), this.getAreaBtBand(), null, "bands", null, 0, -1, AreaBtStrip.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(reference(areaBtStripEClass, 5), theDatamodelbttestPackage.getResult(), null, "results", null, 0, -1, AreaBtStrip.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(reference(areaBtStripEClass, 6), theDatamodelbttestPackage.getVariable(), null, "variables", null, 0, -1, AreaBtStrip.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// test is a plain cross-reference, not composite. A strip points at a Test held elsewhere,
		// such as in ProjectBt.tests, without becoming its container.
		initEReference(reference(areaBtStripEClass, 7), theDatamodelbttestPackage.getTest(), null, "test", null, 0, 1, AreaBtStrip.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(attribute(areaBtStripEClass, 8), ecorePackage.getEString(), "subTest", null, 0, 1, AreaBtStrip.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The two marker areas are contained by the strip. sourceImage further down only refers to
		// an ExtendedImage held elsewhere.
		initEReference(reference(areaBtStripEClass, 9), theDatamodelProjectPackage.getArea(), null, "rfZeroMarker", null, 0, 1, AreaBtStrip.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(reference(areaBtStripEClass, 10), theDatamodelProjectPackage.getArea(), null, "rfOneMarker", null, 0, 1, AreaBtStrip.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(reference(areaBtStripEClass, 11), theDatamodelDevicesPackage.getExtendedImage(), null, "sourceImage", null, 0, 1, AreaBtStrip.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(attribute(areaBtStripEClass, 12), ecorePackage.getEString(), "cavity", null, 0, 1, AreaBtStrip.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(attribute(areaBtStripEClass, 13), ecorePackage.getEString(), "charge", null, 0, 1, AreaBtStrip.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(areaBtStripAnalysisEClass, AreaBtStripAnalysis.class, "AreaBtStripAnalysis", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// cutoff points at an AreaBtStripCutoff without containing it, so the cutoff strip keeps
		// its own container.
		initEReference(reference(areaBtStripAnalysisEClass, 0), this.getAreaBtStripCutoff(), null, "cutoff", null, 0, 1, AreaBtStripAnalysis.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(areaBtStripPatientEClass, AreaBtStripPatient.class, "AreaBtStripPatient", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Each patient strip contains its own Patient object.
		initEReference(reference(areaBtStripPatientEClass, 0), this.getPatient(), null, "patient", null, 0, 1, AreaBtStripPatient.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(attribute(areaBtStripPatientEClass, 1), ecorePackage.getEString(), "sample", null, 0, 1, AreaBtStripPatient.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(attribute(areaBtStripPatientEClass, 2), ecorePackage.getEString(), "limsData", null, 0, 1, AreaBtStripPatient.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(attribute(areaBtStripPatientEClass, 3), ecorePackage.getEString(), "limsHeader", null, 0, 1, AreaBtStripPatient.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(areaBtStripCutoffEClass, AreaBtStripCutoff.class, "AreaBtStripCutoff", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(areaBtStripControlEClass, AreaBtStripControl.class, "AreaBtStripControl", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// controlType defaults to POSITIVE. The literal is turned into the enum value through the
		// factory's createFromString when the default is needed.
		initEAttribute(attribute(areaBtStripControlEClass, 0), this.getControlType(), "controlType", "POSITIVE", 0, 1, AreaBtStripControl.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(areaBtBandEClass, AreaBtBand.class, "AreaBtBand", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(attribute(areaBtBandEClass, 0), ecorePackage.getEDouble(), "rf", null, 0, 1, AreaBtBand.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(attribute(areaBtBandEClass, 1), ecorePackage.getEInt(), "intensity", null, 0, 1, AreaBtBand.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(attribute(areaBtBandEClass, 2), ecorePackage.getEDouble(), "cutoffIntensity", null, 0, 1, AreaBtBand.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(attribute(areaBtBandEClass, 3), ecorePackage.getEInt(), "peakX", null, 0, 1, AreaBtBand.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// step and originalStep are single references to Step objects held elsewhere, while steps
		// below contains the band's own list of Step objects.
		initEReference(reference(areaBtBandEClass, 4), theDatamodelbttestPackage.getStep(), null, "step", null, 0, 1, AreaBtBand.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(reference(areaBtBandEClass, 5), theDatamodelbttestPackage.getStep(), null, "originalStep", null, 0, 1, AreaBtBand.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(reference(areaBtBandEClass, 6), theDatamodelbttestPackage.getStep(), null, "steps", null, 0, -1, AreaBtBand.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// visible defaults to true, so a band whose visible value was never set reads as visible.
		initEAttribute(attribute(areaBtBandEClass, 7), ecorePackage.getEBoolean(), "visible", "true", 0, 1, AreaBtBand.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(areaBtBandCutoffEClass, AreaBtBandCutoff.class, "AreaBtBandCutoff", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(attribute(areaBtBandCutoffEClass, 0), ecorePackage.getEInt(), "change", null, 0, 1, AreaBtBandCutoff.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(areaBtBandControlEClass, AreaBtBandControl.class, "AreaBtBandControl", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(patientEClass, Patient.class, "Patient", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(attribute(patientEClass, 0), ecorePackage.getEString(), "id", null, 0, 1, Patient.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(attribute(patientEClass, 1), ecorePackage.getEString(), "name", null, 0, 1, Patient.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(attribute(patientEClass, 2), ecorePackage.getEString(), "surName", null, 0, 1, Patient.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(attribute(patientEClass, 3), ecorePackage.getEString(), "birthday", null, 0, 1, Patient.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// existent is transient but not volatile. It is stored and can be set and read in memory,
		// but it is left out when the model is saved.
		initEAttribute(attribute(patientEClass, 4), ecorePackage.getEBoolean(), "existent", null, 0, 1, Patient.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(iEMappingEClass, IEMapping.class, "IEMapping", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// bandMappings is the containment list that IEMappingImpl backs with an
		// EObjectContainmentEList under feature ID 5.
		initEReference(reference(iEMappingEClass, 0), this.getBandMapping(), null, "bandMappings", null, 0, -1, IEMapping.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(bandMappingEClass, BandMapping.class, "BandMapping", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// bandBt is composite, so each BandMapping contains at most one LimsEntry.
		initEReference(reference(bandMappingEClass, 0), theDatamodelBasicsPackage.getLimsEntry(), null, "bandBt", null, 0, 1, BandMapping.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(attribute(bandMappingEClass, 1), ecorePackage.getEString(), "testName", null, 0, 1, BandMapping.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(attribute(bandMappingEClass, 2), ecorePackage.getEString(), "subTest", null, 0, 1, BandMapping.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(attribute(bandMappingEClass, 3), ecorePackage.getEBoolean(), "use", null, 0, 1, BandMapping.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Initialize enums and add enum literals
		initEEnum(controlTypeEEnum, ControlType.class, "ControlType");
		// The EEnum gets two literals, taken from the ControlType constants POSITIVE and NEGATIVE.
		addEEnumLiteral(controlTypeEEnum, ControlType.POSITIVE);
		addEEnumLiteral(controlTypeEEnum, ControlType.NEGATIVE);

		// Create resource
		createResource(eNS_URI);
	}

} //DatamodelbtPackageImpl
