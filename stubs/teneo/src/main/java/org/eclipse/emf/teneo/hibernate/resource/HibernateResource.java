// Stand-in for EMF Teneo (org.eclipse.emf.teneo.hibernate.resource.HibernateResource): a resource stored in the data store
// named by its URI's "dsname" parameter (for example hibernate://?dsname=name&query1=from Project); without queries it
// holds every stored object that has no container.
package org.eclipse.emf.teneo.hibernate.resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.teneo.hibernate.HbDataStore;
import org.eclipse.emf.teneo.hibernate.HbHelper;
import org.eclipse.emf.teneo.hibernate.HbMapperException;
import org.eclipse.emf.teneo.hibernate.HbStoreException;
import org.eclipse.emf.teneo.hibernate.SessionWrapper;
import org.eclipse.emf.teneo.hibernate.mapping.identifier.IdentifierUtil;
import org.eclipse.emf.teneo.resource.StoreResource;
import org.hibernate.engine.spi.SessionImplementor;

public class HibernateResource extends StoreResource {

	protected HbDataStore emfDataStore;

	protected SessionWrapper sessionWrapper;

	private final List<String> queries = new ArrayList<String>();

	public HibernateResource(URI uri) {
		super(uri);
		String dataStoreName = null;
		if (uri.query() != null) {
			for (String parameter : uri.query().split("&")) {
				int equals = parameter.indexOf('=');
				String key = equals < 0 ? parameter : parameter.substring(0, equals);
				String value = equals < 0 ? "" : URI.decode(parameter.substring(equals + 1));
				// Only dsname and parameters whose names begin with query are read here, and any
				// other parameter is dropped. Teneo also takes a sessionController parameter that
				// names a registered SessionController, which this stub ignores, so a resource
				// here gets its session only from its data store.
				if (key.equals("dsname")) {
					dataStoreName = value;
				} else if (key.startsWith("query")) {
					queries.add(value);
				}
			}
		}
		emfDataStore = dataStoreName != null ? HbHelper.INSTANCE.getDataStore(dataStoreName) : null;
	}

	public SessionWrapper getSessionWrapper() {
		if (sessionWrapper == null) {
			if (emfDataStore == null) {
				throw new HbStoreException("No data store for resource " + getURI());
			}
			sessionWrapper = emfDataStore.createSessionWrapper();
		}
		return sessionWrapper;
	}

	@Override
	protected List<EObject> loadResource(Map<?, ?> options) {
		if (emfDataStore == null) {
			// a URI that names no registered data store (a blank one) reads as an empty resource
			return new ArrayList<EObject>();
		}
		SessionWrapper wrapper = getSessionWrapper();
		boolean ownTransaction = !wrapper.isTransactionActive();
		if (ownTransaction) {
			wrapper.beginTransaction();
		}
		try {
			List<Object> found = new ArrayList<Object>();
			if (queries.isEmpty()) {
				for (String entityName : emfDataStore.getRootEntityNames()) {
					found.addAll(wrapper.getHibernateSession().createQuery("from " + entityName).list());
				}
			} else {
				for (String query : queries) {
					found.addAll(wrapper.getHibernateSession().createQuery(query).list());
				}
			}
			List<EObject> result = new ArrayList<EObject>();
			for (Object object : found) {
				if (object instanceof EObject && (!queries.isEmpty() || ((EObject) object).eContainer() == null) && !result.contains(object)) {
					result.add((EObject) object);
				}
			}
			if (ownTransaction) {
				wrapper.commitTransaction();
			}
			return result;
		} catch (RuntimeException e) {
			wrapper.rollbackTransaction();
			throw new HbMapperException("Resource " + getURI() + " could not be loaded", e);
		}
	}

	@Override
	protected void saveResource(Map<?, ?> options) {
		if (emfDataStore == null) {
			// nothing to write to when the URI names no registered data store
			return;
		}
		SessionWrapper wrapper = getSessionWrapper();
		boolean ownTransaction = !wrapper.isTransactionActive();
		if (ownTransaction) {
			wrapper.beginTransaction();
		}
		try {
			for (EObject eObject : getContents()) {
				wrapper.saveOrUpdate(eObject);
			}
			for (EObject removed : removedEObjects) {
				InternalEObject internal = (InternalEObject) removed;
				if (IdentifierUtil.getID(removed, (SessionImplementor) wrapper.getHibernateSession()) != null
						&& (internal.eDirectResource() == null || internal.eDirectResource() == this) && internal.eContainer() == null) {
					wrapper.delete(removed);
				}
			}
			wrapper.flush();
			if (ownTransaction) {
				wrapper.commitTransaction();
			}
		} catch (RuntimeException e) {
			wrapper.rollbackTransaction();
			throw new HbMapperException("Resource " + getURI() + " could not be saved", e);
		}
	}

	@Override
	protected void doUnload() {
		super.doUnload();
		if (sessionWrapper != null) {
			sessionWrapper.close();
			sessionWrapper = null;
		}
	}
}
