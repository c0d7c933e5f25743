/*
 * Builds and registers the EMF metadata of the SI model: four classes with their references,
 * attributes, supertypes from the project model, and bounds. init runs at most once per class
 * loader. It takes a registered instance or makes a new one, loads the project, basics and macro
 * packages, creates and then initializes the contents, freezes the package and puts it in the
 * global registry. The feature getters read by position in each class's own feature list, so their
 * indexes must follow the order in which createPackageContents adds the features.
 */
package datamodelSi.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import datamodelSi.AnalysisSi;
import datamodelSi.AreaRoiSi;
import datamodelSi.DatamodelSiFactory;
import datamodelSi.DatamodelSiPackage;
import datamodelSi.MeasureObjectSi;
import datamodelSi.ProjectSi;
import macro.MacroPackage;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class DatamodelSiPackageImpl extends EPackageImpl implements DatamodelSiPackage {
	/**
	 * Filled by createPackageContents; the class getters return null before that runs.
	 */
	private EClass projectSiEClass = null;

	private EClass areaRoiSiEClass = null;

	private EClass measureObjectSiEClass = null;

	private EClass analysisSiEClass = null;

	/**
	 * Private, so instances come only from init; it hands the namespace URI and the factory
	 * singleton to EPackageImpl.
	 */
	private DatamodelSiPackageImpl() {
		super(eNS_URI, DatamodelSiFactory.eINSTANCE);
	}

	/**
	 * Static, so the build in init happens at most once per loaded class.
	 */
	private static boolean isInited = false;

	public static DatamodelSiPackage init() {
		if (isInited) return (DatamodelSiPackage)EPackage.Registry.INSTANCE.getEPackage(DatamodelSiPackage.eNS_URI);

		// Obtain or create and register package
		DatamodelSiPackageImpl theDatamodelSiPackage = (DatamodelSiPackageImpl)(EPackage.Registry.INSTANCE.get(eNS_URI) instanceof DatamodelSiPackageImpl ? EPackage.Registry.INSTANCE.get(eNS_URI) : new DatamodelSiPackageImpl());

		// Set before the referenced packages are touched, so a nested call to init from them
		// returns early instead of building a second instance.
		isInited = true;

		// Initialize the packages this one refers to
		DatamodelProjectPackage.eINSTANCE.eClass();
		DatamodelBasicsPackage.eINSTANCE.eClass();
		MacroPackage.eINSTANCE.eClass();

		// Create package meta-data objects
		theDatamodelSiPackage.createPackageContents();

		// Initialize created meta-data
		theDatamodelSiPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theDatamodelSiPackage.freeze();

		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put(DatamodelSiPackage.eNS_URI, theDatamodelSiPackage);
		return theDatamodelSiPackage;
	}

	public EClass getProjectSi() {
		return projectSiEClass;
	}

	public EReference getProjectSi_AreaRoiSi() {
		// Index 0 is the first feature that createPackageContents adds to this class. The list
		// holds only the class's own features, so inherited project features do not shift the
		// index.
		return (EReference)projectSiEClass.getEStructuralFeatures().get(0);
	}

	public EReference getProjectSi_MeasureObjectsSi() {
		return (EReference)projectSiEClass.getEStructuralFeatures().get(1);
	}

	public EClass getAreaRoiSi() {
		return areaRoiSiEClass;
	}

	public EReference getAreaRoiSi_Analysis() {
		return (EReference)areaRoiSiEClass.getEStructuralFeatures().get(0);
	}

	public EReference getAreaRoiSi_RoiImageSi() {
		return (EReference)areaRoiSiEClass.getEStructuralFeatures().get(1);
	}

	public EClass getMeasureObjectSi() {
		return measureObjectSiEClass;
	}

	public EAttribute getMeasureObjectSi_Values() {
		return (EAttribute)measureObjectSiEClass.getEStructuralFeatures().get(0);
	}

	public EClass getAnalysisSi() {
		return analysisSiEClass;
	}

	public EAttribute getAnalysisSi_Name() {
		return (EAttribute)analysisSiEClass.getEStructuralFeatures().get(0);
	}

	public EReference getAnalysisSi_Commands() {
		return (EReference)analysisSiEClass.getEStructuralFeatures().get(1);
	}

	public DatamodelSiFactory getDatamodelSiFactory() {
		return (DatamodelSiFactory)getEFactoryInstance();
	}

	private boolean isCreated = false;

	/**
	 * isCreated makes a second call do nothing. The order of the createEReference and
	 * createEAttribute calls for each class fixes the indexes the getters above use.
	 */
	public void createPackageContents() {
		if (isCreated) return;
		isCreated = true;

		// Create classes and their features
		projectSiEClass = createEClass(PROJECT_SI);
		createEReference(projectSiEClass, PROJECT_SI__AREA_ROI_SI);
		createEReference(projectSiEClass, PROJECT_SI__MEASURE_OBJECTS_SI);

		areaRoiSiEClass = createEClass(AREA_ROI_SI);
		createEReference(areaRoiSiEClass, AREA_ROI_SI__ANALYSIS);
		createEReference(areaRoiSiEClass, AREA_ROI_SI__ROI_IMAGE_SI);

		measureObjectSiEClass = createEClass(MEASURE_OBJECT_SI);
		createEAttribute(measureObjectSiEClass, MEASURE_OBJECT_SI__VALUES);

		analysisSiEClass = createEClass(ANALYSIS_SI);
		createEAttribute(analysisSiEClass, ANALYSIS_SI__NAME);
		createEReference(analysisSiEClass, ANALYSIS_SI__COMMANDS);
	}

	private boolean isInitialized = false;

	/**
	 * Must run after createPackageContents, because it fills in the EClass objects that method
	 * made; isInitialized turns repeat calls into no-ops.
	 */
	public void initializePackageContents() {
		if (isInitialized) return;
		isInitialized = true;

		// Initialize package
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);

		// Add supertypes to classes
		projectSiEClass.getESuperTypes().add(DatamodelProjectPackage.eINSTANCE.getProject());
		// AreaRoiSi and MeasureObjectSi both take Area as supertype, matching the AreaImpl
		// superclass of their implementations.
		areaRoiSiEClass.getESuperTypes().add(DatamodelProjectPackage.eINSTANCE.getArea());
		measureObjectSiEClass.getESuperTypes().add(DatamodelProjectPackage.eINSTANCE.getArea());

		// Initialize classes and features; add operations and parameters
		initEClass(projectSiEClass, ProjectSi.class, "ProjectSi", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Bounds 0 and -1 mean an unbounded list. IS_COMPOSITE makes the project own its areas,
		// which is why ProjectSiImpl keeps them in containment lists.
		initEReference(getProjectSi_AreaRoiSi(), this.getAreaRoiSi(), null, "areaRoiSi", null, 0, -1, ProjectSi.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getProjectSi_MeasureObjectsSi(), this.getMeasureObjectSi(), null, "measureObjectsSi", null, 0, -1, ProjectSi.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(areaRoiSiEClass, AreaRoiSi.class, "AreaRoiSi", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Upper bound 1 and composite: an area owns at most one analysis and one image, matching
		// the single fields and inverse calls in AreaRoiSiImpl.
		initEReference(getAreaRoiSi_Analysis(), this.getAnalysisSi(), null, "analysis", null, 0, 1, AreaRoiSi.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getAreaRoiSi_RoiImageSi(), DatamodelBasicsPackage.eINSTANCE.getImg(), null, "roiImageSi", null, 0, 1, AreaRoiSi.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(measureObjectSiEClass, MeasureObjectSi.class, "MeasureObjectSi", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// values is a non-unique ordered list of Double objects, so the same number may occur more
		// than once.
		initEAttribute(getMeasureObjectSi_Values(), ecorePackage.getEDoubleObject(), "values", null, 0, -1, MeasureObjectSi.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(analysisSiEClass, AnalysisSi.class, "AnalysisSi", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getAnalysisSi_Name(), ecorePackage.getEString(), "name", null, 0, 1, AnalysisSi.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// commands is an unbounded composite list, so the analysis owns each macro command in it.
		initEReference(getAnalysisSi_Commands(), MacroPackage.eINSTANCE.getCommand(), null, "commands", null, 0, -1, AnalysisSi.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Create resource
		createResource(eNS_URI);
	}

} //DatamodelSiPackageImpl
