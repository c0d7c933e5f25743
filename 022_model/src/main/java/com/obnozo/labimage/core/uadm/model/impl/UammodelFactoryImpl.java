package com.obnozo.labimage.core.uadm.model.impl;

import com.obnozo.labimage.core.uadm.model.LIOldPasswords;
import com.obnozo.labimage.core.uadm.model.LIUAMDB;
import com.obnozo.labimage.core.uadm.model.LockingReasons;
import com.obnozo.labimage.core.uadm.model.Roles;
import com.obnozo.labimage.core.uadm.model.UammodelFactory;
import com.obnozo.labimage.core.uadm.model.UammodelPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * An implementation of the model <b>Factory</b>.
 */
public class UammodelFactoryImpl extends EFactoryImpl implements UammodelFactory
{
	/**
	 * Returns the registered factory, or creates the default factory implementation.
	 */
	public static UammodelFactory init()
	{
		try
		{
			UammodelFactory theUammodelFactory = (UammodelFactory)EPackage.Registry.INSTANCE.getEFactory(UammodelPackage.eNS_URI);
			if (theUammodelFactory != null)
			{
				return theUammodelFactory;
			}
		}
		catch (Exception exception)
		{
			EcorePlugin.INSTANCE.log(exception);
		}
		return new UammodelFactoryImpl();
	}

	public UammodelFactoryImpl()
	{
		super();
	}

	/**
	 * Creates an object of one of the classes of the package; the persistence layer builds the
	 * users it loads through this method.
	 */
	@Override
	public EObject create(EClass eClass)
	{
		switch (eClass.getClassifierID())
		{
			case UammodelPackage.LI_USER: return new LIUserImpl();
			case UammodelPackage.LIUAMDB: return createLIUAMDB();
			case UammodelPackage.LI_OLD_PASSWORDS: return createLIOldPasswords();
			case UammodelPackage.CONTAINER: return createContainer();
			default:
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * Turns a stored literal (or a feature's default literal) into the Java enum constant.
	 */
	@Override
	public Object createFromString(EDataType eDataType, String initialValue)
	{
		switch (eDataType.getClassifierID())
		{
			case UammodelPackage.LOCKING_REASONS:
				return checkedValue(LockingReasons.get(initialValue), eDataType, initialValue);
			case UammodelPackage.ROLES:
				return checkedValue(Roles.get(initialValue), eDataType, initialValue);
			default:
				throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

	private Object checkedValue(Object result, EDataType eDataType, String initialValue)
	{
		if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
		return result;
	}

	public LIUAMDB createLIUAMDB()
	{
		LIUAMDBImpl liuamdb = new LIUAMDBImpl();
		return liuamdb;
	}

	public LIOldPasswords createLIOldPasswords()
	{
		LIOldPasswordsImpl liOldPasswords = new LIOldPasswordsImpl();
		return liOldPasswords;
	}

	/**
	 * Fully qualified: inside an EObjectImpl subclass, Container names the inherited
	 * MinimalEObjectImpl.Container.
	 */
	public com.obnozo.labimage.core.uadm.model.Container createContainer()
	{
		ContainerImpl container = new ContainerImpl();
		return container;
	}

} //UammodelFactoryImpl
