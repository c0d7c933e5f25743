// Stand-in for EMF transaction (org.eclipse.emf.transaction.util.TransactionUtil): finds the editing domain of a model
// object (the one of its resource set).
package org.eclipse.emf.transaction.util;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.TransactionalEditingDomainImpl;

public class TransactionUtil {

	private static final TransactionalEditingDomain.Factory FACTORY = new TransactionalEditingDomainImpl.FactoryImpl();

	public static TransactionalEditingDomain getEditingDomain(EObject eObject) {
		Resource resource = eObject == null ? null : eObject.eResource();
		return resource == null || resource.getResourceSet() == null ? null : FACTORY.getEditingDomain(resource.getResourceSet());
	}
}
