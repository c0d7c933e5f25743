package com.obnozo.labimage.core.model.datamodelBasics.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntry;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntryMapping;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntryTextSubstitution;
import com.obnozo.labimage.core.model.datamodelBasics.LimsTransfer;
import com.obnozo.labimage.core.model.datamodelBasics.LimsTransferType;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueDouble;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueLong;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueObject;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueStringLarge;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage;
import com.obnozo.labimage.core.model.datamodelCalibration.impl.DatamodelCalibrationPackageImpl;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesPackage;
import com.obnozo.labimage.core.model.datamodelDevices.impl.DatamodelDevicesPackageImpl;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import com.obnozo.labimage.core.model.datamodelProject.impl.DatamodelProjectPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model <b>Package</b>.
 * <!-- end-user-doc -->
 */
public class DatamodelBasicsPackageImpl extends EPackageImpl implements DatamodelBasicsPackage {
	private EClass settingEClass = null;

	private EClass settingValueEClass = null;

	private EClass settingValueStringEClass = null;

	private EClass settingValueStringLargeEClass = null;

	private EClass settingValueIntEClass = null;

	private EClass settingValueDoubleEClass = null;

	private EClass settingValueBooleanEClass = null;

	private EClass settingValueLongEClass = null;

	private EClass settingValueObjectEClass = null;

	private EClass imgEClass = null;

	private EClass limsTransferEClass = null;

	private EClass limsEntryMappingEClass = null;

	private EClass limsEntryEClass = null;

	private EClass limsEntryTextSubstitutionEClass = null;

	private EEnum limsTransferTypeEEnum = null;

	/**
	 * Creates an instance of the model <b>Package</b> for the package URI value.
	 * <p>Note: the correct way to create the package is via the static
	 * factory method {@link #init init()}, which also performs
	 * initialization of the package, or returns the registered package,
	 * if one already exists.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see org.eclipse.emf.ecore.EPackage.Registry
	 * @see #init()
	 */
	private DatamodelBasicsPackageImpl() {
		super("http://www.obnozo.com/labimage/basics/400", DatamodelBasicsFactory.eINSTANCE);
	}

	private static boolean isInited = false;

	/**
	 * Creates, registers, and initializes the <b>Package</b> for this model,
	 * together with the packages it depends upon.
	 * Returns the registered package if it was already initialized.
	 */
	public static DatamodelBasicsPackage init() {
		if (isInited) return (DatamodelBasicsPackage)EPackage.Registry.INSTANCE.getEPackage("http://www.obnozo.com/labimage/basics/400");

		// Obtain or create and register package
		DatamodelBasicsPackageImpl theDatamodelBasicsPackage = (DatamodelBasicsPackageImpl)(EPackage.Registry.INSTANCE.get("http://www.obnozo.com/labimage/basics/400") instanceof DatamodelBasicsPackageImpl ? EPackage.Registry.INSTANCE.get("http://www.obnozo.com/labimage/basics/400") : new DatamodelBasicsPackageImpl());

		isInited = true;

		// Obtain or create and register interdependencies
		DatamodelCalibrationPackageImpl theDatamodelCalibrationPackage = (DatamodelCalibrationPackageImpl)(EPackage.Registry.INSTANCE.getEPackage("http://www.obnozo.com/labimage/calibration/400") instanceof DatamodelCalibrationPackageImpl ? EPackage.Registry.INSTANCE.getEPackage("http://www.obnozo.com/labimage/calibration/400") : DatamodelCalibrationPackage.eINSTANCE);
		DatamodelDevicesPackageImpl theDatamodelDevicesPackage = (DatamodelDevicesPackageImpl)(EPackage.Registry.INSTANCE.getEPackage("http://www.obnozo.com/labimage/devices/400") instanceof DatamodelDevicesPackageImpl ? EPackage.Registry.INSTANCE.getEPackage("http://www.obnozo.com/labimage/devices/400") : DatamodelDevicesPackage.eINSTANCE);
		DatamodelProjectPackageImpl theDatamodelProjectPackage = (DatamodelProjectPackageImpl)(EPackage.Registry.INSTANCE.getEPackage("http://www.obnozo.com/labimage/project/400") instanceof DatamodelProjectPackageImpl ? EPackage.Registry.INSTANCE.getEPackage("http://www.obnozo.com/labimage/project/400") : DatamodelProjectPackage.eINSTANCE);

		// Create package meta-data objects
		theDatamodelBasicsPackage.createPackageContents();
		theDatamodelCalibrationPackage.createPackageContents();
		theDatamodelDevicesPackage.createPackageContents();
		theDatamodelProjectPackage.createPackageContents();

		// Initialize created meta-data
		theDatamodelBasicsPackage.initializePackageContents();
		theDatamodelCalibrationPackage.initializePackageContents();
		theDatamodelDevicesPackage.initializePackageContents();
		theDatamodelProjectPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theDatamodelBasicsPackage.freeze();

		EPackage.Registry.INSTANCE.put("http://www.obnozo.com/labimage/basics/400", theDatamodelBasicsPackage);
		return theDatamodelBasicsPackage;
	}
	
	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EClass getSetting() {
		return settingEClass;
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EAttribute getSetting_Key() {
		return (EAttribute)settingEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EReference getSetting_Value() {
		return (EReference)settingEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EClass getSettingValue() {
		return settingValueEClass;
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EClass getSettingValueString() {
		return settingValueStringEClass;
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EAttribute getSettingValueString_ValueString() {
		return (EAttribute)settingValueStringEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EClass getSettingValueStringLarge() {
		return settingValueStringLargeEClass;
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EAttribute getSettingValueStringLarge_ValueStringLarge() {
		return (EAttribute)settingValueStringLargeEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EClass getSettingValueInt() {
		return settingValueIntEClass;
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EAttribute getSettingValueInt_ValueInt() {
		return (EAttribute)settingValueIntEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EClass getSettingValueDouble() {
		return settingValueDoubleEClass;
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EAttribute getSettingValueDouble_ValueDouble() {
		return (EAttribute)settingValueDoubleEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EClass getSettingValueBoolean() {
		return settingValueBooleanEClass;
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EAttribute getSettingValueBoolean_ValueBoolean() {
		return (EAttribute)settingValueBooleanEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EClass getSettingValueLong() {
		return settingValueLongEClass;
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EAttribute getSettingValueLong_ValueLong() {
		return (EAttribute)settingValueLongEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EClass getSettingValueObject() {
		return settingValueObjectEClass;
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EAttribute getSettingValueObject_ValueObject() {
		return (EAttribute)settingValueObjectEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EClass getImg() {
		return imgEClass;
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EAttribute getImg_Bytes() {
		return (EAttribute)imgEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EClass getLimsTransfer() {
		return limsTransferEClass;
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EReference getLimsTransfer_LimsEntryMappings() {
		return (EReference)limsTransferEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EAttribute getLimsTransfer_Path() {
		return (EAttribute)limsTransferEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EAttribute getLimsTransfer_Separator() {
		return (EAttribute)limsTransferEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EAttribute getLimsTransfer_Type() {
		return (EAttribute)limsTransferEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EAttribute getLimsTransfer_LimsEntryNames() {
		return (EAttribute)limsTransferEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EClass getLimsEntryMapping() {
		return limsEntryMappingEClass;
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EReference getLimsEntryMapping_Substitutions() {
		return (EReference)limsEntryMappingEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EReference getLimsEntryMapping_EntryLims() {
		return (EReference)limsEntryMappingEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EReference getLimsEntryMapping_EntryApp() {
		return (EReference)limsEntryMappingEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EAttribute getLimsEntryMapping_Script() {
		return (EAttribute)limsEntryMappingEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EClass getLimsEntry() {
		return limsEntryEClass;
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EAttribute getLimsEntry_Index() {
		return (EAttribute)limsEntryEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EAttribute getLimsEntry_Name() {
		return (EAttribute)limsEntryEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EAttribute getLimsEntry_Id() {
		return (EAttribute)limsEntryEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EClass getLimsEntryTextSubstitution() {
		return limsEntryTextSubstitutionEClass;
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EAttribute getLimsEntryTextSubstitution_Term() {
		return (EAttribute)limsEntryTextSubstitutionEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EAttribute getLimsEntryTextSubstitution_Substitute() {
		return (EAttribute)limsEntryTextSubstitutionEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public EEnum getLimsTransferType() {
		return limsTransferTypeEEnum;
	}

	/**
	 * {@inheritDoc}
	 * @generated
	 */	@Override
	public DatamodelBasicsFactory getDatamodelBasicsFactory() {
		return (DatamodelBasicsFactory)getEFactoryInstance();
	}

	private boolean isCreated = false;

	/**
	 * Creates the meta-model objects for the package. This method is
	 * guarded to have no affect on any invocation but its first.
	 */
	public void createPackageContents() {
		if (isCreated) return;
		isCreated = true;

		// Create classes and their features
		settingEClass = createEClass(0);
		createEAttribute(settingEClass, 0);
		createEReference(settingEClass, 1);

		settingValueEClass = createEClass(1);

		settingValueStringEClass = createEClass(2);
		createEAttribute(settingValueStringEClass, 0);

		settingValueStringLargeEClass = createEClass(3);
		createEAttribute(settingValueStringLargeEClass, 0);

		settingValueIntEClass = createEClass(4);
		createEAttribute(settingValueIntEClass, 0);

		settingValueDoubleEClass = createEClass(5);
		createEAttribute(settingValueDoubleEClass, 0);

		settingValueBooleanEClass = createEClass(6);
		createEAttribute(settingValueBooleanEClass, 0);

		settingValueLongEClass = createEClass(7);
		createEAttribute(settingValueLongEClass, 0);

		settingValueObjectEClass = createEClass(8);
		createEAttribute(settingValueObjectEClass, 0);

		imgEClass = createEClass(9);
		createEAttribute(imgEClass, 0);

		limsTransferEClass = createEClass(10);
		createEReference(limsTransferEClass, 0);
		createEAttribute(limsTransferEClass, 1);
		createEAttribute(limsTransferEClass, 2);
		createEAttribute(limsTransferEClass, 3);
		createEAttribute(limsTransferEClass, 4);

		limsEntryMappingEClass = createEClass(11);
		createEReference(limsEntryMappingEClass, 0);
		createEReference(limsEntryMappingEClass, 1);
		createEReference(limsEntryMappingEClass, 2);
		createEAttribute(limsEntryMappingEClass, 3);

		limsEntryEClass = createEClass(12);
		createEAttribute(limsEntryEClass, 0);
		createEAttribute(limsEntryEClass, 1);
		createEAttribute(limsEntryEClass, 2);

		limsEntryTextSubstitutionEClass = createEClass(13);
		createEAttribute(limsEntryTextSubstitutionEClass, 0);
		createEAttribute(limsEntryTextSubstitutionEClass, 1);

		// Create enums
		limsTransferTypeEEnum = createEEnum(14);
	}

	private boolean isInitialized = false;

	/**
	 * Completes the initialization of the package and its meta-model. This
	 * method is guarded to have no affect on any invocation but its first.
	 */
	public void initializePackageContents() {
		if (isInitialized) return;
		isInitialized = true;

		// Initialize package
		setName("datamodelBasics");
		setNsPrefix("labimage");
		setNsURI("http://www.obnozo.com/labimage/basics/400");

		// Add supertypes to classes
		settingValueStringEClass.getESuperTypes().add(this.getSettingValue());
		settingValueStringLargeEClass.getESuperTypes().add(this.getSettingValue());
		settingValueIntEClass.getESuperTypes().add(this.getSettingValue());
		settingValueDoubleEClass.getESuperTypes().add(this.getSettingValue());
		settingValueBooleanEClass.getESuperTypes().add(this.getSettingValue());
		settingValueLongEClass.getESuperTypes().add(this.getSettingValue());
		settingValueObjectEClass.getESuperTypes().add(this.getSettingValue());

		// Initialize classes, features, and operations; add parameters
		initEClass(settingEClass, Setting.class, "Setting", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getSetting_Key(), ecorePackage.getEString(), "key", null, 0, 1, Setting.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getSetting_Value(), this.getSettingValue(), null, "value", null, 0, 1, Setting.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(settingValueEClass, SettingValue.class, "SettingValue", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(settingValueStringEClass, SettingValueString.class, "SettingValueString", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getSettingValueString_ValueString(), ecorePackage.getEString(), "valueString", null, 0, 1, SettingValueString.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(settingValueStringLargeEClass, SettingValueStringLarge.class, "SettingValueStringLarge", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getSettingValueStringLarge_ValueStringLarge(), ecorePackage.getEString(), "valueStringLarge", null, 0, 1, SettingValueStringLarge.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(settingValueIntEClass, SettingValueInt.class, "SettingValueInt", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getSettingValueInt_ValueInt(), ecorePackage.getEInt(), "valueInt", null, 0, 1, SettingValueInt.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(settingValueDoubleEClass, SettingValueDouble.class, "SettingValueDouble", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getSettingValueDouble_ValueDouble(), ecorePackage.getEDouble(), "valueDouble", null, 0, 1, SettingValueDouble.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(settingValueBooleanEClass, SettingValueBoolean.class, "SettingValueBoolean", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getSettingValueBoolean_ValueBoolean(), ecorePackage.getEBoolean(), "valueBoolean", null, 0, 1, SettingValueBoolean.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(settingValueLongEClass, SettingValueLong.class, "SettingValueLong", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getSettingValueLong_ValueLong(), ecorePackage.getELong(), "valueLong", null, 0, 1, SettingValueLong.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(settingValueObjectEClass, SettingValueObject.class, "SettingValueObject", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getSettingValueObject_ValueObject(), ecorePackage.getEJavaObject(), "valueObject", null, 0, 1, SettingValueObject.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(imgEClass, Img.class, "Img", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getImg_Bytes(), ecorePackage.getEByteArray(), "bytes", null, 0, 1, Img.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(limsTransferEClass, LimsTransfer.class, "LimsTransfer", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getLimsTransfer_LimsEntryMappings(), this.getLimsEntryMapping(), null, "limsEntryMappings", null, 0, -1, LimsTransfer.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getLimsTransfer_Path(), ecorePackage.getEString(), "path", null, 0, 1, LimsTransfer.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getLimsTransfer_Separator(), ecorePackage.getEChar(), "separator", null, 0, 1, LimsTransfer.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getLimsTransfer_Type(), this.getLimsTransferType(), "type", null, 1, 1, LimsTransfer.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getLimsTransfer_LimsEntryNames(), ecorePackage.getEString(), "limsEntryNames", null, 0, -1, LimsTransfer.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(limsEntryMappingEClass, LimsEntryMapping.class, "LimsEntryMapping", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getLimsEntryMapping_Substitutions(), this.getLimsEntryTextSubstitution(), null, "substitutions", null, 0, -1, LimsEntryMapping.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getLimsEntryMapping_EntryLims(), this.getLimsEntry(), null, "entryLims", null, 0, 1, LimsEntryMapping.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getLimsEntryMapping_EntryApp(), this.getLimsEntry(), null, "entryApp", null, 0, 1, LimsEntryMapping.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getLimsEntryMapping_Script(), ecorePackage.getEString(), "script", null, 0, 1, LimsEntryMapping.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(limsEntryEClass, LimsEntry.class, "LimsEntry", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getLimsEntry_Index(), ecorePackage.getEInt(), "index", null, 0, 1, LimsEntry.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getLimsEntry_Name(), ecorePackage.getEString(), "name", null, 0, 1, LimsEntry.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getLimsEntry_Id(), ecorePackage.getEString(), "id", null, 0, 1, LimsEntry.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(limsEntryTextSubstitutionEClass, LimsEntryTextSubstitution.class, "LimsEntryTextSubstitution", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getLimsEntryTextSubstitution_Term(), ecorePackage.getEString(), "term", null, 0, 1, LimsEntryTextSubstitution.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getLimsEntryTextSubstitution_Substitute(), ecorePackage.getEString(), "substitute", null, 0, 1, LimsEntryTextSubstitution.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Initialize enums and add enum literals
		initEEnum(limsTransferTypeEEnum, LimsTransferType.class, "LimsTransferType");
		addEEnumLiteral(limsTransferTypeEEnum, LimsTransferType.EXPORT);
		addEEnumLiteral(limsTransferTypeEEnum, LimsTransferType.IMPORT);

		// Create resource
		createResource("http://www.obnozo.com/labimage/basics/400");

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
		  (getSettingValueStringLarge_ValueStringLarge(), 
		   source, 
		   new String[] {
			 "value", "@Column(length=1000000)"
		   });		
		addAnnotation
		  (getImg_Bytes(), 
		   source, 
		   new String[] {
			 "value", "@Lob\r@Column(length=2147483647)"
		   });		
		addAnnotation
		  (getLimsEntryMapping_Script(), 
		   source, 
		   new String[] {
			 "value", "@Column(length=10000)"
		   });
	}

} //DatamodelBasicsPackageImpl
