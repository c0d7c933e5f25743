// Stand-in for EMF Teneo (org.eclipse.emf.teneo.hibernate.mapping.elist.HibernatePersistableEList): an EList of an object
// backed by a list of the store. This store keeps the objects' own ELists, so it creates none of these.
package org.eclipse.emf.teneo.hibernate.mapping.elist;

import java.util.List;

import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.DelegatingEcoreEList;

public class HibernatePersistableEList<E> extends DelegatingEcoreEList.Dynamic<E> {

	private static final long serialVersionUID = 1L;

	private final List<E> delegate;

	public HibernatePersistableEList(InternalEObject owner, EStructuralFeature feature, List<E> delegate) {
		super(owner, feature);
		this.delegate = delegate;
	}

	@Override
	protected List<E> delegateList() {
		return delegate;
	}
}
