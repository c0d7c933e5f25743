package com.obnozo.labimage.core.uadm.model.util;

import com.obnozo.labimage.core.uadm.model.Container;
import com.obnozo.labimage.core.uadm.model.LIOldPasswords;
import com.obnozo.labimage.core.uadm.model.LIUAMDB;
import com.obnozo.labimage.core.uadm.model.LIUser;
import com.obnozo.labimage.core.uadm.model.UammodelPackage;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * The <b>Adapter Factory</b> for the model.
 * It provides an adapter <code>createXXX</code> method for each class of the model.
 * <!-- end-user-doc -->
 * @see com.obnozo.labimage.core.uadm.model.UammodelPackage
 * @generated
 */
public class UammodelAdapterFactory extends AdapterFactoryImpl {
	/**
	 * The cached model package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected static UammodelPackage modelPackage;

	/**
	 * Creates an instance of the adapter factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public UammodelAdapterFactory() {
		if (modelPackage == null) {
			modelPackage = UammodelPackage.eINSTANCE;
		}
	}

	/**
	 * Returns whether this factory is applicable for the type of the object.
	 * <!-- begin-user-doc -->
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
			return ((EObject)object).eClass().getEPackage() == modelPackage;
		}
		return false;
	}

	/**
	 * The switch that delegates to the <code>createXXX</code> methods.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected UammodelSwitch<Adapter> modelSwitch =
		new UammodelSwitch<Adapter>() {
			@Override
			public Adapter caseLIUser(LIUser object) {
				return createLIUserAdapter();
			}
			@Override
			public Adapter caseLIUAMDB(LIUAMDB object) {
				return createLIUAMDBAdapter();
			}
			@Override
			public Adapter caseLIOldPasswords(LIOldPasswords object) {
				return createLIOldPasswordsAdapter();
			}
			@Override
			public Adapter caseContainer(Container object) {
				return createContainerAdapter();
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
	 * Creates a new adapter for an object of class '{@link com.obnozo.labimage.core.uadm.model.LIUser <em>LI User</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.obnozo.labimage.core.uadm.model.LIUser
	 * @generated
	 */
	public Adapter createLIUserAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.obnozo.labimage.core.uadm.model.LIUAMDB <em>LIUAMDB</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.obnozo.labimage.core.uadm.model.LIUAMDB
	 * @generated
	 */
	public Adapter createLIUAMDBAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.obnozo.labimage.core.uadm.model.LIOldPasswords <em>LI Old Passwords</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.obnozo.labimage.core.uadm.model.LIOldPasswords
	 * @generated
	 */
	public Adapter createLIOldPasswordsAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.obnozo.labimage.core.uadm.model.Container <em>Container</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.obnozo.labimage.core.uadm.model.Container
	 * @generated
	 */
	public Adapter createContainerAdapter() {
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
