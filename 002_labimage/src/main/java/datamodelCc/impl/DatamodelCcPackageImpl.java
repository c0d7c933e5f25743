/*
 * Builds and registers the runtime metamodel for the project, region, analysis, target class,
 * criterion and criterion value types, and serves these classes and features to the rest of the
 * model. init creates or reuses the package instance, forces the dependent project, basics and
 * macro packages to load, then runs createPackageContents, which adds classes and features in a
 * fixed order. It then runs initializePackageContents, which sets supertypes, types, bounds and
 * containment. The feature getters look features up by position in that order, so the two content
 * methods and the getters must be changed together.
 */
package datamodelCc.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import datamodelCc.Analysis;
import datamodelCc.AreaRoiCc;
import datamodelCc.AreaRoiCcExcluding;
import datamodelCc.Criterion;
import datamodelCc.CriterionValue;
import datamodelCc.DatamodelCcFactory;
import datamodelCc.DatamodelCcPackage;
import datamodelCc.ProjectCc;
import datamodelCc.TargetClass;
import macro.MacroPackage;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class DatamodelCcPackageImpl extends EPackageImpl implements DatamodelCcPackage {
	/**
	 * Each EClass field is filled once by createPackageContents. Before that, class getters return
	 * null and feature getters throw NullPointerException.
	 */
	private EClass projectCcEClass = null;

	private EClass areaRoiCcEClass = null;

	private EClass areaRoiCcExcludingEClass = null;

	private EClass analysisEClass = null;

	private EClass targetClassEClass = null;

	private EClass criterionEClass = null;

	private EClass criterionValueEClass = null;

	/**
	 * Only init calls this private constructor, which passes the namespace URI and the factory
	 * singleton to EPackageImpl.
	 */
	private DatamodelCcPackageImpl() {
		super(eNS_URI, DatamodelCcFactory.eINSTANCE);
	}

	/**
	 * A static guard for init: once it is true, init answers from the registry rather than
	 * building the contents again.
	 */
	private static boolean isInited = false;

	/**
	 * Returns the registered package. The first call reuses a DatamodelCcPackageImpl already held
	 * in the registry or constructs one, then builds it, freezes it and registers it; later calls
	 * return whatever the registry holds under eNS_URI.
	 */
	public static DatamodelCcPackage init() {
		if (isInited) return (DatamodelCcPackage)EPackage.Registry.INSTANCE.getEPackage(DatamodelCcPackage.eNS_URI);

		// Obtain or create and register package
		DatamodelCcPackageImpl theDatamodelCcPackage = (DatamodelCcPackageImpl)(EPackage.Registry.INSTANCE.get(eNS_URI) instanceof DatamodelCcPackageImpl ? EPackage.Registry.INSTANCE.get(eNS_URI) : new DatamodelCcPackageImpl());

		// The flag is set before the dependent packages are touched, so an init call that arrives
		// while they load takes the early return instead of repeating the build.
		isInited = true;

		// Calling eClass on each dependent package forces it to initialize, so Project, Area, Img
		// and Command exist before initializePackageContents uses them as supertypes or reference
		// targets.
		DatamodelProjectPackage.eINSTANCE.eClass();
		DatamodelBasicsPackage.eINSTANCE.eClass();
		MacroPackage.eINSTANCE.eClass();

		// Create package meta-data objects
		theDatamodelCcPackage.createPackageContents();

		// Initialize created meta-data
		theDatamodelCcPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theDatamodelCcPackage.freeze();

		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put(DatamodelCcPackage.eNS_URI, theDatamodelCcPackage);
		return theDatamodelCcPackage;
	}

	public EClass getProjectCc() {
		return projectCcEClass;
	}

	/**
	 * Indexes 0 and 1 follow the creation order: analyses first, then areaRoiCCs.
	 * getEStructuralFeatures lists only the class's own features, so the indexes start at zero
	 * despite the Project supertype.
	 */
	public EReference getProjectCc_Analyses() {
		return (EReference)projectCcEClass.getEStructuralFeatures().get(0);
	}

	public EReference getProjectCc_AreaRoiCCs() {
		return (EReference)projectCcEClass.getEStructuralFeatures().get(1);
	}

	public EClass getAreaRoiCc() {
		return areaRoiCcEClass;
	}

	/**
	 * Worked example: createPackageContents adds id, analysis, excludingRoisCC,
	 * manuallyFigureEntryIds, roiAreaCCSize and roiImageCC in that order, giving indexes 0 to 5.
	 * Moving one create call shifts the others, and these casts then fail with ClassCastException
	 * or return the wrong feature.
	 */
	public EAttribute getAreaRoiCc_Id() {
		return (EAttribute)areaRoiCcEClass.getEStructuralFeatures().get(0);
	}

	public EReference getAreaRoiCc_Analysis() {
		return (EReference)areaRoiCcEClass.getEStructuralFeatures().get(1);
	}

	public EReference getAreaRoiCc_ExcludingRoisCC() {
		return (EReference)areaRoiCcEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getAreaRoiCc_ManuallyFigureEntryIds() {
		return (EAttribute)areaRoiCcEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getAreaRoiCc_RoiAreaCCSize() {
		return (EAttribute)areaRoiCcEClass.getEStructuralFeatures().get(4);
	}

	public EReference getAreaRoiCc_RoiImageCC() {
		return (EReference)areaRoiCcEClass.getEStructuralFeatures().get(5);
	}

	public EClass getAreaRoiCcExcluding() {
		return areaRoiCcExcludingEClass;
	}

	public EClass getAnalysis() {
		return analysisEClass;
	}

	/**
	 * Positions 0 to 3 match id, name, commands and targetClasses as they are created.
	 */
	public EAttribute getAnalysis_Id() {
		return (EAttribute)analysisEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getAnalysis_Name() {
		return (EAttribute)analysisEClass.getEStructuralFeatures().get(1);
	}

	public EReference getAnalysis_Commands() {
		return (EReference)analysisEClass.getEStructuralFeatures().get(2);
	}

	public EReference getAnalysis_TargetClasses() {
		return (EReference)analysisEClass.getEStructuralFeatures().get(3);
	}

	public EClass getTargetClass() {
		return targetClassEClass;
	}

	/**
	 * Positions 0 to 5 match id, name, color, visible, criteria and roiFigureObjectEntryIds in
	 * creation order.
	 */
	public EAttribute getTargetClass_Id() {
		return (EAttribute)targetClassEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getTargetClass_Name() {
		return (EAttribute)targetClassEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getTargetClass_Color() {
		return (EAttribute)targetClassEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getTargetClass_Visible() {
		return (EAttribute)targetClassEClass.getEStructuralFeatures().get(3);
	}

	public EReference getTargetClass_Criteria() {
		return (EReference)targetClassEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getTargetClass_RoiFigureObjectEntryIds() {
		return (EAttribute)targetClassEClass.getEStructuralFeatures().get(5);
	}

	public EClass getCriterion() {
		return criterionEClass;
	}

	/**
	 * The Criterion features sit at id 0, name 1 and criterionValues 2.
	 */
	public EAttribute getCriterion_Id() {
		return (EAttribute)criterionEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getCriterion_Name() {
		return (EAttribute)criterionEClass.getEStructuralFeatures().get(1);
	}

	public EReference getCriterion_CriterionValues() {
		return (EReference)criterionEClass.getEStructuralFeatures().get(2);
	}

	public EClass getCriterionValue() {
		return criterionValueEClass;
	}

	/**
	 * The CriterionValue features sit at id 0, name 1 and value 2.
	 */
	public EAttribute getCriterionValue_Id() {
		return (EAttribute)criterionValueEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getCriterionValue_Name() {
		return (EAttribute)criterionValueEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getCriterionValue_Value() {
		return (EAttribute)criterionValueEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Casts the factory installed through the constructor, which is DatamodelCcFactory.eINSTANCE.
	 */
	public DatamodelCcFactory getDatamodelCcFactory() {
		return (DatamodelCcFactory)getEFactoryInstance();
	}

	/**
	 * Guards createPackageContents, so a second call leaves the classes already created untouched.
	 */
	private boolean isCreated = false;

	/**
	 * Creates empty classes and features that are identified only by their ids. Names, types and
	 * bounds come later from initializePackageContents, which must therefore run after this
	 * method.
	 */
	public void createPackageContents() {
		if (isCreated) return;
		isCreated = true;

		// Create classes and their features
		projectCcEClass = createEClass(PROJECT_CC);
		// The order of these calls fixes each feature's index within its class, and the getters
		// above depend on those indexes.
		createEReference(projectCcEClass, PROJECT_CC__ANALYSES);
		createEReference(projectCcEClass, PROJECT_CC__AREA_ROI_CCS);
		areaRoiCcEClass = createEClass(AREA_ROI_CC);
		createEAttribute(areaRoiCcEClass, AREA_ROI_CC__ID);
		createEReference(areaRoiCcEClass, AREA_ROI_CC__ANALYSIS);
		createEReference(areaRoiCcEClass, AREA_ROI_CC__EXCLUDING_ROIS_CC);
		createEAttribute(areaRoiCcEClass, AREA_ROI_CC__MANUALLY_FIGURE_ENTRY_IDS);
		createEAttribute(areaRoiCcEClass, AREA_ROI_CC__ROI_AREA_CCSIZE);
		createEReference(areaRoiCcEClass, AREA_ROI_CC__ROI_IMAGE_CC);
		// No features are created for the excluding type; it gets all of them from the Area
		// supertype added in initializePackageContents.
		areaRoiCcExcludingEClass = createEClass(AREA_ROI_CC_EXCLUDING);
		analysisEClass = createEClass(ANALYSIS);
		createEAttribute(analysisEClass, ANALYSIS__ID);
		createEAttribute(analysisEClass, ANALYSIS__NAME);
		createEReference(analysisEClass, ANALYSIS__COMMANDS);
		createEReference(analysisEClass, ANALYSIS__TARGET_CLASSES);
		targetClassEClass = createEClass(TARGET_CLASS);
		createEAttribute(targetClassEClass, TARGET_CLASS__ID);
		createEAttribute(targetClassEClass, TARGET_CLASS__NAME);
		createEAttribute(targetClassEClass, TARGET_CLASS__COLOR);
		createEAttribute(targetClassEClass, TARGET_CLASS__VISIBLE);
		createEReference(targetClassEClass, TARGET_CLASS__CRITERIA);
		createEAttribute(targetClassEClass, TARGET_CLASS__ROI_FIGURE_OBJECT_ENTRY_IDS);
		criterionEClass = createEClass(CRITERION);
		createEAttribute(criterionEClass, CRITERION__ID);
		createEAttribute(criterionEClass, CRITERION__NAME);
		createEReference(criterionEClass, CRITERION__CRITERION_VALUES);
		criterionValueEClass = createEClass(CRITERION_VALUE);
		createEAttribute(criterionValueEClass, CRITERION_VALUE__ID);
		createEAttribute(criterionValueEClass, CRITERION_VALUE__NAME);
		createEAttribute(criterionValueEClass, CRITERION_VALUE__VALUE);
	}

	/**
	 * Guards initializePackageContents against a second run, which would otherwise add the
	 * supertypes again.
	 */
	private boolean isInitialized = false;

	/**
	 * Sets the package identity, wires the supertypes and fills in each class and feature. It ends
	 * with createResource, which places the package in a resource at its namespace URI so that
	 * serialized objects can refer to it.
	 */
	public void initializePackageContents() {
		if (isInitialized) return;
		isInitialized = true;

		// Initialize package
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);

		// ProjectCc extends Project, and both region types extend Area, which matches the region
		// classes inheriting from AreaImpl.
		projectCcEClass.getESuperTypes().add(DatamodelProjectPackage.eINSTANCE.getProject());
		areaRoiCcEClass.getESuperTypes().add(DatamodelProjectPackage.eINSTANCE.getArea());
		areaRoiCcExcludingEClass.getESuperTypes().add(DatamodelProjectPackage.eINSTANCE.getArea());

		// Initialize classes and features; add operations and parameters
		initEClass(projectCcEClass, ProjectCc.class, "ProjectCc", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// A lower bound of 0 with an upper bound of -1 makes the list unbounded, and IS_COMPOSITE
		// marks it as containment, so a project owns its analyses and regions.
		initEReference(getProjectCc_Analyses(), this.getAnalysis(), null, "analyses", null, 0, -1, ProjectCc.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getProjectCc_AreaRoiCCs(), this.getAreaRoiCc(), null, "areaRoiCCs", null, 0, -1, ProjectCc.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(areaRoiCcEClass, AreaRoiCc.class, "AreaRoiCc", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getAreaRoiCc_Id(), ecorePackage.getEString(), "id", null, 0, 1, AreaRoiCc.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The analysis link is not composite and resolves proxies, which is why
		// AreaRoiCcImpl.getAnalysis resolves on read and the region does not own the analysis.
		initEReference(getAreaRoiCc_Analysis(), this.getAnalysis(), null, "analysis", null, 0, 1, AreaRoiCc.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getAreaRoiCc_ExcludingRoisCC(), this.getAreaRoiCcExcluding(), null, "excludingRoisCC", null, 0, -1, AreaRoiCc.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// A unique, multi-valued string attribute, which AreaRoiCcImpl backs with an
		// EDataTypeUniqueEList.
		initEAttribute(getAreaRoiCc_ManuallyFigureEntryIds(), ecorePackage.getEString(), "manuallyFigureEntryIds", null, 0, -1, AreaRoiCc.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAreaRoiCc_RoiAreaCCSize(), ecorePackage.getEDouble(), "roiAreaCCSize", null, 0, 1, AreaRoiCc.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Composite, so the region owns its image, which matches the container handling in
		// setRoiImageCC.
		initEReference(getAreaRoiCc_RoiImageCC(), DatamodelBasicsPackage.eINSTANCE.getImg(), null, "roiImageCC", null, 0, 1, AreaRoiCc.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(areaRoiCcExcludingEClass, AreaRoiCcExcluding.class, "AreaRoiCcExcluding", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(analysisEClass, Analysis.class, "Analysis", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getAnalysis_Id(), ecorePackage.getEString(), "id", null, 0, 1, Analysis.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAnalysis_Name(), ecorePackage.getEString(), "name", null, 0, 1, Analysis.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Commands come from the macro package, which init loads before this method runs.
		initEReference(getAnalysis_Commands(), MacroPackage.eINSTANCE.getCommand(), null, "commands", null, 0, -1, Analysis.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getAnalysis_TargetClasses(), this.getTargetClass(), null, "targetClasses", null, 0, -1, Analysis.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(targetClassEClass, TargetClass.class, "TargetClass", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getTargetClass_Id(), ecorePackage.getEString(), "id", null, 0, 1, TargetClass.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTargetClass_Name(), ecorePackage.getEString(), "name", null, 0, 1, TargetClass.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// color is an int and visible a boolean, and each is single-valued with bounds 0 to 1.
		initEAttribute(getTargetClass_Color(), ecorePackage.getEInt(), "color", null, 0, 1, TargetClass.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTargetClass_Visible(), ecorePackage.getEBoolean(), "visible", null, 0, 1, TargetClass.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getTargetClass_Criteria(), this.getCriterion(), null, "criteria", null, 0, -1, TargetClass.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTargetClass_RoiFigureObjectEntryIds(), ecorePackage.getEString(), "roiFigureObjectEntryIds", null, 0, -1, TargetClass.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(criterionEClass, Criterion.class, "Criterion", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getCriterion_Id(), ecorePackage.getEString(), "id", null, 0, 1, Criterion.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCriterion_Name(), ecorePackage.getEString(), "name", null, 0, 1, Criterion.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getCriterion_CriterionValues(), this.getCriterionValue(), null, "criterionValues", null, 0, -1, Criterion.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(criterionValueEClass, CriterionValue.class, "CriterionValue", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getCriterionValue_Id(), ecorePackage.getEString(), "id", null, 0, 1, CriterionValue.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCriterionValue_Name(), ecorePackage.getEString(), "name", null, 0, 1, CriterionValue.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCriterionValue_Value(), ecorePackage.getEDouble(), "value", null, 0, 1, CriterionValue.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Create resource
		createResource(eNS_URI);
	}

} //DatamodelCcPackageImpl
