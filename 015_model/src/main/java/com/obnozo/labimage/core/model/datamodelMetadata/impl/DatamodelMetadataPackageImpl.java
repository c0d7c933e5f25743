/*
 * Builds and registers the runtime Ecore description of the metadata model: four classes, their
 * attributes and references, and one enum. init() is the entry point. It gets a single package
 * instance and calls createPackageContents() to make the bare classes and features. It then makes
 * sure the basics package is loaded, and calls initializePackageContents() to fill in names,
 * types, bounds and the one supertype before it freezes and registers the package. The feature
 * getters find features by position, so they depend on the order in which createPackageContents()
 * adds them, and each build phase has its own flag so a repeated call returns early.
 */
package com.obnozo.labimage.core.model.datamodelMetadata.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataFactory;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataPackage;
import com.obnozo.labimage.core.model.datamodelMetadata.Metadata;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataQuery;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataType;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class DatamodelMetadataPackageImpl extends EPackageImpl implements DatamodelMetadataPackage {
	/**
	 * Meta-objects filled in by createPackageContents(); they stay null until then, so every
	 * getter below returns null (or throws, for the feature getters) if called earlier.
	 */
	private EClass metadataTemplateEClass = null;

	private EClass metadataFieldEClass = null;

	private EClass metadataEClass = null;

	private EClass metadataQueryEClass = null;

	private EEnum metadataTypeEEnum = null;

	/**
	 * Private, so instances come only from init(), which passes the namespace URI and the factory
	 * singleton to the Ecore base class.
	 */
	private DatamodelMetadataPackageImpl() {
		super(eNS_URI, DatamodelMetadataFactory.eINSTANCE);
	}

	/**
	 * Static and set once; every later init() call skips all work and returns whatever the global
	 * registry holds under the namespace URI.
	 */
	private static boolean isInited = false;

	/**
	 * Returns the one metadata package, creating it on first call. A registry entry that is
	 * already an instance of this class is reused; anything else found there, such as a lazy
	 * descriptor, is replaced by a new instance.
	 */
	public static DatamodelMetadataPackage init() {
		if (isInited) return (DatamodelMetadataPackage)EPackage.Registry.INSTANCE.getEPackage(DatamodelMetadataPackage.eNS_URI);

		// Obtain or create and register package
		DatamodelMetadataPackageImpl theDatamodelMetadataPackage = (DatamodelMetadataPackageImpl)(EPackage.Registry.INSTANCE.get(eNS_URI) instanceof DatamodelMetadataPackageImpl ? EPackage.Registry.INSTANCE.get(eNS_URI) : new DatamodelMetadataPackageImpl());

		// Raised before any nested package initialization, so a call back into init() from the
		// basics package returns early instead of building a second metadata package.
		isInited = true;

		// Create package meta-data objects before the basics package is initialized: its
		// initialization also initializes the project package, which links to these classes
		theDatamodelMetadataPackage.createPackageContents();

		// Initialize simple dependencies
		if (!(EPackage.Registry.INSTANCE.getEPackage(DatamodelBasicsPackage.eNS_URI) instanceof DatamodelBasicsPackage)) {
			// Reading eINSTANCE makes the basics package interface initialize and register itself,
			// which initializePackageContents() needs when it looks that package up in the
			// registry.
			DatamodelBasicsPackage.eINSTANCE.eClass();
		}

		// Initialize created meta-data
		theDatamodelMetadataPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theDatamodelMetadataPackage.freeze();

		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put(DatamodelMetadataPackage.eNS_URI, theDatamodelMetadataPackage);
		return theDatamodelMetadataPackage;
	}

	public EClass getMetadataTemplate() {
		return metadataTemplateEClass;
	}

	public EClass getMetadataField() {
		return metadataFieldEClass;
	}

	public EClass getMetadata() {
		return metadataEClass;
	}

	public EClass getMetadataQuery() {
		return metadataQueryEClass;
	}

	public EAttribute getMetadataTemplate_Id() {
		// Features are found by position, so index 0 must match the first createEAttribute call
		// for this class; reordering the creation calls would make these getters return the wrong
		// feature or fail the cast.
		return (EAttribute)metadataTemplateEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getMetadataTemplate_Name() {
		return (EAttribute)metadataTemplateEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getMetadataTemplate_Description() {
		return (EAttribute)metadataTemplateEClass.getEStructuralFeatures().get(2);
	}

	public EReference getMetadataTemplate_Fields() {
		return (EReference)metadataTemplateEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getMetadataField_Name() {
		return (EAttribute)metadataFieldEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getMetadataField_Type() {
		return (EAttribute)metadataFieldEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getMetadataField_Requirement() {
		return (EAttribute)metadataFieldEClass.getEStructuralFeatures().get(2);
	}

	public EReference getMetadataField_Settings() {
		return (EReference)metadataFieldEClass.getEStructuralFeatures().get(3);
	}

	public EReference getMetadata_Field() {
		// Metadata starts with two references and has its attribute at index 2, so the casts here
		// differ from those of the other classes and must follow the creation order exactly.
		return (EReference)metadataEClass.getEStructuralFeatures().get(0);
	}

	public EReference getMetadata_Value() {
		return (EReference)metadataEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getMetadata_Default() {
		return (EAttribute)metadataEClass.getEStructuralFeatures().get(2);
	}

	public EEnum getMetadataType() {
		return metadataTypeEEnum;
	}

	public DatamodelMetadataFactory getDatamodelMetadataFactory() {
		// Returns the factory given to the constructor, typed as the metadata factory interface.
		return (DatamodelMetadataFactory)getEFactoryInstance();
	}

	/**
	 * Guards createPackageContents() so a second call does not add duplicate classes and features.
	 */
	private boolean isCreated = false;

	/**
	 * Creates bare classes, features and the enum, with IDs taken from the interface constants;
	 * names, types and bounds come later. Each createEAttribute or createEReference appends to its
	 * class's feature list, so the order here fixes the indices used by the getters above and the
	 * feature IDs used in the Impl classes.
	 */
	public void createPackageContents() {
		if (isCreated) return;
		isCreated = true;

		// Create classes and their features
		metadataTemplateEClass = createEClass(METADATA_TEMPLATE);
		metadataFieldEClass = createEClass(METADATA_FIELD);
		metadataEClass = createEClass(METADATA);
		metadataQueryEClass = createEClass(METADATA_QUERY);
		createEAttribute(metadataTemplateEClass, METADATA_TEMPLATE__ID);
		createEAttribute(metadataTemplateEClass, METADATA_TEMPLATE__NAME);
		createEAttribute(metadataTemplateEClass, METADATA_TEMPLATE__DESCRIPTION);
		createEReference(metadataTemplateEClass, METADATA_TEMPLATE__FIELDS);
		createEAttribute(metadataFieldEClass, METADATA_FIELD__NAME);
		createEAttribute(metadataFieldEClass, METADATA_FIELD__TYPE);
		createEAttribute(metadataFieldEClass, METADATA_FIELD__REQUIREMENT);
		createEReference(metadataFieldEClass, METADATA_FIELD__SETTINGS);
		createEReference(metadataEClass, METADATA__FIELD);
		createEReference(metadataEClass, METADATA__VALUE);
		createEAttribute(metadataEClass, METADATA__DEFAULT);
		metadataTypeEEnum = createEEnum(METADATA_TYPE);
	}

	private boolean isInitialized = false;

	/**
	 * Fills in the skeleton made by createPackageContents(), which must run first or the class
	 * fields are still null.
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

		// Add supertypes to classes
		metadataQueryEClass.getESuperTypes().add(this.getMetadataTemplate());

		// Initialize classes and features; add operations and parameters
		initEClass(metadataTemplateEClass, MetadataTemplate.class, "MetadataTemplate", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Each attribute here is optional and single-valued (bounds 0 and 1) and declares no
		// default literal.
		initEAttribute(getMetadataTemplate_Id(), ecorePackage.getEString(), "id", null, 0, 1, MetadataTemplate.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getMetadataTemplate_Name(), ecorePackage.getEString(), "name", null, 0, 1, MetadataTemplate.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getMetadataTemplate_Description(), ecorePackage.getEString(), "description", null, 0, 1, MetadataTemplate.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// An upper bound of -1 means unbounded, and IS_COMPOSITE makes fields a containment list,
		// so a MetadataField lives in at most one template.
		initEReference(getMetadataTemplate_Fields(), this.getMetadataField(), null, "fields", null, 0, -1, MetadataTemplate.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(metadataFieldEClass, MetadataField.class, "MetadataField", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getMetadataField_Name(), ecorePackage.getEString(), "name", null, 0, 1, MetadataField.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The type is stored as a plain int, not as the MetadataType enum declared below.
		initEAttribute(getMetadataField_Type(), ecorePackage.getEInt(), "type", null, 0, 1, MetadataField.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getMetadataField_Requirement(), ecorePackage.getEBoolean(), "requirement", null, 0, 1, MetadataField.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getMetadataField_Settings(), theDatamodelBasicsPackage.getSetting(), null, "settings", null, 0, -1, MetadataField.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(metadataEClass, Metadata.class, "Metadata", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Not composite and proxy-resolving: a Metadata points at a MetadataField owned elsewhere,
		// possibly in another resource, and MetadataImpl.getField() resolves it on access.
		initEReference(getMetadata_Field(), this.getMetadataField(), null, "field", null, 0, 1, Metadata.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Unlike field, value is contained, so each Metadata owns its SettingValue.
		initEReference(getMetadata_Value(), theDatamodelBasicsPackage.getSettingValue(), null, "value", null, 0, 1, Metadata.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getMetadata_Default(), ecorePackage.getEBoolean(), "default", null, 0, 1, Metadata.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(metadataQueryEClass, MetadataQuery.class, "MetadataQuery", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		// Initialize enums and add enum literals
		initEEnum(metadataTypeEEnum, MetadataType.class, "MetadataType");
		// Literals are added in this order, which fixes their position in the enum's literal list.
		addEEnumLiteral(metadataTypeEEnum, MetadataType.TEXT);
		addEEnumLiteral(metadataTypeEEnum, MetadataType.DATE);
		addEEnumLiteral(metadataTypeEEnum, MetadataType.INTEGER);
		addEEnumLiteral(metadataTypeEEnum, MetadataType.DOUBLE);
		addEEnumLiteral(metadataTypeEEnum, MetadataType.LIST);
		addEEnumLiteral(metadataTypeEEnum, MetadataType.BOOLEAN);

		// Create resource
		createResource(eNS_URI);
	}

} //DatamodelMetadataPackageImpl
