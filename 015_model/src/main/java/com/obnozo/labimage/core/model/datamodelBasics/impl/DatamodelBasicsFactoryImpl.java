/*
 * Builds the objects of the basics data model (settings and their typed values, images, LIMS
 * transfers, entries, mappings and text substitutions) for the EMF framework. Generic callers go
 * through create, which maps an EClass classifier ID to the matching typed create method, each
 * returning a fresh instance. The LimsTransferType enum data type is the only one handled by the
 * string conversion pair, createFromString and convertToString. init should be used to obtain the
 * shared factory, since it prefers the one already registered for the package namespace URI.
 */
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

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

public class DatamodelBasicsFactoryImpl extends EFactoryImpl implements DatamodelBasicsFactory {
	/**
	 * Asks the global EPackage registry for the factory under this package's namespace URI and
	 * returns it when found. A lookup error, including a ClassCastException when the registered
	 * factory is not a DatamodelBasicsFactory, is logged rather than thrown. In that case, or when
	 * nothing is registered, a new factory is built instead, so callers always get a non-null
	 * factory.
	 */
	public static DatamodelBasicsFactory init() {
		try {
			DatamodelBasicsFactory theDatamodelBasicsFactory = (DatamodelBasicsFactory)EPackage.Registry.INSTANCE.getEFactory("http://www.obnozo.com/labimage/basics/400"); 
			if (theDatamodelBasicsFactory != null) {
				return theDatamodelBasicsFactory;
			}
		}
		catch (Exception exception) {
			// Logging without rethrowing lets the code fall through to the fallback constructor
			// below.
			EcorePlugin.INSTANCE.log(exception);
		}
		return new DatamodelBasicsFactoryImpl();
	}
	public DatamodelBasicsFactoryImpl() {
		super();
	}
	/**
	 * Classifier IDs 0 to 13 each map to one concrete class, so an EClass with ID 9 yields a new
	 * ImgImpl. Any other ID is rejected, including 14, which belongs to the enum data type.
	 */
	public EObject create(EClass eClass) {
		switch (eClass.getClassifierID()) {
			case 0: return createSetting();
			case 1: return createSettingValue();
			case 2: return createSettingValueString();
			case 3: return createSettingValueStringLarge();
			case 4: return createSettingValueInt();
			case 5: return createSettingValueDouble();
			case 6: return createSettingValueBoolean();
			case 7: return createSettingValueLong();
			case 8: return createSettingValueObject();
			case 9: return createImg();
			case 10: return createLimsTransfer();
			case 11: return createLimsEntryMapping();
			case 12: return createLimsEntry();
			case 13: return createLimsEntryTextSubstitution();
			default:
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}
	/**
	 * Only the data type with ID 14 can be parsed from text. Every other data type throws, so
	 * adding a data type to the model requires a new case here and in convertToString.
	 */
	public Object createFromString(EDataType eDataType, String initialValue) {
		switch (eDataType.getClassifierID()) {
			case 14:
				return createLimsTransferTypeFromString(eDataType, initialValue);
			default:
				throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}
	/**
	 * Mirrors createFromString. The two switches must list the same IDs, or values could be
	 * written that cannot be read back, or read but not written.
	 */
	public String convertToString(EDataType eDataType, Object instanceValue) {
		switch (eDataType.getClassifierID()) {
			case 14:
				return convertLimsTransferTypeToString(eDataType, instanceValue);
			default:
				throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}
	/**
	 * Each typed create method returns a new instance with no further setup or container.
	 */
	public Setting createSetting() {
		SettingImpl setting = new SettingImpl();
		return setting;
	}
	public SettingValue createSettingValue() {
		SettingValueImpl settingValue = new SettingValueImpl();
		return settingValue;
	}
	public SettingValueString createSettingValueString() {
		SettingValueStringImpl settingValueString = new SettingValueStringImpl();
		return settingValueString;
	}
	public SettingValueStringLarge createSettingValueStringLarge() {
		SettingValueStringLargeImpl settingValueStringLarge = new SettingValueStringLargeImpl();
		return settingValueStringLarge;
	}
	public SettingValueInt createSettingValueInt() {
		SettingValueIntImpl settingValueInt = new SettingValueIntImpl();
		return settingValueInt;
	}
	public SettingValueDouble createSettingValueDouble() {
		SettingValueDoubleImpl settingValueDouble = new SettingValueDoubleImpl();
		return settingValueDouble;
	}
	public SettingValueBoolean createSettingValueBoolean() {
		SettingValueBooleanImpl settingValueBoolean = new SettingValueBooleanImpl();
		return settingValueBoolean;
	}
	public SettingValueLong createSettingValueLong() {
		SettingValueLongImpl settingValueLong = new SettingValueLongImpl();
		return settingValueLong;
	}
	public SettingValueObject createSettingValueObject() {
		SettingValueObjectImpl settingValueObject = new SettingValueObjectImpl();
		return settingValueObject;
	}
	public Img createImg() {
		ImgImpl img = new ImgImpl();
		return img;
	}
	public LimsTransfer createLimsTransfer() {
		LimsTransferImpl limsTransfer = new LimsTransferImpl();
		return limsTransfer;
	}
	public LimsEntryMapping createLimsEntryMapping() {
		LimsEntryMappingImpl limsEntryMapping = new LimsEntryMappingImpl();
		return limsEntryMapping;
	}
	public LimsEntry createLimsEntry() {
		LimsEntryImpl limsEntry = new LimsEntryImpl();
		return limsEntry;
	}
	public LimsEntryTextSubstitution createLimsEntryTextSubstitution() {
		LimsEntryTextSubstitutionImpl limsEntryTextSubstitution = new LimsEntryTextSubstitutionImpl();
		return limsEntryTextSubstitution;
	}
	/**
	 * A null result from LimsTransferType.get means the text matched no enumerator, so the input
	 * is rejected instead of returning null. The message names both the bad value and the data
	 * type.
	 */
	public LimsTransferType createLimsTransferTypeFromString(EDataType eDataType, String initialValue) {
		LimsTransferType result = LimsTransferType.get(initialValue);
		if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
		return result;
	}
	public String convertLimsTransferTypeToString(EDataType eDataType, Object instanceValue) {
		// A null value maps to null rather than the text "null".
		return instanceValue == null ? null : instanceValue.toString();
	}
	public DatamodelBasicsPackage getDatamodelBasicsPackage() {
		// The cast relies on the EPackage attached to this factory being a DatamodelBasicsPackage,
		// otherwise it throws ClassCastException.
		return (DatamodelBasicsPackage)getEPackage();
	}
	@Deprecated
	public static DatamodelBasicsPackage getPackage() {
		// Static access to the package singleton, independent of which factory instance is in use.
		return DatamodelBasicsPackage.eINSTANCE;
	}
}
