// Stand-in for EMF Teneo (its persistable ELists): Hibernate's list of a many-valued reference. Once read or saved, the
// Hibernate list works directly on the object's own EList, so changes made through EMF are found at the next flush.
package org.eclipse.emf.teneo.hibernate.mapping.elist;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.teneo.hibernate.HbDataStore;
import org.eclipse.emf.teneo.hibernate.mapping.property.EMFPropertyAccessor;
import org.hibernate.HibernateException;
import org.hibernate.collection.internal.PersistentList;
import org.hibernate.collection.spi.PersistentCollection;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.persister.collection.CollectionPersister;
import org.hibernate.usertype.UserCollectionType;

public class EListCollectionType implements UserCollectionType {

	private static final Map<EObject, Map<String, EListHolder>> HOLDERS = Collections.synchronizedMap(new WeakHashMap<EObject, Map<String, EListHolder>>());

	private static EListHolder getHolder(EObject owner, String property) {
		Map<String, EListHolder> holders = HOLDERS.get(owner);
		return holders == null ? null : holders.get(property);
	}

	/** What Hibernate is to see for a list property: the Hibernate list kept for it, or the EList not yet wrapped. */
	public static Object getHolderOrList(EObject owner, String property, List<?> eList) {
		EListHolder holder = getHolder(owner, property);
		if (holder != null && (!holder.wasInitialized() || holder.wraps(eList))) {
			return holder;
		}
		return eList;
	}

	/** Keeps the Hibernate list that Hibernate sets for a list property; plain lists are copied into the EList. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void set(EObject owner, String property, List<Object> eList, Object value) {
		if (value instanceof EListHolder) {
			EListHolder holder = (EListHolder) value;
			synchronized (HOLDERS) {
				Map<String, EListHolder> holders = HOLDERS.get(owner);
				if (holders == null) {
					HOLDERS.put(owner, holders = new HashMap<String, EListHolder>());
				}
				holders.put(property, holder);
			}
			if (holder.wasInitialized() && !holder.wraps(eList)) {
				holder.attach(eList);
			}
		} else if (value instanceof List && value != eList) {
			eList.clear();
			eList.addAll((List) value);
		}
	}

	public static void forget(EObject owner) {
		HOLDERS.remove(owner);
	}

	public PersistentCollection instantiate(SessionImplementor session, CollectionPersister persister) throws HibernateException {
		return new EListHolder(session);
	}

	@SuppressWarnings("rawtypes")
	public PersistentCollection wrap(SessionImplementor session, Object collection) {
		return new EListHolder(session, (List) collection);
	}

	@SuppressWarnings("rawtypes")
	public Iterator getElementsIterator(Object collection) {
		return ((Collection) collection).iterator();
	}

	@SuppressWarnings("rawtypes")
	public boolean contains(Object collection, Object entity) {
		return ((Collection) collection).contains(entity);
	}

	@SuppressWarnings("rawtypes")
	public Object indexOf(Object collection, Object entity) {
		int index = ((List) collection).indexOf(entity);
		return index < 0 ? null : Integer.valueOf(index);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Object replaceElements(Object original, Object target, CollectionPersister persister, Object owner, Map copyCache, SessionImplementor session)
			throws HibernateException {
		((List) target).clear();
		((List) target).addAll((List) original);
		return target;
	}

	public Object instantiate(int anticipatedSize) {
		return new ArrayList<Object>(anticipatedSize < 0 ? 10 : anticipatedSize);
	}

	/** A Hibernate list that, once read, hands its content to the owner's EList and from then on works on it. */
	public static class EListHolder extends PersistentList {

		private static final long serialVersionUID = 1L;

		public EListHolder(SessionImplementor session) {
			super(session);
		}

		@SuppressWarnings("rawtypes")
		public EListHolder(SessionImplementor session, List list) {
			super(session, list);
		}

		boolean wraps(List<?> eList) {
			return list == eList;
		}

		@SuppressWarnings("unchecked")
		void attach(List<Object> eList) {
			for (Object element : new ArrayList<Object>(list)) {
				if (element != null && !eList.contains(element)) {
					eList.add(element);
				}
			}
			list = eList;
			setDirectlyAccessible(true);
		}

		@Override
		@SuppressWarnings("unchecked")
		public boolean endRead() {
			boolean result = super.endRead();
			if (getOwner() instanceof EObject && getRole() != null) {
				EObject owner = (EObject) getOwner();
				String property = getRole().substring(getRole().lastIndexOf('.') + 1);
				HbDataStore dataStore = getSession() == null ? null : HbDataStore.getDataStore(getSession().getFactory());
				attach((List<Object>) owner.eGet(EMFPropertyAccessor.getFeature(owner, property, dataStore)));
			}
			return result;
		}
	}
}
