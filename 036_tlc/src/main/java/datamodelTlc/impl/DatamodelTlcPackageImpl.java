/*
 * Defines the Ecore metamodel of the TLC data model: six classes, their attributes and references,
 * and the UnitType and FitterType enums. init() builds the single instance in a fixed order. It
 * first loads the project package, then createPackageContents makes empty classes and features,
 * then initializePackageContents fills in names, types, defaults, multiplicities and supertypes,
 * then the package is frozen and put in the registry. Feature getters read by position in each
 * class's feature list, so they depend on the order of the createEAttribute and createEReference
 * calls. Five classes extend the project package's Area, and ProjectTlc extends its Project.
 */
package datamodelTlc.impl;

import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import datamodelTlc.AreaTlcGrimaceLine;
import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRfLine;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;
import datamodelTlc.DatamodelTlcFactory;
import datamodelTlc.DatamodelTlcPackage;
import datamodelTlc.FitterType;
import datamodelTlc.ProjectTlc;
import datamodelTlc.UnitType;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class DatamodelTlcPackageImpl extends EPackageImpl implements DatamodelTlcPackage {
	/**
	 * Each EClass and EEnum field stays null until createPackageContents runs, so their getters
	 * return null before init() completes.
	 */
	private EClass areaTlcRoiEClass = null;

	private EClass areaTlcRunEClass = null;

	private EClass areaTlcPeakEClass = null;

	private EClass areaTlcRfLineEClass = null;

	private EClass areaTlcGrimaceLineEClass = null;

	private EClass projectTlcEClass = null;

	private EEnum unitTypeEEnum = null;

	private EEnum fitterTypeEEnum = null;

	/**
	 * Private, so init() is the only place that constructs the package; it binds the namespace URI
	 * and DatamodelTlcFactory.eINSTANCE as the factory.
	 */
	private DatamodelTlcPackageImpl() {
		super(eNS_URI, DatamodelTlcFactory.eINSTANCE);
	}

	/**
	 * Static guard shared across the process; once it is set, init() only looks up the registry.
	 */
	private static boolean isInited = false;

	/**
	 * Order matters: features must exist before initializePackageContents looks them up by index,
	 * and freeze must come last.
	 */
	public static DatamodelTlcPackage init() {
		// A second call returns the instance put in the registry at the end of the first call.
		if (isInited) return (DatamodelTlcPackage)EPackage.Registry.INSTANCE.getEPackage(DatamodelTlcPackage.eNS_URI);

		// Obtain or create and register package
		DatamodelTlcPackageImpl theDatamodelTlcPackage = (DatamodelTlcPackageImpl)(EPackage.Registry.INSTANCE.get(eNS_URI) instanceof DatamodelTlcPackageImpl ? EPackage.Registry.INSTANCE.get(eNS_URI) : new DatamodelTlcPackageImpl());

		// Set before the dependency package loads and before the contents are built, so a
		// re-entrant init() during those steps returns the registry entry rather than building a
		// second instance.
		isInited = true;

		// Initialize simple dependencies
		DatamodelProjectPackage.eINSTANCE.eClass();

		// Create package meta-data objects
		theDatamodelTlcPackage.createPackageContents();

		// Initialize created meta-data
		theDatamodelTlcPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theDatamodelTlcPackage.freeze();

		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put(DatamodelTlcPackage.eNS_URI, theDatamodelTlcPackage);
		// The same object is also what a later registry lookup under eNS_URI returns.
		return theDatamodelTlcPackage;
	}

	/**
	 * These class getters return the objects created in createPackageContents and are used when
	 * setting up references and by model code.
	 */
	public EClass getAreaTlcRoi() {
		return areaTlcRoiEClass;
	}

	public EClass getAreaTlcRun() {
		return areaTlcRunEClass;
	}

	public EClass getAreaTlcPeak() {
		return areaTlcPeakEClass;
	}

	public EClass getAreaTlcRfLine() {
		return areaTlcRfLineEClass;
	}

	public EClass getAreaTlcGrimaceLine() {
		return areaTlcGrimaceLineEClass;
	}

	public EClass getProjectTlc() {
		return projectTlcEClass;
	}

	/**
	 * Index 0 is the first createEAttribute call for AreaTlcRoi; each getter below relies on the
	 * same creation order, and reordering those calls silently returns a different feature.
	 */
	public EAttribute getAreaTlcRoi_LaneSearchMode() {
		return (EAttribute)areaTlcRoiEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getAreaTlcRoi_LaneSearchWidthHint() {
		return (EAttribute)areaTlcRoiEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getAreaTlcRoi_LaneSearchAutoLaneWidth() {
		return (EAttribute)areaTlcRoiEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getAreaTlcRoi_LaneSearchEqualLaneWidth() {
		return (EAttribute)areaTlcRoiEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getAreaTlcRoi_NormModeSum() {
		return (EAttribute)areaTlcRoiEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getAreaTlcRoi_NormUnit() {
		return (EAttribute)areaTlcRoiEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getAreaTlcRoi_NormValue() {
		return (EAttribute)areaTlcRoiEClass.getEStructuralFeatures().get(6);
	}

	public EAttribute getAreaTlcRoi_NormuseBGRed() {
		return (EAttribute)areaTlcRoiEClass.getEStructuralFeatures().get(7);
	}

	public EAttribute getAreaTlcRoi_QuantFitterType() {
		return (EAttribute)areaTlcRoiEClass.getEStructuralFeatures().get(8);
	}

	public EAttribute getAreaTlcRoi_QuantModeAllLanes() {
		return (EAttribute)areaTlcRoiEClass.getEStructuralFeatures().get(9);
	}

	public EAttribute getAreaTlcRoi_QuantModeForceOrigin() {
		return (EAttribute)areaTlcRoiEClass.getEStructuralFeatures().get(10);
	}

	public EAttribute getAreaTlcRoi_QuantUnit() {
		return (EAttribute)areaTlcRoiEClass.getEStructuralFeatures().get(11);
	}

	public EAttribute getAreaTlcRoi_QuantuseBGRed() {
		return (EAttribute)areaTlcRoiEClass.getEStructuralFeatures().get(12);
	}

	/**
	 * Index 14 is used because attributes 0 to 13 come first, including rfReferenceIndex at 13,
	 * which has no getter here; if the order changed, the cast to EReference would throw
	 * ClassCastException.
	 */
	public EReference getAreaTlcRoi_RfLines() {
		return (EReference)areaTlcRoiEClass.getEStructuralFeatures().get(14);
	}

	/**
	 * Index 1 because area holds index 0 in AreaTlcRun.
	 */
	public EAttribute getAreaTlcRun_BackgroundMethod() {
		return (EAttribute)areaTlcRunEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Index 3 because backgroundParameter holds index 2.
	 */
	public EAttribute getAreaTlcRun_BandSearchIntensity() {
		return (EAttribute)areaTlcRunEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getAreaTlcRun_BandSearchMinHeight() {
		return (EAttribute)areaTlcRunEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getAreaTlcRun_BandSearchMinSlope() {
		return (EAttribute)areaTlcRunEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getAreaTlcRun_BandSearchSmooth() {
		return (EAttribute)areaTlcRunEClass.getEStructuralFeatures().get(6);
	}

	/**
	 * Index 14 follows the fourteen AreaTlcRun attributes, area (0) through rawVolumeGapWithoutBG
	 * (13).
	 */
	public EReference getAreaTlcRun_GrimaceLines() {
		return (EReference)areaTlcRunEClass.getEStructuralFeatures().get(14);
	}

	/**
	 * Enum getters likewise return null until createPackageContents has run.
	 */
	public EEnum getUnitType() {
		return unitTypeEEnum;
	}

	public EEnum getFitterType() {
		return fitterTypeEEnum;
	}

	/**
	 * Returns the factory given to the constructor, cast to the TLC factory interface.
	 */
	public DatamodelTlcFactory getDatamodelTlcFactory() {
		return (DatamodelTlcFactory)getEFactoryInstance();
	}

	/**
	 * Per-instance guard, so repeated calls do not create duplicate classes or features.
	 */
	private boolean isCreated = false;

	/**
	 * Creates only empty shells with feature IDs; names, types and defaults come later in
	 * initializePackageContents.
	 */
	public void createPackageContents() {
		if (isCreated) return;
		isCreated = true;

		// Create classes and their features
		areaTlcRoiEClass = createEClass(AREA_TLC_ROI);
		// The order of these calls fixes each feature's list index: laneSearchMode is 0,
		// laneSearchWidthHint is 1, and so on.
		createEAttribute(areaTlcRoiEClass, AREA_TLC_ROI__LANE_SEARCH_MODE);
		createEAttribute(areaTlcRoiEClass, AREA_TLC_ROI__LANE_SEARCH_WIDTH_HINT);
		createEAttribute(areaTlcRoiEClass, AREA_TLC_ROI__LANE_SEARCH_AUTO_LANE_WIDTH);
		createEAttribute(areaTlcRoiEClass, AREA_TLC_ROI__LANE_SEARCH_EQUAL_LANE_WIDTH);
		createEAttribute(areaTlcRoiEClass, AREA_TLC_ROI__NORM_MODE_SUM);
		createEAttribute(areaTlcRoiEClass, AREA_TLC_ROI__NORM_UNIT);
		createEAttribute(areaTlcRoiEClass, AREA_TLC_ROI__NORM_VALUE);
		createEAttribute(areaTlcRoiEClass, AREA_TLC_ROI__NORMUSE_BG_RED);
		createEAttribute(areaTlcRoiEClass, AREA_TLC_ROI__QUANT_FITTER_TYPE);
		createEAttribute(areaTlcRoiEClass, AREA_TLC_ROI__QUANT_MODE_ALL_LANES);
		createEAttribute(areaTlcRoiEClass, AREA_TLC_ROI__QUANT_MODE_FORCE_ORIGIN);
		createEAttribute(areaTlcRoiEClass, AREA_TLC_ROI__QUANT_UNIT);
		createEAttribute(areaTlcRoiEClass, AREA_TLC_ROI__QUANTUSE_BG_RED);
		// rfReferenceIndex takes index 13 and pushes the rfLines reference to 14.
		createEAttribute(areaTlcRoiEClass, AREA_TLC_ROI__RF_REFERENCE_INDEX);
		// The reference is created last, after all attributes of AreaTlcRoi.
		createEReference(areaTlcRoiEClass, AREA_TLC_ROI__RF_LINES);
		// AreaTlcRun features are numbered from 0 again, because each class has its own feature
		// list.
		areaTlcRunEClass = createEClass(AREA_TLC_RUN);
		createEAttribute(areaTlcRunEClass, AREA_TLC_RUN__AREA);
		createEAttribute(areaTlcRunEClass, AREA_TLC_RUN__BACKGROUND_METHOD);
		createEAttribute(areaTlcRunEClass, AREA_TLC_RUN__BACKGROUND_PARAMETER);
		createEAttribute(areaTlcRunEClass, AREA_TLC_RUN__BAND_SEARCH_INTENSITY);
		createEAttribute(areaTlcRunEClass, AREA_TLC_RUN__BAND_SEARCH_MIN_HEIGHT);
		createEAttribute(areaTlcRunEClass, AREA_TLC_RUN__BAND_SEARCH_MIN_SLOPE);
		createEAttribute(areaTlcRunEClass, AREA_TLC_RUN__BAND_SEARCH_SMOOTH);
		createEAttribute(areaTlcRunEClass, AREA_TLC_RUN__QUANT_MARKER);
		createEAttribute(areaTlcRunEClass, AREA_TLC_RUN__QUANT_OUT_OF_RANGE);
		createEAttribute(areaTlcRunEClass, AREA_TLC_RUN__QUANT_VALUE);
		createEAttribute(areaTlcRunEClass, AREA_TLC_RUN__RAW_VOLUME);
		createEAttribute(areaTlcRunEClass, AREA_TLC_RUN__RAW_VOLUME_WITHOUT_BG);
		createEAttribute(areaTlcRunEClass, AREA_TLC_RUN__RAW_VOLUME_GAP);
		createEAttribute(areaTlcRunEClass, AREA_TLC_RUN__RAW_VOLUME_GAP_WITHOUT_BG);
		// grimaceLines is index 14 of AreaTlcRun, after its fourteen attributes.
		createEReference(areaTlcRunEClass, AREA_TLC_RUN__GRIMACE_LINES);
		// AreaTlcPeak has thirteen attributes, indices 0 to 12, and no references.
		areaTlcPeakEClass = createEClass(AREA_TLC_PEAK);
		createEAttribute(areaTlcPeakEClass, AREA_TLC_PEAK__AREA);
		createEAttribute(areaTlcPeakEClass, AREA_TLC_PEAK__NORM_MARKER);
		createEAttribute(areaTlcPeakEClass, AREA_TLC_PEAK__NORM_VALUE);
		createEAttribute(areaTlcPeakEClass, AREA_TLC_PEAK__PEAK_VALUE);
		createEAttribute(areaTlcPeakEClass, AREA_TLC_PEAK__PEAK_VALUE_WITHOUT_BG);
		createEAttribute(areaTlcPeakEClass, AREA_TLC_PEAK__PEAK_X);
		createEAttribute(areaTlcPeakEClass, AREA_TLC_PEAK__PEAK_Y);
		createEAttribute(areaTlcPeakEClass, AREA_TLC_PEAK__QUANT_MARKER);
		createEAttribute(areaTlcPeakEClass, AREA_TLC_PEAK__QUANT_OUT_OF_RANGE);
		createEAttribute(areaTlcPeakEClass, AREA_TLC_PEAK__QUANT_VALUE);
		createEAttribute(areaTlcPeakEClass, AREA_TLC_PEAK__RAW_VOLUME);
		createEAttribute(areaTlcPeakEClass, AREA_TLC_PEAK__RAW_VOLUME_WITHOUT_BG);
		createEAttribute(areaTlcPeakEClass, AREA_TLC_PEAK__RF_VALUE);
		// AreaTlcRfLine and AreaTlcGrimaceLine each have a single attribute at index 0.
		areaTlcRfLineEClass = createEClass(AREA_TLC_RF_LINE);
		createEAttribute(areaTlcRfLineEClass, AREA_TLC_RF_LINE__RF_VALUE);
		areaTlcGrimaceLineEClass = createEClass(AREA_TLC_GRIMACE_LINE);
		createEAttribute(areaTlcGrimaceLineEClass, AREA_TLC_GRIMACE_LINE__REFERENCE_VALUE);
		// ProjectTlc gets no own features; all of its structure comes from its supertype.
		projectTlcEClass = createEClass(PROJECT_TLC);

		// Create enums
		unitTypeEEnum = createEEnum(UNIT_TYPE);
		// Enum literals are added in initializePackageContents, not here.
		fitterTypeEEnum = createEEnum(FITTER_TYPE);
	}

	/**
	 * Guards against running the initialization twice on the same instance.
	 */
	private boolean isInitialized = false;

	/**
	 * Requires createPackageContents to have run, since every step looks up already created
	 * classes and features.
	 */
	public void initializePackageContents() {
		if (isInitialized) return;
		isInitialized = true;

		// Initialize package
		setName(eNAME);
		// Name, prefix and URI are set before the types are initialized, so the package is
		// identified when its classes are set up.
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);

		// Obtain other dependent packages
		DatamodelProjectPackage theDatamodelProjectPackage = (DatamodelProjectPackage)EPackage.Registry.INSTANCE.getEPackage(DatamodelProjectPackage.eNS_URI);

		// Add supertypes to classes
		areaTlcRoiEClass.getESuperTypes().add(theDatamodelProjectPackage.getArea());
		// AreaTlcRoi, AreaTlcRun, AreaTlcPeak, AreaTlcRfLine and AreaTlcGrimaceLine all inherit
		// the features of the project package's Area class.
		areaTlcRunEClass.getESuperTypes().add(theDatamodelProjectPackage.getArea());
		areaTlcPeakEClass.getESuperTypes().add(theDatamodelProjectPackage.getArea());
		areaTlcRfLineEClass.getESuperTypes().add(theDatamodelProjectPackage.getArea());
		areaTlcGrimaceLineEClass.getESuperTypes().add(theDatamodelProjectPackage.getArea());
		// Only ProjectTlc extends Project; the registry lookup above relies on init() having
		// loaded DatamodelProjectPackage, or theDatamodelProjectPackage would be null here.
		projectTlcEClass.getESuperTypes().add(theDatamodelProjectPackage.getProject());

		// Initialize classes and features; add operations and parameters
		initEClass(areaTlcRoiEClass, AreaTlcRoi.class, "AreaTlcRoi", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Each attribute here is single-valued (bounds 0 to 1), changeable, persisted and
		// non-derived; the fourth argument is the default literal, parsed with the attribute's
		// type, so "0" gives int 0.
		initEAttribute((EAttribute)areaTlcRoiEClass.getEStructuralFeatures().get(0), ecorePackage.getEInt(), "laneSearchMode", "0", 0, 1, AreaTlcRoi.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)areaTlcRoiEClass.getEStructuralFeatures().get(1), ecorePackage.getEDouble(), "laneSearchWidthHint", "0.0", 0, 1, AreaTlcRoi.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)areaTlcRoiEClass.getEStructuralFeatures().get(2), ecorePackage.getEBoolean(), "laneSearchAutoLaneWidth", "false", 0, 1, AreaTlcRoi.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)areaTlcRoiEClass.getEStructuralFeatures().get(3), ecorePackage.getEBoolean(), "laneSearchEqualLaneWidth", "false", 0, 1, AreaTlcRoi.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)areaTlcRoiEClass.getEStructuralFeatures().get(4), ecorePackage.getEInt(), "normModeSum", "0", 0, 1, AreaTlcRoi.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)areaTlcRoiEClass.getEStructuralFeatures().get(5), ecorePackage.getEInt(), "normUnit", "0", 0, 1, AreaTlcRoi.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// normValue is string-typed, so its default is the text "100" rather than a number.
		initEAttribute((EAttribute)areaTlcRoiEClass.getEStructuralFeatures().get(6), ecorePackage.getEString(), "normValue", "100", 0, 1, AreaTlcRoi.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)areaTlcRoiEClass.getEStructuralFeatures().get(7), ecorePackage.getEBoolean(), "normuseBGRed", "false", 0, 1, AreaTlcRoi.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// quantFitterType is typed EInt with default 0, not the FitterType enum registered below.
		initEAttribute((EAttribute)areaTlcRoiEClass.getEStructuralFeatures().get(8), ecorePackage.getEInt(), "quantFitterType", "0", 0, 1, AreaTlcRoi.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)areaTlcRoiEClass.getEStructuralFeatures().get(9), ecorePackage.getEInt(), "quantModeAllLanes", "0", 0, 1, AreaTlcRoi.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)areaTlcRoiEClass.getEStructuralFeatures().get(10), ecorePackage.getEBoolean(), "quantModeForceOrigin", "false", 0, 1, AreaTlcRoi.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)areaTlcRoiEClass.getEStructuralFeatures().get(11), ecorePackage.getEInt(), "quantUnit", "0", 0, 1, AreaTlcRoi.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)areaTlcRoiEClass.getEStructuralFeatures().get(12), ecorePackage.getEBoolean(), "quantuseBGRed", "false", 0, 1, AreaTlcRoi.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// rfReferenceIndex defaults to -1, unlike the other int attributes of this class, which
		// default to 0.
		initEAttribute((EAttribute)areaTlcRoiEClass.getEStructuralFeatures().get(13), ecorePackage.getEInt(), "rfReferenceIndex", "-1", 0, 1, AreaTlcRoi.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Containment list of AreaTlcRfLine objects with unbounded upper bound (-1), no opposite
		// and no proxy resolution; a contained line is owned by exactly one AreaTlcRoi.
		initEReference((EReference)areaTlcRoiEClass.getEStructuralFeatures().get(14), this.getAreaTlcRfLine(), null, "rfLines", null, 0, -1, AreaTlcRoi.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(areaTlcRunEClass, AreaTlcRun.class, "AreaTlcRun", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// area, rawVolume and rawVolumeWithoutBG are float-typed, while rawVolumeGap and the
		// band-search values are double.
		initEAttribute((EAttribute)areaTlcRunEClass.getEStructuralFeatures().get(0), ecorePackage.getEFloat(), "area", "0.0", 0, 1, AreaTlcRun.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)areaTlcRunEClass.getEStructuralFeatures().get(1), ecorePackage.getEInt(), "backgroundMethod", "0", 0, 1, AreaTlcRun.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The only multi-valued attribute here: a list of Double objects with upper bound -1 and
		// no default, and since it is not unique, repeated values such as 2.0, 2.0 are both kept.
		initEAttribute((EAttribute)areaTlcRunEClass.getEStructuralFeatures().get(2), ecorePackage.getEDoubleObject(), "backgroundParameter", null, 0, -1, AreaTlcRun.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Band-search defaults are intensity 10.0, minimum height 5.0, minimum slope 5.0 and
		// smoothing 3.0.
		initEAttribute((EAttribute)areaTlcRunEClass.getEStructuralFeatures().get(3), ecorePackage.getEDouble(), "bandSearchIntensity", "10.0", 0, 1, AreaTlcRun.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)areaTlcRunEClass.getEStructuralFeatures().get(4), ecorePackage.getEDouble(), "bandSearchMinHeight", "5.0", 0, 1, AreaTlcRun.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)areaTlcRunEClass.getEStructuralFeatures().get(5), ecorePackage.getEDouble(), "bandSearchMinSlope", "5.0", 0, 1, AreaTlcRun.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)areaTlcRunEClass.getEStructuralFeatures().get(6), ecorePackage.getEDouble(), "bandSearchSmooth", "3.0", 0, 1, AreaTlcRun.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)areaTlcRunEClass.getEStructuralFeatures().get(7), ecorePackage.getEBoolean(), "quantMarker", "false", 0, 1, AreaTlcRun.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)areaTlcRunEClass.getEStructuralFeatures().get(8), ecorePackage.getEBoolean(), "quantOutOfRange", "false", 0, 1, AreaTlcRun.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// quantValue starts at -1.0, not 0.0, on a new run.
		initEAttribute((EAttribute)areaTlcRunEClass.getEStructuralFeatures().get(9), ecorePackage.getEDouble(), "quantValue", "-1.0", 0, 1, AreaTlcRun.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)areaTlcRunEClass.getEStructuralFeatures().get(10), ecorePackage.getEFloat(), "rawVolume", "0.0", 0, 1, AreaTlcRun.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)areaTlcRunEClass.getEStructuralFeatures().get(11), ecorePackage.getEFloat(), "rawVolumeWithoutBG", "0.0", 0, 1, AreaTlcRun.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The two gap volumes are double, unlike the float rawVolume pair above them.
		initEAttribute((EAttribute)areaTlcRunEClass.getEStructuralFeatures().get(12), ecorePackage.getEDouble(), "rawVolumeGap", "0.0", 0, 1, AreaTlcRun.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)areaTlcRunEClass.getEStructuralFeatures().get(13), ecorePackage.getEDouble(), "rawVolumeGapWithoutBG", "0.0", 0, 1, AreaTlcRun.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Containment list of AreaTlcGrimaceLine objects, with the same settings as rfLines on
		// AreaTlcRoi.
		initEReference((EReference)areaTlcRunEClass.getEStructuralFeatures().get(14), this.getAreaTlcGrimaceLine(), null, "grimaceLines", null, 0, -1, AreaTlcRun.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// AreaTlcPeak repeats several AreaTlcRun attribute names, but they are separate features
		// on a separate class.
		initEClass(areaTlcPeakEClass, AreaTlcPeak.class, "AreaTlcPeak", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)areaTlcPeakEClass.getEStructuralFeatures().get(0), ecorePackage.getEFloat(), "area", "0.0", 0, 1, AreaTlcPeak.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)areaTlcPeakEClass.getEStructuralFeatures().get(1), ecorePackage.getEBoolean(), "normMarker", "false", 0, 1, AreaTlcPeak.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// normValue here is a double defaulting to -1.0, while on AreaTlcRoi it is a string.
		initEAttribute((EAttribute)areaTlcPeakEClass.getEStructuralFeatures().get(2), ecorePackage.getEDouble(), "normValue", "-1.0", 0, 1, AreaTlcPeak.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)areaTlcPeakEClass.getEStructuralFeatures().get(3), ecorePackage.getEFloat(), "peakValue", "0.0", 0, 1, AreaTlcPeak.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)areaTlcPeakEClass.getEStructuralFeatures().get(4), ecorePackage.getEFloat(), "peakValueWithoutBG", "0.0", 0, 1, AreaTlcPeak.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// peakX and peakY are ints defaulting to 0.
		initEAttribute((EAttribute)areaTlcPeakEClass.getEStructuralFeatures().get(5), ecorePackage.getEInt(), "peakX", "0", 0, 1, AreaTlcPeak.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)areaTlcPeakEClass.getEStructuralFeatures().get(6), ecorePackage.getEInt(), "peakY", "0", 0, 1, AreaTlcPeak.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)areaTlcPeakEClass.getEStructuralFeatures().get(7), ecorePackage.getEBoolean(), "quantMarker", "false", 0, 1, AreaTlcPeak.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)areaTlcPeakEClass.getEStructuralFeatures().get(8), ecorePackage.getEBoolean(), "quantOutOfRange", "false", 0, 1, AreaTlcPeak.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)areaTlcPeakEClass.getEStructuralFeatures().get(9), ecorePackage.getEDouble(), "quantValue", "-1.0", 0, 1, AreaTlcPeak.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)areaTlcPeakEClass.getEStructuralFeatures().get(10), ecorePackage.getEFloat(), "rawVolume", "0.0", 0, 1, AreaTlcPeak.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)areaTlcPeakEClass.getEStructuralFeatures().get(11), ecorePackage.getEFloat(), "rawVolumeWithoutBG", "0.0", 0, 1, AreaTlcPeak.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// rfValue defaults to -1.0, the same default as on AreaTlcRfLine.
		initEAttribute((EAttribute)areaTlcPeakEClass.getEStructuralFeatures().get(12), ecorePackage.getEDouble(), "rfValue", "-1.0", 0, 1, AreaTlcPeak.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(areaTlcRfLineEClass, AreaTlcRfLine.class, "AreaTlcRfLine", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// The single attribute created at index 0 for AreaTlcRfLine.
		initEAttribute((EAttribute)areaTlcRfLineEClass.getEStructuralFeatures().get(0), ecorePackage.getEDouble(), "rfValue", "-1.0", 0, 1, AreaTlcRfLine.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(areaTlcGrimaceLineEClass, AreaTlcGrimaceLine.class, "AreaTlcGrimaceLine", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// referenceValue defaults to 0.0.
		initEAttribute((EAttribute)areaTlcGrimaceLineEClass.getEStructuralFeatures().get(0), ecorePackage.getEDouble(), "referenceValue", "0.0", 0, 1, AreaTlcGrimaceLine.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Declared concrete, so the factory can create ProjectTlc instances.
		initEClass(projectTlcEClass, ProjectTlc.class, "ProjectTlc", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		// Initialize enums and add enum literals
		initEEnum(unitTypeEEnum, UnitType.class, "UnitType");
		// Literals are added in the order of UnitType.VALUES, which sets their order in the EEnum.
		for (UnitType unitType : UnitType.VALUES) {
			addEEnumLiteral(unitTypeEEnum, unitType);
		}
		// FitterType is set up the same way as UnitType.
		initEEnum(fitterTypeEEnum, FitterType.class, "FitterType");
		// Each FitterType value becomes one literal; the factory's createFromString resolves these
		// by name.
		for (FitterType fitterType : FitterType.VALUES) {
			addEEnumLiteral(fitterTypeEEnum, fitterType);
		}

		// Create resource
		createResource(eNS_URI);
	}

} //DatamodelTlcPackageImpl
