/*
 * Describes the settings and LIMS transfer model to EMF, plus the LimsTransferType enum. Each
 * model class has an EClass accessor, followed by accessors for that class's attributes and
 * references. The implementation classes number a class's features in the order listed here; for
 * example, LimsEntry's index, name and id are 0, 1 and 2, and LimsEntryMapping's substitutions,
 * entryLims, entryApp and script are 0 to 3. Literals holds the same EClass objects as constants,
 * which implementations such as LimsEntryImpl return from eStaticClass.
 */
package com.obnozo.labimage.core.model.datamodelBasics;

import com.obnozo.labimage.core.model.datamodelBasics.impl.DatamodelBasicsPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public interface DatamodelBasicsPackage extends EPackage {
	String eNAME = "datamodelBasics";

	/**
	 * Namespace URI and prefix under which EMF identifies this package's model elements.
	 */
	String eNS_URI = "http://www.obnozo.com/labimage/basics/400";

	String eNS_PREFIX = "labimage";

	/**
	 * Created once by DatamodelBasicsPackageImpl.init() on first use of the interface. Every
	 * constant in Literals below is read from it.
	 */
	DatamodelBasicsPackage eINSTANCE = DatamodelBasicsPackageImpl.init();


	EClass getSetting();

	EAttribute getSetting_Key();

	EReference getSetting_Value();

	EClass getSettingValue();

	EClass getSettingValueString();

	EAttribute getSettingValueString_ValueString();

	EClass getSettingValueStringLarge();

	EAttribute getSettingValueStringLarge_ValueStringLarge();

	EClass getSettingValueInt();

	EAttribute getSettingValueInt_ValueInt();

	EClass getSettingValueDouble();

	EAttribute getSettingValueDouble_ValueDouble();

	EClass getSettingValueBoolean();

	EAttribute getSettingValueBoolean_ValueBoolean();

	EClass getSettingValueLong();

	EAttribute getSettingValueLong_ValueLong();

	EClass getSettingValueObject();

	EAttribute getSettingValueObject_ValueObject();

	EClass getImg();

	EAttribute getImg_Bytes();

	EClass getLimsTransfer();

	EReference getLimsTransfer_LimsEntryMappings();

	EAttribute getLimsTransfer_Path();

	EAttribute getLimsTransfer_Separator();

	EAttribute getLimsTransfer_Type();

	EAttribute getLimsTransfer_LimsEntryNames();

	EClass getLimsEntryMapping();

	EReference getLimsEntryMapping_Substitutions();

	EReference getLimsEntryMapping_EntryLims();

	EReference getLimsEntryMapping_EntryApp();

	EAttribute getLimsEntryMapping_Script();

	EClass getLimsEntry();

	EAttribute getLimsEntry_Index();

	EAttribute getLimsEntry_Name();

	EAttribute getLimsEntry_Id();

	EClass getLimsEntryTextSubstitution();

	EAttribute getLimsEntryTextSubstitution_Term();

	EAttribute getLimsEntryTextSubstitution_Substitute();

	/**
	 * The enum type behind LimsTransfer's type attribute, whose values are LimsTransferType
	 * constants.
	 */
	EEnum getLimsTransferType();

	DatamodelBasicsFactory getDatamodelBasicsFactory();

	/**
	 * The constants in this nested interface are filled from eINSTANCE when Literals is first
	 * touched. Changing the order of the accessors above does not affect them, but the feature
	 * numbers in the implementations must follow it.
	 */
	interface Literals {
		EClass SETTING = eINSTANCE.getSetting();

		EClass SETTING_VALUE = eINSTANCE.getSettingValue();

		EClass SETTING_VALUE_STRING = eINSTANCE.getSettingValueString();

		EClass SETTING_VALUE_STRING_LARGE = eINSTANCE.getSettingValueStringLarge();

		EClass SETTING_VALUE_INT = eINSTANCE.getSettingValueInt();

		EClass SETTING_VALUE_DOUBLE = eINSTANCE.getSettingValueDouble();

		EClass SETTING_VALUE_BOOLEAN = eINSTANCE.getSettingValueBoolean();

		EClass SETTING_VALUE_LONG = eINSTANCE.getSettingValueLong();

		EClass SETTING_VALUE_OBJECT = eINSTANCE.getSettingValueObject();

		EClass IMG = eINSTANCE.getImg();

		EClass LIMS_TRANSFER = eINSTANCE.getLimsTransfer();

		EClass LIMS_ENTRY_MAPPING = eINSTANCE.getLimsEntryMapping();

		EClass LIMS_ENTRY = eINSTANCE.getLimsEntry();

		EClass LIMS_ENTRY_TEXT_SUBSTITUTION = eINSTANCE.getLimsEntryTextSubstitution();

		EEnum LIMS_TRANSFER_TYPE = eINSTANCE.getLimsTransferType();
	}

} // DatamodelBasicsPackage
