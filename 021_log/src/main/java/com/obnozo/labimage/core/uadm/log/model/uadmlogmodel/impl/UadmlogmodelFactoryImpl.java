/*
 * Creates audit-trail model objects. init returns a factory already registered for the package's
 * namespace URI, or else a new instance. create dispatches on an EClass's classifier id, so
 * generic EMF code that holds only the EClass still ends up in createUadmLogObject.
 */
package com.obnozo.labimage.core.uadm.log.model.uadmlogmodel.impl;

import com.obnozo.labimage.core.uadm.log.model.uadmlogmodel.UadmLogObject;
import com.obnozo.labimage.core.uadm.log.model.uadmlogmodel.UadmlogmodelFactory;
import com.obnozo.labimage.core.uadm.log.model.uadmlogmodel.UadmlogmodelPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * An implementation of the model <b>Factory</b>.
 */
public class UadmlogmodelFactoryImpl extends EFactoryImpl implements UadmlogmodelFactory
{
	/**
	 * Returns the registered factory, or creates the default factory implementation.
	 */
	public static UadmlogmodelFactory init()
	{
		UadmlogmodelFactory theFactory = (UadmlogmodelFactory)EPackage.Registry.INSTANCE.getEFactory(UadmlogmodelPackage.eNS_URI);
		// Without a registered factory, each call builds a new instance; the interface keeps the
		// one it made when it loaded.
		return theFactory != null ? theFactory : new UadmlogmodelFactoryImpl();
	}

	@Override
	public EObject create(EClass eClass)
	{
		switch (eClass.getClassifierID())
		{
			case UadmlogmodelPackage.UADM_LOG_OBJECT: return createUadmLogObject();
			default:
				// Any classifier id other than UADM_LOG_OBJECT, which is 0, is rejected here.
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	public UadmLogObject createUadmLogObject()
	{
		UadmLogObjectImpl uadmLogObject = new UadmLogObjectImpl();
		return uadmLogObject;
	}

} //UadmlogmodelFactoryImpl
