// Stand-in for EMF Teneo (org.eclipse.emf.teneo.hibernate.EMFInterceptor): tells Hibernate the entity name of an EMF object.
package org.eclipse.emf.teneo.hibernate;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.teneo.hibernate.mapping.elist.EListCollectionType;
import org.hibernate.EmptyInterceptor;

public class EMFInterceptor extends EmptyInterceptor {

	private static final long serialVersionUID = 1L;

	private final transient HbDataStore dataStore;

	public EMFInterceptor(HbDataStore dataStore) {
		this.dataStore = dataStore;
	}

	@Override
	public String getEntityName(Object object) {
		if (object instanceof EObject) {
			return dataStore.getEntityName(((EObject) object).eClass());
		}
		return super.getEntityName(object);
	}

	/** Lets the lists of a deleted object be stored as new collections should the object be saved again. */
	public static void registerCollectionsForDereferencing(EObject eObject) {
		EListCollectionType.forget(eObject);
	}
}
