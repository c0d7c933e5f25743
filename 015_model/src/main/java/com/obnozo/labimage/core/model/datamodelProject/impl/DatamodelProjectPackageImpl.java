/*
 * Builds and registers the Ecore metadata for the project model: the Folder, Project, Area and
 * Coordinate classes with their attributes and references, plus the ProjectStatus and ShapeType
 * enums. init is the entry point. It reuses or creates this package and creates and then
 * initializes its own contents and those of the basics, calibration and devices packages. It then
 * freezes this package and puts it in the global EPackage registry. The work runs in two passes
 * because features point at classes of other packages, which must exist before they can be linked.
 * The feature accessors look features up by position, so those positions must follow the creation
 * order.
 */
package com.obnozo.labimage.core.model.datamodelProject.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelBasics.impl.DatamodelBasicsPackageImpl;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage;
import com.obnozo.labimage.core.model.datamodelCalibration.impl.DatamodelCalibrationPackageImpl;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesPackage;
import com.obnozo.labimage.core.model.datamodelDevices.impl.DatamodelDevicesPackageImpl;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataPackage;
import com.obnozo.labimage.core.model.datamodelMetadata.impl.DatamodelMetadataPackageImpl;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import com.obnozo.labimage.core.model.datamodelProject.Folder;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.datamodelProject.ProjectStatus;
import com.obnozo.labimage.core.model.datamodelProject.ShapeType;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class DatamodelProjectPackageImpl extends EPackageImpl implements DatamodelProjectPackage {
	/**
	 * These stay null until createPackageContents fills them. Before that, the class getters
	 * return null and the feature getters throw NullPointerException.
	 */
	private EClass folderEClass = null;

	private EClass projectEClass = null;

	private EClass areaEClass = null;

	private EClass coordinateEClass = null;

	private EEnum projectStatusEEnum = null;

	private EEnum shapeTypeEEnum = null;

	/**
	 * Private, so instances come only from init; the namespace URI and the factory's eINSTANCE are
	 * handed to the EPackageImpl constructor.
	 */
	private DatamodelProjectPackageImpl() {
		super(eNS_URI, DatamodelProjectFactory.eINSTANCE);
	}

	/**
	 * Static guard shared by every call to init during the life of the class.
	 */
	private static boolean isInited = false;

	public static DatamodelProjectPackage init() {
		// Once the flag is set, init builds nothing and returns whatever the registry holds under
		// eNS_URI.
		if (isInited) return (DatamodelProjectPackage)EPackage.Registry.INSTANCE.getEPackage(DatamodelProjectPackage.eNS_URI);

		// Obtain or create and register package
		DatamodelProjectPackageImpl theDatamodelProjectPackage = (DatamodelProjectPackageImpl)(EPackage.Registry.INSTANCE.get(eNS_URI) instanceof DatamodelProjectPackageImpl ? EPackage.Registry.INSTANCE.get(eNS_URI) : new DatamodelProjectPackageImpl());

		// The flag is raised before the dependent packages below are fetched, so any init call
		// made while they load returns early instead of starting a second build.
		isInited = true;

		// Obtain or create and register interdependencies
		DatamodelBasicsPackageImpl theDatamodelBasicsPackage = (DatamodelBasicsPackageImpl)(EPackage.Registry.INSTANCE.getEPackage(DatamodelBasicsPackage.eNS_URI) instanceof DatamodelBasicsPackageImpl ? EPackage.Registry.INSTANCE.getEPackage(DatamodelBasicsPackage.eNS_URI) : DatamodelBasicsPackage.eINSTANCE);
		// Each dependency is taken from the registry when the registry already holds its
		// implementation class; otherwise it comes from the interface's eINSTANCE.
		DatamodelCalibrationPackageImpl theDatamodelCalibrationPackage = (DatamodelCalibrationPackageImpl)(EPackage.Registry.INSTANCE.getEPackage(DatamodelCalibrationPackage.eNS_URI) instanceof DatamodelCalibrationPackageImpl ? EPackage.Registry.INSTANCE.getEPackage(DatamodelCalibrationPackage.eNS_URI) : DatamodelCalibrationPackage.eINSTANCE);
		DatamodelDevicesPackageImpl theDatamodelDevicesPackage = (DatamodelDevicesPackageImpl)(EPackage.Registry.INSTANCE.getEPackage(DatamodelDevicesPackage.eNS_URI) instanceof DatamodelDevicesPackageImpl ? EPackage.Registry.INSTANCE.getEPackage(DatamodelDevicesPackage.eNS_URI) : DatamodelDevicesPackage.eINSTANCE);

		// Create package meta-data objects
		theDatamodelProjectPackage.createPackageContents();
		theDatamodelBasicsPackage.createPackageContents();
		theDatamodelCalibrationPackage.createPackageContents();
		theDatamodelDevicesPackage.createPackageContents();

		// Initialize created meta-data
		theDatamodelProjectPackage.initializePackageContents();
		// All four packages are created above before any of them is initialized, because
		// initialization links features to classes of the other packages. The isCreated and
		// isInitialized flags make repeated calls on the same package return at once.
		theDatamodelBasicsPackage.initializePackageContents();
		theDatamodelCalibrationPackage.initializePackageContents();
		theDatamodelDevicesPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theDatamodelProjectPackage.freeze();

		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put(DatamodelProjectPackage.eNS_URI, theDatamodelProjectPackage);
		// The package is now frozen, so its metadata can no longer change, and the registry maps
		// eNS_URI to it; later init calls hand back this same object.
		return theDatamodelProjectPackage;
	}

	public EClass getFolder() {
		return folderEClass;
	}

	public EClass getProject() {
		return projectEClass;
	}

	public EClass getArea() {
		return areaEClass;
	}

	public EClass getCoordinate() {
		return coordinateEClass;
	}

	/**
	 * Features are fetched by their index in the class's feature list, which follows the order in
	 * createPackageContents; Folder's name is index 0.
	 */
	public EAttribute getFolder_Name() {
		return (EAttribute)folderEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Project's indexes follow its creation order: id 0, dateCreate 1, dateChanged 2, status 3 and
	 * so on, with templateClones at 15. Reordering the create calls would shift every accessor.
	 */
	public EAttribute getProject_Id() {
		return (EAttribute)projectEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getProject_DateCreate() {
		return (EAttribute)projectEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getProject_DateChanged() {
		return (EAttribute)projectEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getProject_Status() {
		return (EAttribute)projectEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getProject_Comments() {
		return (EAttribute)projectEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getProject_Type() {
		return (EAttribute)projectEClass.getEStructuralFeatures().get(5);
	}

	/**
	 * The cast to EAttribute or EReference also depends on that order: areas is the reference at
	 * index 6 among attributes, and a mismatch throws ClassCastException.
	 */
	public EReference getProject_Areas() {
		return (EReference)projectEClass.getEStructuralFeatures().get(6);
	}

	public EAttribute getProject_Name() {
		return (EAttribute)projectEClass.getEStructuralFeatures().get(7);
	}

	public EAttribute getProject_DiagramID() {
		return (EAttribute)projectEClass.getEStructuralFeatures().get(8);
	}

	public EAttribute getProject_LastWorkflow() {
		return (EAttribute)projectEClass.getEStructuralFeatures().get(9);
	}

	public EAttribute getProject_Path() {
		return (EAttribute)projectEClass.getEStructuralFeatures().get(10);
	}

	public EReference getProject_ImageStack() {
		return (EReference)projectEClass.getEStructuralFeatures().get(11);
	}

	public EAttribute getProject_UserCreate() {
		return (EAttribute)projectEClass.getEStructuralFeatures().get(12);
	}

	public EAttribute getProject_UserChanged() {
		return (EAttribute)projectEClass.getEStructuralFeatures().get(13);
	}

	public EAttribute getProject_UserCurrent() {
		return (EAttribute)projectEClass.getEStructuralFeatures().get(14);
	}

	public EReference getProject_TemplateClones() {
		return (EReference)projectEClass.getEStructuralFeatures().get(15);
	}

	/**
	 * Area's indexes are level 0, children 1, name 2, coordinates 3, shapeType 4, comment 5 and
	 * metadataset 6.
	 */
	public EAttribute getArea_Level() {
		return (EAttribute)areaEClass.getEStructuralFeatures().get(0);
	}

	public EReference getArea_Children() {
		return (EReference)areaEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getArea_Name() {
		return (EAttribute)areaEClass.getEStructuralFeatures().get(2);
	}

	public EReference getArea_Coordinates() {
		return (EReference)areaEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getArea_ShapeType() {
		return (EAttribute)areaEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getArea_Comment() {
		return (EAttribute)areaEClass.getEStructuralFeatures().get(5);
	}

	public EReference getArea_Metadataset() {
		return (EReference)areaEClass.getEStructuralFeatures().get(6);
	}

	/**
	 * Coordinate's indexes are x 0, y 1, z 2 and t 3, the same IDs that CoordinateImpl uses in its
	 * reflective methods.
	 */
	public EAttribute getCoordinate_X() {
		return (EAttribute)coordinateEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getCoordinate_Y() {
		return (EAttribute)coordinateEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getCoordinate_Z() {
		return (EAttribute)coordinateEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getCoordinate_T() {
		return (EAttribute)coordinateEClass.getEStructuralFeatures().get(3);
	}

	public EEnum getProjectStatus() {
		return projectStatusEEnum;
	}

	public EEnum getShapeType() {
		return shapeTypeEEnum;
	}

	/**
	 * Casts the factory passed to the constructor back to the project factory type.
	 */
	public DatamodelProjectFactory getDatamodelProjectFactory() {
		return (DatamodelProjectFactory)getEFactoryInstance();
	}

	/**
	 * Instance guard, so the classes and features are built only once per package object.
	 */
	private boolean isCreated = false;

	public void createPackageContents() {
		if (isCreated) return;
		isCreated = true;

		// Create classes and their features
		folderEClass = createEClass(FOLDER);
		projectEClass = createEClass(PROJECT);
		areaEClass = createEClass(AREA);
		coordinateEClass = createEClass(COORDINATE);
		// Each createEAttribute or createEReference appends a feature with the given ID to its
		// class. The order of these calls fixes the indexes read by the getClass_Feature accessors
		// above.
		createEAttribute(folderEClass, FOLDER__NAME);
		createEAttribute(projectEClass, PROJECT__ID);
		createEAttribute(projectEClass, PROJECT__DATE_CREATE);
		createEAttribute(projectEClass, PROJECT__DATE_CHANGED);
		createEAttribute(projectEClass, PROJECT__STATUS);
		createEAttribute(projectEClass, PROJECT__COMMENTS);
		createEAttribute(projectEClass, PROJECT__TYPE);
		createEReference(projectEClass, PROJECT__AREAS);
		createEAttribute(projectEClass, PROJECT__NAME);
		createEAttribute(projectEClass, PROJECT__DIAGRAM_ID);
		createEAttribute(projectEClass, PROJECT__LAST_WORKFLOW);
		createEAttribute(projectEClass, PROJECT__PATH);
		createEReference(projectEClass, PROJECT__IMAGE_STACK);
		createEAttribute(projectEClass, PROJECT__USER_CREATE);
		createEAttribute(projectEClass, PROJECT__USER_CHANGED);
		createEAttribute(projectEClass, PROJECT__USER_CURRENT);
		createEReference(projectEClass, PROJECT__TEMPLATE_CLONES);
		createEAttribute(areaEClass, AREA__LEVEL);
		createEReference(areaEClass, AREA__CHILDREN);
		createEAttribute(areaEClass, AREA__NAME);
		createEReference(areaEClass, AREA__COORDINATES);
		createEAttribute(areaEClass, AREA__SHAPE_TYPE);
		createEAttribute(areaEClass, AREA__COMMENT);
		createEReference(areaEClass, AREA__METADATASET);
		createEAttribute(coordinateEClass, COORDINATE__X);
		createEAttribute(coordinateEClass, COORDINATE__Y);
		createEAttribute(coordinateEClass, COORDINATE__Z);
		createEAttribute(coordinateEClass, COORDINATE__T);
		// The enums are created here without literals; their literals are added in
		// initializePackageContents.
		projectStatusEEnum = createEEnum(PROJECT_STATUS);
		shapeTypeEEnum = createEEnum(SHAPE_TYPE);
	}

	/**
	 * Separate guard for the second pass, so initialization runs once even if it is called again.
	 */
	private boolean isInitialized = false;

	public void initializePackageContents() {
		if (isInitialized) return;
		isInitialized = true;

		// Initialize package
		setName(eNAME);
		// The name, prefix and namespace URI come from the interface constants; the registry and
		// serialized documents identify the package by its namespace URI.
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);

		// Obtain other dependent packages
		DatamodelDevicesPackage theDatamodelDevicesPackage = (DatamodelDevicesPackage)EPackage.Registry.INSTANCE.getEPackage(DatamodelDevicesPackage.eNS_URI);
		// The devices package is read from the registry only. The metadata package falls back to
		// its eINSTANCE when the registry does not hold its implementation class.
		DatamodelMetadataPackage theDatamodelMetadataPackage = (DatamodelMetadataPackage)(EPackage.Registry.INSTANCE.getEPackage(DatamodelMetadataPackage.eNS_URI) instanceof DatamodelMetadataPackageImpl ? EPackage.Registry.INSTANCE.getEPackage(DatamodelMetadataPackage.eNS_URI) : DatamodelMetadataPackage.eINSTANCE);

		// Initialize classes and features; add operations and parameters
		initEClass(folderEClass, Folder.class, "Folder", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Each initEAttribute sets the feature's type, name, default literal and bounds. Lower
		// bound 0 and upper bound 1 make it an optional single value, and the flags mark it
		// stored, changeable, not unsettable and not an ID.
		initEAttribute(getFolder_Name(), ecorePackage.getEString(), "name", null, 0, 1, Folder.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(projectEClass, Project.class, "Project", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getProject_Id(), ecorePackage.getELong(), "id", null, 0, 1, Project.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProject_DateCreate(), ecorePackage.getEDate(), "dateCreate", null, 0, 1, Project.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProject_DateChanged(), ecorePackage.getEDate(), "dateChanged", null, 0, 1, Project.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// status is typed by this package's ProjectStatus enum and defaults to the literal
		// IN_PROGRESS; apart from lastWorkflow's "defaultWorkflow", every other attribute has a
		// null default literal.
		initEAttribute(getProject_Status(), this.getProjectStatus(), "status", "IN_PROGRESS", 0, 1, Project.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProject_Comments(), ecorePackage.getEString(), "comments", null, 0, 1, Project.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProject_Type(), ecorePackage.getEString(), "type", null, 0, 1, Project.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Upper bound -1 makes areas many-valued. IS_COMPOSITE makes the project contain its
		// areas, so each area has one container and adding it elsewhere moves it. The
		// !IS_RESOLVE_PROXIES flag means contained objects are not resolved as proxies.
		initEReference(getProject_Areas(), this.getArea(), null, "areas", null, 0, -1, Project.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProject_Name(), ecorePackage.getEString(), "name", null, 0, 1, Project.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProject_DiagramID(), ecorePackage.getELong(), "diagramID", null, 0, 1, Project.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProject_LastWorkflow(), ecorePackage.getEString(), "lastWorkflow", "defaultWorkflow", 0, 1, Project.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProject_Path(), ecorePackage.getEString(), "path", null, 0, 1, Project.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// imageStack and templateClones likewise contain objects whose classes belong to the
		// devices and metadata packages, so those classes must already exist when this runs.
		initEReference(getProject_ImageStack(), theDatamodelDevicesPackage.getExtendedImage(), null, "imageStack", null, 0, -1, Project.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProject_UserCreate(), ecorePackage.getEString(), "userCreate", null, 0, 1, Project.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProject_UserChanged(), ecorePackage.getEString(), "userChanged", null, 0, 1, Project.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProject_UserCurrent(), ecorePackage.getEString(), "userCurrent", null, 0, 1, Project.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getProject_TemplateClones(), theDatamodelMetadataPackage.getMetadataTemplate(), null, "templateClones", null, 0, -1, Project.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(areaEClass, Area.class, "Area", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getArea_Level(), ecorePackage.getEInt(), "level", null, 0, 1, Area.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// children is a containment from Area to Area, so areas form a tree under their project.
		initEReference(getArea_Children(), this.getArea(), null, "children", null, 0, -1, Area.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getArea_Name(), ecorePackage.getEString(), "name", null, 0, 1, Area.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Coordinates are owned by their area and kept in insertion order.
		initEReference(getArea_Coordinates(), this.getCoordinate(), null, "coordinates", null, 0, -1, Area.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getArea_ShapeType(), ecorePackage.getEInt(), "shapeType", null, 0, 1, Area.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getArea_Comment(), ecorePackage.getEString(), "comment", null, 0, 1, Area.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getArea_Metadataset(), theDatamodelMetadataPackage.getMetadata(), null, "metadataset", null, 0, -1, Area.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(coordinateEClass, Coordinate.class, "Coordinate", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// The four components are ints with no default literal, which matches the 0 defaults of
		// the fields in CoordinateImpl.
		initEAttribute(getCoordinate_X(), ecorePackage.getEInt(), "x", null, 0, 1, Coordinate.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCoordinate_Y(), ecorePackage.getEInt(), "y", null, 0, 1, Coordinate.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCoordinate_Z(), ecorePackage.getEInt(), "z", null, 0, 1, Coordinate.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCoordinate_T(), ecorePackage.getEInt(), "t", null, 0, 1, Coordinate.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Initialize enums and add enum literals
		initEEnum(projectStatusEEnum, ProjectStatus.class, "ProjectStatus");
		// Literals are added in the order in which the EEnum will list them.
		addEEnumLiteral(projectStatusEEnum, ProjectStatus.IN_PROGRESS);
		addEEnumLiteral(projectStatusEEnum, ProjectStatus.APPROVED);
		addEEnumLiteral(projectStatusEEnum, ProjectStatus.INAKTIV);
		addEEnumLiteral(projectStatusEEnum, ProjectStatus.IN_USE);
		initEEnum(shapeTypeEEnum, ShapeType.class, "ShapeType");
		addEEnumLiteral(shapeTypeEEnum, ShapeType.RECTANGLE);
		addEEnumLiteral(shapeTypeEEnum, ShapeType.ELLIPSE);
		addEEnumLiteral(shapeTypeEEnum, ShapeType.POLYGON);
		addEEnumLiteral(shapeTypeEEnum, ShapeType.POLYLINE);

		// Create resource
		createResource(eNS_URI);
	}

} //DatamodelProjectPackageImpl
