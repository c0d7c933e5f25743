package com.obnozo.labimage.core.model.datamodelBasics.util;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntry;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntryMapping;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntryTextSubstitution;
import com.obnozo.labimage.core.model.datamodelBasics.LimsTransfer;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueDouble;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueLong;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueObject;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueStringLarge;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * The <b>Adapter Factory</b> for the model.
 * It provides an adapter <code>createXXX</code> method for each class of the model.
 * <!-- end-user-doc -->
 * @see com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage
 * @generated
 */
public class DatamodelBasicsAdapterFactory extends AdapterFactoryImpl {
	/**
	 * The cached model package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected static DatamodelBasicsPackage modelPackage;

	/**
	 * Creates an instance of the adapter factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public DatamodelBasicsAdapterFactory() {
		if (modelPackage == null) {
			modelPackage = DatamodelBasicsPackage.eINSTANCE;
		}
	}

	/**
	 * Returns whether this factory is applicable for the type of the object.
	 * <!-- begin-user-doc -->
	 * This implementation returns <code>true</code> if the object is either the model's package or is an instance object of the model.
	 * <!-- end-user-doc -->
	 * @return whether this factory is applicable for the type of the object.
	 * @generated
	 */
	@Override
	public boolean isFactoryForType(Object object) {
		if (object == modelPackage) {
			return true;
		}
		if (object instanceof EObject) {
			if (((EObject)object).eClass().getEPackage() == modelPackage) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * The switch that delegates to the <code>createXXX</code> methods.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected DatamodelBasicsSwitch<Adapter> modelSwitch =
		new DatamodelBasicsSwitch<Adapter>() {
			@Override
			public Adapter caseSetting(Setting object) {
				return createSettingAdapter();
			}
			@Override
			public Adapter caseSettingValue(SettingValue object) {
				return createSettingValueAdapter();
			}
			@Override
			public Adapter caseSettingValueString(SettingValueString object) {
				return createSettingValueStringAdapter();
			}
			@Override
			public Adapter caseSettingValueStringLarge(SettingValueStringLarge object) {
				return createSettingValueStringLargeAdapter();
			}
			@Override
			public Adapter caseSettingValueInt(SettingValueInt object) {
				return createSettingValueIntAdapter();
			}
			@Override
			public Adapter caseSettingValueDouble(SettingValueDouble object) {
				return createSettingValueDoubleAdapter();
			}
			@Override
			public Adapter caseSettingValueBoolean(SettingValueBoolean object) {
				return createSettingValueBooleanAdapter();
			}
			@Override
			public Adapter caseSettingValueLong(SettingValueLong object) {
				return createSettingValueLongAdapter();
			}
			@Override
			public Adapter caseSettingValueObject(SettingValueObject object) {
				return createSettingValueObjectAdapter();
			}
			@Override
			public Adapter caseImg(Img object) {
				return createImgAdapter();
			}
			@Override
			public Adapter caseLimsTransfer(LimsTransfer object) {
				return createLimsTransferAdapter();
			}
			@Override
			public Adapter caseLimsEntryMapping(LimsEntryMapping object) {
				return createLimsEntryMappingAdapter();
			}
			@Override
			public Adapter caseLimsEntry(LimsEntry object) {
				return createLimsEntryAdapter();
			}
			@Override
			public Adapter caseLimsEntryTextSubstitution(LimsEntryTextSubstitution object) {
				return createLimsEntryTextSubstitutionAdapter();
			}
			@Override
			public Adapter defaultCase(EObject object) {
				return createEObjectAdapter();
			}
		};

	/**
	 * Creates an adapter for the <code>target</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param target the object to adapt.
	 * @return the adapter for the <code>target</code>.
	 * @generated
	 */
	@Override
	public Adapter createAdapter(Notifier target) {
		return modelSwitch.doSwitch((EObject)target);
	}


	/**
	 * Creates a new adapter for an object of class '{@link com.obnozo.labimage.core.model.datamodelBasics.Setting <em>Setting</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.obnozo.labimage.core.model.datamodelBasics.Setting
	 * @generated
	 */
	public Adapter createSettingAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.obnozo.labimage.core.model.datamodelBasics.SettingValue <em>Setting Value</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.obnozo.labimage.core.model.datamodelBasics.SettingValue
	 * @generated
	 */
	public Adapter createSettingValueAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.obnozo.labimage.core.model.datamodelBasics.SettingValueString <em>Setting Value String</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.obnozo.labimage.core.model.datamodelBasics.SettingValueString
	 * @generated
	 */
	public Adapter createSettingValueStringAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.obnozo.labimage.core.model.datamodelBasics.SettingValueStringLarge <em>Setting Value String Large</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.obnozo.labimage.core.model.datamodelBasics.SettingValueStringLarge
	 * @generated
	 */
	public Adapter createSettingValueStringLargeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt <em>Setting Value Int</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt
	 * @generated
	 */
	public Adapter createSettingValueIntAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.obnozo.labimage.core.model.datamodelBasics.SettingValueDouble <em>Setting Value Double</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.obnozo.labimage.core.model.datamodelBasics.SettingValueDouble
	 * @generated
	 */
	public Adapter createSettingValueDoubleAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean <em>Setting Value Boolean</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean
	 * @generated
	 */
	public Adapter createSettingValueBooleanAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.obnozo.labimage.core.model.datamodelBasics.SettingValueLong <em>Setting Value Long</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.obnozo.labimage.core.model.datamodelBasics.SettingValueLong
	 * @generated
	 */
	public Adapter createSettingValueLongAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.obnozo.labimage.core.model.datamodelBasics.SettingValueObject <em>Setting Value Object</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.obnozo.labimage.core.model.datamodelBasics.SettingValueObject
	 * @generated
	 */
	public Adapter createSettingValueObjectAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.obnozo.labimage.core.model.datamodelBasics.Img <em>Img</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.obnozo.labimage.core.model.datamodelBasics.Img
	 * @generated
	 */
	public Adapter createImgAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.obnozo.labimage.core.model.datamodelBasics.LimsTransfer <em>Lims Transfer</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.obnozo.labimage.core.model.datamodelBasics.LimsTransfer
	 * @generated
	 */
	public Adapter createLimsTransferAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.obnozo.labimage.core.model.datamodelBasics.LimsEntryMapping <em>Lims Entry Mapping</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.obnozo.labimage.core.model.datamodelBasics.LimsEntryMapping
	 * @generated
	 */
	public Adapter createLimsEntryMappingAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.obnozo.labimage.core.model.datamodelBasics.LimsEntry <em>Lims Entry</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.obnozo.labimage.core.model.datamodelBasics.LimsEntry
	 * @generated
	 */
	public Adapter createLimsEntryAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.obnozo.labimage.core.model.datamodelBasics.LimsEntryTextSubstitution <em>Lims Entry Text Substitution</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.obnozo.labimage.core.model.datamodelBasics.LimsEntryTextSubstitution
	 * @generated
	 */
	public Adapter createLimsEntryTextSubstitutionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for the default case.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @generated
	 */
	public Adapter createEObjectAdapter() {
		return null;
	}

}
