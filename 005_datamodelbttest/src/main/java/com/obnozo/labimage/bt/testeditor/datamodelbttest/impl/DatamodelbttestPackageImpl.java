/*
 * Builds at run time the Ecore metadata for a model of tests, subtests, strips, bands, steps,
 * results and intervals, and registers it in the global EMF package registry under its namespace
 * URI. Callers go through init(). It has createPackageContents create each class, enum and feature
 * handle, and has initializePackageContents add supertypes, feature types, multiplicities,
 * defaults, containment and opposite links. It then freezes the package and puts it in the
 * registry. The feature getters pick features by position in each class's own feature list, so
 * they depend on the creation order in createPackageContents. Three string attributes also get
 * teneo.jpa column annotations at the end of initialization.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest.impl;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.Band;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.ControlBand;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.CutOffBand;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestFactory;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestPackage;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Element;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Interval;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Positioning;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.PriorityElement;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.RGBColor;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Result;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.ResultType;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Strip;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.TestContainer;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.UnspecificPriorityElement;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.ValueBand;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Variable;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * An implementation of the model <b>Package</b>.
 */
public class DatamodelbttestPackageImpl extends EPackageImpl implements DatamodelbttestPackage {
	/**
	 * Each metaclass handle stays null until createPackageContents assigns it, and the getters
	 * return these fields directly, so every getter fails or yields null if it runs before that
	 * method.
	 */
	private EClass subTestEClass = null;

	private EClass elementEClass = null;

	private EClass stripEClass = null;

	private EClass valueBandEClass = null;

	private EClass testEClass = null;

	private EClass joinedTestEClass = null;

	private EClass cutOffBandEClass = null;

	private EClass stepEClass = null;

	private EClass variableEClass = null;

	private EClass priorityElementEClass = null;

	private EClass resultEClass = null;

	private EClass unspecificPriorityElementEClass = null;

	private EClass bandEClass = null;

	private EClass resultTypeEClass = null;

	private EClass intervalEClass = null;

	private EClass testContainerEClass = null;

	private EClass rgbColorEClass = null;

	private EClass controlBandEClass = null;

	/**
	 * The two enum handles are created with the classes but only receive their literals in
	 * initializePackageContents.
	 */
	private EEnum colorEEnum = null;

	private EEnum positioningEEnum = null;

	/**
	 * Creates an instance of the model <b>Package</b>.
	 * <p>Note: the correct way to create the package is via the static
	 * factory method {@link #init init()}, which also performs
	 * initialization of the package, or returns the registered package,
	 * if one already exists.
	 * @see #init()
	 */
	private DatamodelbttestPackageImpl() {
		// The namespace URI passed here is the same string init() uses as its registry key and
		// initializePackageContents sets again, so all of them must change together.
		super("http:///com/obnozo/labimage/bt/testeditor/model/datamodelbttest.ecore", DatamodelbttestFactory.eINSTANCE);
	}

	/**
	 * Static, so the flag is shared by every instance, and init() builds the package at most once
	 * per class loader.
	 */
	private static boolean isInited = false;

	/**
	 * Creates, initializes and registers the package, or returns the
	 * registered package if this has already been done.
	 * @see #createPackageContents()
	 * @see #initializePackageContents()
	 */
	public static DatamodelbttestPackage init() {
		// Once init has run, later calls skip construction and return whatever the registry now
		// holds under the namespace URI, cast to the package interface.
		if (isInited) return (DatamodelbttestPackage)EPackage.Registry.INSTANCE.getEPackage("http:///com/obnozo/labimage/bt/testeditor/model/datamodelbttest.ecore");

		// Create and register the package
		DatamodelbttestPackageImpl theDatamodelbttestPackage = (DatamodelbttestPackageImpl)(EPackage.Registry.INSTANCE.get("http:///com/obnozo/labimage/bt/testeditor/model/datamodelbttest.ecore") instanceof DatamodelbttestPackageImpl ? EPackage.Registry.INSTANCE.get("http:///com/obnozo/labimage/bt/testeditor/model/datamodelbttest.ecore") : new DatamodelbttestPackageImpl());

		// The flag is set before the contents are built, so a second call to init() made while
		// setup is still running takes the early return above instead of starting another build.
		isInited = true;

		// Create package meta-data objects
		theDatamodelbttestPackage.createPackageContents();

		// Initialize created meta-data
		theDatamodelbttestPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theDatamodelbttestPackage.freeze();

		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put("http:///com/obnozo/labimage/bt/testeditor/model/datamodelbttest.ecore", theDatamodelbttestPackage);
		// The returned instance is the one just frozen and registered; when the registry already
		// held an instance of this class, that object is reused and filled in rather than a new
		// one being constructed.
		return theDatamodelbttestPackage;
	}

	/**
	 * Returns the handle assigned by createPackageContents; the same class is also the type of
	 * Test.subtests and the opposite end of ResultType.resulttypessubtest.
	 */
	public EClass getSubTest() {
		return subTestEClass;
	}

	/**
	 * Indexes the class's own feature list, not its feature ids: get(0) is tolerance, created with
	 * feature id 2, because ids 0 and 1 belong to the label and description inherited from
	 * Element.
	 */
	public EAttribute getSubTest_Tolerance() {
		return (EAttribute)subTestEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getSubTest_Positioning() {
		return (EAttribute)subTestEClass.getEStructuralFeatures().get(1);
	}

	public EReference getSubTest_Strips() {
		return (EReference)subTestEClass.getEStructuralFeatures().get(2);
	}

	public EReference getSubTest_Cutoffbands() {
		return (EReference)subTestEClass.getEStructuralFeatures().get(3);
	}

	public EReference getSubTest_Variables() {
		return (EReference)subTestEClass.getEStructuralFeatures().get(4);
	}

	public EReference getSubTest_Unspecificpriorityelements() {
		return (EReference)subTestEClass.getEStructuralFeatures().get(5);
	}

	public EReference getSubTest_Intervals() {
		return (EReference)subTestEClass.getEStructuralFeatures().get(6);
	}

	public EReference getSubTest_Resulttypes() {
		return (EReference)subTestEClass.getEStructuralFeatures().get(7);
	}

	public EAttribute getSubTest_ValidFrom() {
		return (EAttribute)subTestEClass.getEStructuralFeatures().get(8);
	}

	public EAttribute getSubTest_CatalogNumber() {
		return (EAttribute)subTestEClass.getEStructuralFeatures().get(9);
	}

	public EClass getElement() {
		return elementEClass;
	}

	/**
	 * Element has no supertype, so here the list index and the feature id coincide: label is index
	 * 0 and id 0.
	 */
	public EAttribute getElement_Label() {
		return (EAttribute)elementEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getElement_Description() {
		return (EAttribute)elementEClass.getEStructuralFeatures().get(1);
	}

	public EClass getStrip() {
		return stripEClass;
	}

	public EReference getStrip_Stripcutoffbands() {
		return (EReference)stripEClass.getEStructuralFeatures().get(0);
	}

	public EReference getStrip_Bands() {
		return (EReference)stripEClass.getEStructuralFeatures().get(1);
	}

	public EClass getValueBand() {
		return valueBandEClass;
	}

	/**
	 * The only own feature of ValueBand sits at index 0 but carries feature id 7: two Element
	 * features plus three PriorityElement features plus two Band features precede it.
	 */
	public EReference getValueBand_Cutoffband() {
		return (EReference)valueBandEClass.getEStructuralFeatures().get(0);
	}

	public EClass getTest() {
		return testEClass;
	}

	/**
	 * Test's own features run from index 0 to 9 and map to feature ids 2 to 11; the mix of
	 * references and attributes follows creation order, not kind.
	 */
	public EReference getTest_Subtests() {
		return (EReference)testEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getTest_ManufactureID() {
		return (EAttribute)testEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getTest_Version() {
		return (EAttribute)testEClass.getEStructuralFeatures().get(2);
	}

	public EReference getTest_Joinedtests() {
		return (EReference)testEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getTest_Author() {
		return (EAttribute)testEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getTest_Date() {
		return (EAttribute)testEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getTest_ShortLabel() {
		return (EAttribute)testEClass.getEStructuralFeatures().get(6);
	}

	public EAttribute getTest_Custom1() {
		return (EAttribute)testEClass.getEStructuralFeatures().get(7);
	}

	public EAttribute getTest_Custom2() {
		return (EAttribute)testEClass.getEStructuralFeatures().get(8);
	}

	public EAttribute getTest_Custom3() {
		return (EAttribute)testEClass.getEStructuralFeatures().get(9);
	}

	public EClass getJoinedTest() {
		return joinedTestEClass;
	}

	public EReference getJoinedTest_Variables() {
		return (EReference)joinedTestEClass.getEStructuralFeatures().get(0);
	}

	public EReference getJoinedTest_Resulttypes() {
		return (EReference)joinedTestEClass.getEStructuralFeatures().get(1);
	}

	public EReference getJoinedTest_Unspecificpriorityelements() {
		return (EReference)joinedTestEClass.getEStructuralFeatures().get(2);
	}

	public EClass getCutOffBand() {
		return cutOffBandEClass;
	}

	/**
	 * Step has no supertype, so its feature ids 0 to 5 equal its list indices.
	 */
	public EClass getStep() {
		return stepEClass;
	}

	public EAttribute getStep_Condition() {
		return (EAttribute)stepEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getStep_Abort() {
		return (EAttribute)stepEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * The getters are not listed in index order: stepresults is index 3 while manipulate, below,
	 * is index 2, matching the order in which createPackageContents created them.
	 */
	public EReference getStep_Stepresults() {
		return (EReference)stepEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getStep_Index() {
		return (EAttribute)stepEClass.getEStructuralFeatures().get(4);
	}

	public EReference getStep_Stepinterval() {
		return (EReference)stepEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getStep_Manipulate() {
		return (EAttribute)stepEClass.getEStructuralFeatures().get(2);
	}

	public EClass getVariable() {
		return variableEClass;
	}

	public EAttribute getVariable_Formula() {
		return (EAttribute)variableEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getVariable_SetAtRunTime() {
		return (EAttribute)variableEClass.getEStructuralFeatures().get(1);
	}

	public EClass getPriorityElement() {
		return priorityElementEClass;
	}

	/**
	 * PriorityElement extends Element, so priority is index 0 here but feature id 2.
	 */
	public EAttribute getPriorityElement_Priority() {
		return (EAttribute)priorityElementEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getPriorityElement_Value() {
		return (EAttribute)priorityElementEClass.getEStructuralFeatures().get(1);
	}

	public EReference getPriorityElement_Steps() {
		return (EReference)priorityElementEClass.getEStructuralFeatures().get(2);
	}

	public EClass getResult() {
		return resultEClass;
	}

	public EAttribute getResult_ResultString() {
		return (EAttribute)resultEClass.getEStructuralFeatures().get(0);
	}

	public EReference getResult_Resultsteps() {
		return (EReference)resultEClass.getEStructuralFeatures().get(1);
	}

	public EReference getResult_Resultresulttype() {
		return (EReference)resultEClass.getEStructuralFeatures().get(2);
	}

	public EReference getResult_Rgbcolors() {
		return (EReference)resultEClass.getEStructuralFeatures().get(3);
	}

	public EClass getUnspecificPriorityElement() {
		return unspecificPriorityElementEClass;
	}

	public EClass getBand() {
		return bandEClass;
	}

	/**
	 * Band extends PriorityElement, so rf is index 0 but feature id 5: two ids from Element plus
	 * three from PriorityElement.
	 */
	public EAttribute getBand_Rf() {
		return (EAttribute)bandEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getBand_Visible() {
		return (EAttribute)bandEClass.getEStructuralFeatures().get(1);
	}

	public EClass getResultType() {
		return resultTypeEClass;
	}

	/**
	 * Both ResultType references are own features at indices 0 and 1, with feature ids 2 and 3
	 * after the inherited Element pair.
	 */
	public EReference getResultType_Resulttyperesults() {
		return (EReference)resultTypeEClass.getEStructuralFeatures().get(0);
	}

	public EReference getResultType_Resulttypessubtest() {
		return (EReference)resultTypeEClass.getEStructuralFeatures().get(1);
	}

	public EClass getInterval() {
		return intervalEClass;
	}

	/**
	 * Interval's six attributes use indices 0 to 5 here and feature ids 2 to 7 in
	 * createPackageContents.
	 */
	public EAttribute getInterval_LowerBound() {
		return (EAttribute)intervalEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getInterval_UpperBound() {
		return (EAttribute)intervalEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getInterval_Symbol() {
		return (EAttribute)intervalEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getInterval_Color() {
		return (EAttribute)intervalEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getInterval_LowerBoundValue() {
		return (EAttribute)intervalEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getInterval_UpperBoundValue() {
		return (EAttribute)intervalEClass.getEStructuralFeatures().get(5);
	}

	public EClass getTestContainer() {
		return testContainerEClass;
	}

	public EReference getTestContainer_Tests() {
		// TestContainer has no supertype and a single feature, so index 0 and feature id 0 agree.
		return (EReference)testContainerEClass.getEStructuralFeatures().get(0);
	}

	public EClass getRGBColor() {
		return rgbColorEClass;
	}

	/**
	 * RGBColor has no supertype; red, green and blue are indices and ids 0, 1 and 2.
	 */
	public EAttribute getRGBColor_Red() {
		return (EAttribute)rgbColorEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getRGBColor_Green() {
		return (EAttribute)rgbColorEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getRGBColor_Blue() {
		return (EAttribute)rgbColorEClass.getEStructuralFeatures().get(2);
	}

	public EClass getControlBand() {
		return controlBandEClass;
	}

	/**
	 * The handle is assigned in createPackageContents, but its literals are only added near the
	 * end of initializePackageContents.
	 */
	public EEnum getColor() {
		return colorEEnum;
	}

	public EEnum getPositioning() {
		return positioningEEnum;
	}

	public DatamodelbttestFactory getDatamodelbttestFactory() {
		// Returns the factory handed to the constructor, cast to the model's own factory
		// interface.
		return (DatamodelbttestFactory)getEFactoryInstance();
	}

	/**
	 * Per-instance guard, separate from the static isInited, so calling createPackageContents
	 * directly on an already built instance does not create a second set of classes.
	 */
	private boolean isCreated = false;

	/**
	 * Creates the meta-model objects for the package.  This method is
	 * guarded to have no affect on any invocation but its first.
	 */
	public void createPackageContents() {
		// Setting the flag right after the check makes a repeated call return at once, which keeps
		// the feature positions the getters rely on fixed.
		if (isCreated) return;
		isCreated = true;

		// Create classes and their features
		subTestEClass = createEClass(0);
		// Feature ids for SubTest start at 2 because ids 0 and 1 go to the label and description
		// inherited from Element. Each call appends to the class's feature list, so this order
		// fixes the indices 0 to 9 used by the SubTest getters.
		createEAttribute(subTestEClass, 2);
		createEAttribute(subTestEClass, 3);
		createEReference(subTestEClass, 4);
		createEReference(subTestEClass, 5);
		createEReference(subTestEClass, 6);
		createEReference(subTestEClass, 7);
		createEReference(subTestEClass, 8);
		createEReference(subTestEClass, 9);
		createEAttribute(subTestEClass, 10);
		createEAttribute(subTestEClass, 11);

		// Element gets classifier id 1 and feature ids 0 and 1; every class that takes Element as
		// a supertype starts its own ids at 2.
		elementEClass = createEClass(1);
		createEAttribute(elementEClass, 0);
		createEAttribute(elementEClass, 1);

		stripEClass = createEClass(2);
		createEReference(stripEClass, 2);
		createEReference(stripEClass, 3);

		valueBandEClass = createEClass(3);
		// Id 7 follows the seven features inherited through Band, PriorityElement and Element.
		createEReference(valueBandEClass, 7);

		testEClass = createEClass(4);
		createEReference(testEClass, 2);
		createEAttribute(testEClass, 3);
		createEAttribute(testEClass, 4);
		createEReference(testEClass, 5);
		createEAttribute(testEClass, 6);
		createEAttribute(testEClass, 7);
		createEAttribute(testEClass, 8);
		createEAttribute(testEClass, 9);
		createEAttribute(testEClass, 10);
		createEAttribute(testEClass, 11);

		joinedTestEClass = createEClass(5);
		createEReference(joinedTestEClass, 2);
		createEReference(joinedTestEClass, 3);
		createEReference(joinedTestEClass, 4);

		// CutOffBand declares no features of its own; everything it has comes from Band.
		cutOffBandEClass = createEClass(6);

		stepEClass = createEClass(7);
		// Step starts at 0 because initializePackageContents gives it no supertype; creation order
		// here is condition, abort, manipulate, stepresults, index, stepinterval.
		createEAttribute(stepEClass, 0);
		createEAttribute(stepEClass, 1);
		createEAttribute(stepEClass, 2);
		createEReference(stepEClass, 3);
		createEAttribute(stepEClass, 4);
		createEReference(stepEClass, 5);

		variableEClass = createEClass(8);
		createEAttribute(variableEClass, 2);
		createEAttribute(variableEClass, 3);

		priorityElementEClass = createEClass(9);
		// PriorityElement ids start at 2 after Element's two, which is why Band, a subtype,
		// continues at 5.
		createEAttribute(priorityElementEClass, 2);
		createEAttribute(priorityElementEClass, 3);
		createEReference(priorityElementEClass, 4);

		resultEClass = createEClass(10);
		createEAttribute(resultEClass, 2);
		createEReference(resultEClass, 3);
		createEReference(resultEClass, 4);
		createEReference(resultEClass, 5);

		unspecificPriorityElementEClass = createEClass(11);

		bandEClass = createEClass(12);
		// Band starts at 5: Element contributes ids 0 and 1, PriorityElement ids 2 to 4.
		createEAttribute(bandEClass, 5);
		createEAttribute(bandEClass, 6);

		resultTypeEClass = createEClass(13);
		createEReference(resultTypeEClass, 2);
		createEReference(resultTypeEClass, 3);

		intervalEClass = createEClass(14);
		createEAttribute(intervalEClass, 2);
		createEAttribute(intervalEClass, 3);
		createEAttribute(intervalEClass, 4);
		createEAttribute(intervalEClass, 5);
		createEAttribute(intervalEClass, 6);
		createEAttribute(intervalEClass, 7);

		testContainerEClass = createEClass(15);
		// TestContainer also has no supertype, so its one reference takes id 0.
		createEReference(testContainerEClass, 0);

		rgbColorEClass = createEClass(16);
		createEAttribute(rgbColorEClass, 0);
		createEAttribute(rgbColorEClass, 1);
		createEAttribute(rgbColorEClass, 2);

		controlBandEClass = createEClass(17);

		// Create enums
		colorEEnum = createEEnum(18);
		// The enums take classifier ids 18 and 19, right after the eighteen classes numbered 0 to
		// 17.
		positioningEEnum = createEEnum(19);
	}

	private boolean isInitialized = false;

	/**
	 * Complete the initialization of the package and its meta-model.  This
	 * method is guarded to have no affect on any invocation but its first.
	 */
	public void initializePackageContents() {
		// Guarded like createPackageContents, and it must run after it, because every getter used
		// below returns a field or list entry that only that method fills in.
		if (isInitialized) return;
		isInitialized = true;

		// Initialize package
		setName("datamodelbttest");
		// The prefix and the namespace URI identify the package when model instances are
		// serialized; the URI matches the registry key used by init().
		setNsPrefix("com.obnozo.labimage.bt.testeditor.model");
		setNsURI("http:///com/obnozo/labimage/bt/testeditor/model/datamodelbttest.ecore");

		// Add supertypes to classes
		subTestEClass.getESuperTypes().add(this.getElement());
		// Supertypes are added before initEClass runs, so the inherited features line up with the
		// feature ids chosen in createPackageContents.
		stripEClass.getESuperTypes().add(this.getElement());
		// ValueBand, CutOffBand and ControlBand all extend Band, so each also carries rf, visible,
		// priority, value, steps, label and description.
		valueBandEClass.getESuperTypes().add(this.getBand());
		testEClass.getESuperTypes().add(this.getElement());
		joinedTestEClass.getESuperTypes().add(this.getElement());
		cutOffBandEClass.getESuperTypes().add(this.getBand());
		variableEClass.getESuperTypes().add(this.getElement());
		priorityElementEClass.getESuperTypes().add(this.getElement());
		resultEClass.getESuperTypes().add(this.getElement());
		unspecificPriorityElementEClass.getESuperTypes().add(this.getPriorityElement());
		// Band takes PriorityElement as its supertype, which in turn takes Element, giving bands
		// two levels of inherited features.
		bandEClass.getESuperTypes().add(this.getPriorityElement());
		resultTypeEClass.getESuperTypes().add(this.getElement());
		intervalEClass.getESuperTypes().add(this.getElement());
		controlBandEClass.getESuperTypes().add(this.getBand());

		// Initialize classes, features, and operations; add parameters
		initEClass(subTestEClass, com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest.class, "SubTest", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// A lower bound of 0 and an upper bound of 1 make tolerance an optional single double with
		// no default literal.
		initEAttribute(getSubTest_Tolerance(), ecorePackage.getEDouble(), "tolerance", null, 0, 1, com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Typed by the Positioning enum created in this package, so its values are limited to that
		// enum's literals.
		initEAttribute(getSubTest_Positioning(), this.getPositioning(), "positioning", null, 0, 1, com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Composite and many-valued (upper bound -1): the SubTest owns its strips, and a Strip
		// added here is removed from any previous container.
		initEReference(getSubTest_Strips(), this.getStrip(), null, "strips", null, 0, -1, com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getSubTest_Cutoffbands(), this.getCutOffBand(), null, "cutoffbands", null, 0, -1, com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getSubTest_Variables(), this.getVariable(), null, "variables", null, 0, -1, com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getSubTest_Unspecificpriorityelements(), this.getUnspecificPriorityElement(), null, "unspecificpriorityelements", null, 0, -1, com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getSubTest_Intervals(), this.getInterval(), null, "intervals", null, 0, -1, com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The only SubTest reference with an opposite: adding a ResultType here also sets that
		// type's resulttypessubtest to this SubTest, and EMF keeps both ends in step.
		initEReference(getSubTest_Resulttypes(), this.getResultType(), this.getResultType_Resulttypessubtest(), "resulttypes", null, 0, -1, com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSubTest_ValidFrom(), ecorePackage.getEString(), "validFrom", null, 0, 1, com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSubTest_CatalogNumber(), ecorePackage.getEString(), "catalogNumber", null, 0, 1, com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(elementEClass, Element.class, "Element", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getElement_Label(), ecorePackage.getEString(), "label", null, 0, 1, Element.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getElement_Description(), ecorePackage.getEString(), "description", null, 0, 1, Element.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(stripEClass, Strip.class, "Strip", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getStrip_Stripcutoffbands(), this.getCutOffBand(), null, "stripcutoffbands", null, 0, -1, Strip.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getStrip_Bands(), this.getBand(), null, "bands", null, 0, -1, Strip.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(valueBandEClass, ValueBand.class, "ValueBand", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Non-composite and resolving proxies, so a ValueBand only points at a CutOffBand. The
		// references typed CutOffBand that do contain are SubTest.cutoffbands and
		// Strip.stripcutoffbands.
		initEReference(getValueBand_Cutoffband(), this.getCutOffBand(), null, "cutoffband", null, 0, 1, ValueBand.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(testEClass, com.obnozo.labimage.bt.testeditor.datamodelbttest.Test.class, "Test", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getTest_Subtests(), this.getSubTest(), null, "subtests", null, 0, -1, com.obnozo.labimage.bt.testeditor.datamodelbttest.Test.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTest_ManufactureID(), ecorePackage.getEString(), "manufactureID", null, 0, 1, com.obnozo.labimage.bt.testeditor.datamodelbttest.Test.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The literal "1.0" is the default version of each new Test until set.
		initEAttribute(getTest_Version(), ecorePackage.getEString(), "version", "1.0", 0, 1, com.obnozo.labimage.bt.testeditor.datamodelbttest.Test.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getTest_Joinedtests(), this.getJoinedTest(), null, "joinedtests", null, 0, -1, com.obnozo.labimage.bt.testeditor.datamodelbttest.Test.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTest_Author(), ecorePackage.getEString(), "author", null, 0, 1, com.obnozo.labimage.bt.testeditor.datamodelbttest.Test.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Date is held as a plain string, so no date parsing or ordering comes from the metadata.
		initEAttribute(getTest_Date(), ecorePackage.getEString(), "date", null, 0, 1, com.obnozo.labimage.bt.testeditor.datamodelbttest.Test.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTest_ShortLabel(), ecorePackage.getEString(), "shortLabel", null, 0, 1, com.obnozo.labimage.bt.testeditor.datamodelbttest.Test.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTest_Custom1(), ecorePackage.getEString(), "custom1", null, 0, 1, com.obnozo.labimage.bt.testeditor.datamodelbttest.Test.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTest_Custom2(), ecorePackage.getEString(), "custom2", null, 0, 1, com.obnozo.labimage.bt.testeditor.datamodelbttest.Test.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTest_Custom3(), ecorePackage.getEString(), "custom3", null, 0, 1, com.obnozo.labimage.bt.testeditor.datamodelbttest.Test.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// JoinedTest is an Element with its own containers for variables, result types and
		// unspecific priority elements, parallel to those of SubTest.
		initEClass(joinedTestEClass, com.obnozo.labimage.bt.testeditor.datamodelbttest.JoinedTest.class, "JoinedTest", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getJoinedTest_Variables(), this.getVariable(), null, "variables", null, 0, -1, com.obnozo.labimage.bt.testeditor.datamodelbttest.JoinedTest.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Unlike SubTest.resulttypes this reference has no opposite. A ResultType held by a
		// JoinedTest gets no resulttypessubtest from this containment, because EMF keeps that back
		// reference in step only with SubTest.resulttypes.
		initEReference(getJoinedTest_Resulttypes(), this.getResultType(), null, "resulttypes", null, 0, -1, com.obnozo.labimage.bt.testeditor.datamodelbttest.JoinedTest.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getJoinedTest_Unspecificpriorityelements(), this.getUnspecificPriorityElement(), null, "unspecificpriorityelements", null, 0, -1, com.obnozo.labimage.bt.testeditor.datamodelbttest.JoinedTest.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cutOffBandEClass, CutOffBand.class, "CutOffBand", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(stepEClass, com.obnozo.labimage.bt.testeditor.datamodelbttest.Step.class, "Step", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getStep_Condition(), ecorePackage.getEString(), "condition", null, 0, 1, com.obnozo.labimage.bt.testeditor.datamodelbttest.Step.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getStep_Abort(), ecorePackage.getEBoolean(), "abort", null, 0, 1, com.obnozo.labimage.bt.testeditor.datamodelbttest.Step.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Manipulate is initialised third, matching its position at index 2 in Step's feature
		// list.
		initEAttribute(getStep_Manipulate(), ecorePackage.getEString(), "manipulate", null, 0, 1, com.obnozo.labimage.bt.testeditor.datamodelbttest.Step.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Composite with Result.resultsteps as opposite. Adding a Result here makes this Step its
		// container and sets its resultsteps, and setting resultsteps moves the Result into this
		// list.
		initEReference(getStep_Stepresults(), this.getResult(), this.getResult_Resultsteps(), "stepresults", null, 0, -1, com.obnozo.labimage.bt.testeditor.datamodelbttest.Step.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getStep_Index(), ecorePackage.getEInt(), "index", null, 0, 1, com.obnozo.labimage.bt.testeditor.datamodelbttest.Step.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// A single optional contained Interval, separate from the intervals a SubTest holds in its
		// own list.
		initEReference(getStep_Stepinterval(), this.getInterval(), null, "stepinterval", null, 0, 1, com.obnozo.labimage.bt.testeditor.datamodelbttest.Step.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(variableEClass, Variable.class, "Variable", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// The string "0" is the default formula of each new Variable.
		initEAttribute(getVariable_Formula(), ecorePackage.getEString(), "formula", "0", 0, 1, Variable.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getVariable_SetAtRunTime(), ecorePackage.getEBoolean(), "setAtRunTime", null, 0, 1, Variable.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(priorityElementEClass, PriorityElement.class, "PriorityElement", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getPriorityElement_Priority(), ecorePackage.getEInt(), "priority", null, 0, 1, PriorityElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getPriorityElement_Value(), ecorePackage.getEString(), "value", null, 0, 1, PriorityElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Every PriorityElement subtype, Band and UnspecificPriorityElement included, owns an
		// ordered list of steps through this containment.
		initEReference(getPriorityElement_Steps(), this.getStep(), null, "steps", null, 0, -1, PriorityElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(resultEClass, Result.class, "Result", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getResult_ResultString(), ecorePackage.getEString(), "resultString", null, 0, 1, Result.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The non-composite side of the Step.stepresults pair, at most one Step. Without proxy
		// resolution it acts as the Result's container link.
		initEReference(getResult_Resultsteps(), this.getStep(), this.getStep_Stepresults(), "resultsteps", null, 0, 1, Result.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Resolves proxies and has no opposite. Setting this to a ResultType does not add the
		// Result to that type's resulttyperesults, declared below as an independent list.
		initEReference(getResult_Resultresulttype(), this.getResultType(), null, "resultresulttype", null, 0, 1, Result.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Upper bound 1: a Result holds at most one contained RGBColor even though the feature
		// name is plural.
		initEReference(getResult_Rgbcolors(), this.getRGBColor(), null, "rgbcolors", null, 0, 1, Result.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(unspecificPriorityElementEClass, UnspecificPriorityElement.class, "UnspecificPriorityElement", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(bandEClass, Band.class, "Band", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getBand_Rf(), ecorePackage.getEDouble(), "rf", null, 0, 1, Band.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The literal "true" is parsed into the boolean default, so a new Band starts visible
		// until set otherwise.
		initEAttribute(getBand_Visible(), ecorePackage.getEBoolean(), "visible", "true", 0, 1, Band.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(resultTypeEClass, ResultType.class, "ResultType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// A many-valued plain reference to Results, not containment, so the Results must be held
		// by a container such as Step.stepresults to be stored with the model.
		initEReference(getResultType_Resulttyperesults(), this.getResult(), null, "resulttyperesults", null, 0, -1, ResultType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The back end of SubTest.resulttypes, single-valued and non-composite, which EMF updates
		// whenever a ResultType moves in or out of a SubTest.
		initEReference(getResultType_Resulttypessubtest(), this.getSubTest(), this.getSubTest_Resulttypes(), "resulttypessubtest", null, 0, 1, ResultType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(intervalEClass, Interval.class, "Interval", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// The bound strings and the double bound values below are independent attributes; nothing
		// in this metadata derives one from the other.
		initEAttribute(getInterval_LowerBound(), ecorePackage.getEString(), "lowerBound", null, 0, 1, Interval.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getInterval_UpperBound(), ecorePackage.getEString(), "upperBound", null, 0, 1, Interval.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getInterval_Symbol(), ecorePackage.getEString(), "symbol", null, 0, 1, Interval.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Typed by the Color enum, so only its nine literals are valid values.
		initEAttribute(getInterval_Color(), this.getColor(), "color", null, 0, 1, Interval.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getInterval_LowerBoundValue(), ecorePackage.getEDouble(), "lowerBoundValue", null, 0, 1, Interval.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getInterval_UpperBoundValue(), ecorePackage.getEDouble(), "upperBoundValue", null, 0, 1, Interval.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(testContainerEClass, TestContainer.class, "TestContainer", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// The TestContainer owns its tests, which own subtests and joined tests, giving the
		// containment root above Test.
		initEReference(getTestContainer_Tests(), this.getTest(), null, "tests", null, 0, -1, TestContainer.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(rgbColorEClass, RGBColor.class, "RGBColor", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// The three channels are plain optional ints; the metadata sets no range on them.
		initEAttribute(getRGBColor_Red(), ecorePackage.getEInt(), "red", null, 0, 1, RGBColor.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getRGBColor_Green(), ecorePackage.getEInt(), "green", null, 0, 1, RGBColor.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getRGBColor_Blue(), ecorePackage.getEInt(), "blue", null, 0, 1, RGBColor.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(controlBandEClass, ControlBand.class, "ControlBand", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		// Initialize enums and add enum literals
		initEEnum(colorEEnum, com.obnozo.labimage.bt.testeditor.datamodelbttest.Color.class, "Color");
		// Literals are added in this order, which is the order the Color enum metadata lists them
		// in.
		addEEnumLiteral(colorEEnum, com.obnozo.labimage.bt.testeditor.datamodelbttest.Color.WHITE);
		addEEnumLiteral(colorEEnum, com.obnozo.labimage.bt.testeditor.datamodelbttest.Color.BLACK);
		addEEnumLiteral(colorEEnum, com.obnozo.labimage.bt.testeditor.datamodelbttest.Color.GREEN);
		addEEnumLiteral(colorEEnum, com.obnozo.labimage.bt.testeditor.datamodelbttest.Color.YELLOW);
		addEEnumLiteral(colorEEnum, com.obnozo.labimage.bt.testeditor.datamodelbttest.Color.ORANGE);
		addEEnumLiteral(colorEEnum, com.obnozo.labimage.bt.testeditor.datamodelbttest.Color.RED);
		addEEnumLiteral(colorEEnum, com.obnozo.labimage.bt.testeditor.datamodelbttest.Color.BLUE);
		addEEnumLiteral(colorEEnum, com.obnozo.labimage.bt.testeditor.datamodelbttest.Color.CYAN);
		addEEnumLiteral(colorEEnum, com.obnozo.labimage.bt.testeditor.datamodelbttest.Color.GRAY);

		initEEnum(positioningEEnum, Positioning.class, "Positioning");
		// Positioning gets two literals, the value set for SubTest.positioning.
		addEEnumLiteral(positioningEEnum, Positioning.RELATIVE);
		addEEnumLiteral(positioningEEnum, Positioning.ABSOLUTE);

		// Create resource
		createResource("http:///com/obnozo/labimage/bt/testeditor/model/datamodelbttest.ecore");

		// Create annotations
		// teneo.jpa
		createTeneoAnnotations();
	}

	/**
	 * Initializes the annotations for <b>teneo.jpa</b>.
	 */
	protected void createTeneoAnnotations() {
		// Every annotation below uses this source key, which is the name Teneo reads for JPA
		// mapping hints.
		String source = "teneo.jpa";	
		// The string array alternates keys and values. Placing it on Element's label feature puts
		// it on the one feature every Element subtype inherits, not on a copy per subclass.
		addAnnotation
		  (getElement_Label(), 
		   source, 
		   new String[] {
			 "value", "@Column(length=1000)"
		   });	
		// The same column length hint applies to Variable.formula, the string whose default is
		// "0".
		addAnnotation
		  (getVariable_Formula(), 
		   source, 
		   new String[] {
			 "value", "@Column(length=1000)"
		   });	
		// The third and last annotated feature is Result.resultString; all other string attributes
		// carry no teneo.jpa detail.
		addAnnotation
		  (getResult_ResultString(), 
		   source, 
		   new String[] {
			 "value", "@Column(length=1000)"
		   });
	}

} //DatamodelbttestPackageImpl
