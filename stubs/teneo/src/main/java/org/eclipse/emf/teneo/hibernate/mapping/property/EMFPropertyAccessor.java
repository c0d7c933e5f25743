// Stand-in for EMF Teneo (its property handlers): reads and writes one mapped property of an EMF object for Hibernate.
package org.eclipse.emf.teneo.hibernate.mapping.property;

import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.WeakHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.teneo.hibernate.HbDataStore;
import org.eclipse.emf.teneo.hibernate.mapping.elist.EListCollectionType;
import org.eclipse.emf.teneo.hibernate.mapping.identifier.IdentifierCacheHandler;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.event.spi.PostLoadEvent;
import org.hibernate.event.spi.PostLoadEventListener;
import org.hibernate.property.Getter;
import org.hibernate.property.Setter;

public class EMFPropertyAccessor implements Getter, Setter {

	private static final long serialVersionUID = 1L;

	/** Entity name and id of the container of each object being read, until the object is read completely. */
	private static final Map<Object, Object[]> CONTAINERS = Collections.synchronizedMap(new WeakHashMap<Object, Object[]>());

	private final String name;

	private final transient HbDataStore dataStore;

	private final boolean identifier;

	public EMFPropertyAccessor(String name, HbDataStore dataStore, boolean identifier) {
		this.name = name;
		this.dataStore = dataStore;
		this.identifier = identifier;
	}

	/** The feature a property stands for; for a many-valued reference the list handler may name another list feature. */
	public static EStructuralFeature getFeature(EObject eObject, String name, HbDataStore dataStore) {
		EStructuralFeature feature = eObject.eClass().getEStructuralFeature(name);
		if (feature instanceof EReference && feature.isMany() && dataStore != null) {
			EStructuralFeature named = eObject.eClass().getEStructuralFeature(dataStore.getEListPropertyHandler(feature).getFieldName(eObject));
			if (named != null && named.isMany()) {
				return named;
			}
		}
		return feature;
	}

	public Object get(Object owner) {
		EObject eObject = (EObject) owner;
		if (HbDataStore.ID_PROPERTY.equals(name)) {
			return IdentifierCacheHandler.getInstance().getID(eObject);
		}
		if (name.startsWith(HbDataStore.CONTAINER_PROPERTY)) {
			EObject container = getStoredContainer(eObject);
			return container == null ? null : name.endsWith("_id") ? IdentifierCacheHandler.getInstance().getID(container) : dataStore.getEntityName(container.eClass());
		}
		EStructuralFeature feature = getFeature(eObject, name, dataStore);
		if (feature == null) {
			return null;
		}
		Object value = eObject.eGet(feature);
		if (feature instanceof EReference) {
			return feature.isMany() ? EListCollectionType.getHolderOrList(eObject, name, (List<?>) value) : value;
		}
		EDataType dataType = ((EAttribute) feature).getEAttributeType();
		// The elements are joined into one string with newline separators. Backslashes and
		// newlines inside an element are escaped, and a null element is written as "\0". For
		// example, ["a", null, "b\nc"] becomes a, \0 and b\\nc on three lines. Teneo keeps each
		// element as its own row instead.
		if (feature.isMany()) {
			if (((List<?>) value).isEmpty()) {
				return null;
			}
			StringBuilder text = new StringBuilder();
			String separator = "";
			for (Object element : (List<?>) value) {
				String s = EcoreUtil.convertToString(dataType, element);
				text.append(separator);
				separator = "\n";
				text.append(s == null ? "\\0" : s.replace("\\", "\\\\").replace("\n", "\\n"));
			}
			return text.toString();
		}
		if (value != null && (dataType instanceof EEnum || "text".equals(HbDataStore.getHibernateType((EAttribute) feature))) && !(value instanceof String)) {
			return EcoreUtil.convertToString(dataType, value);
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	public void set(Object target, Object value, SessionFactoryImplementor factory) {
		EObject eObject = (EObject) target;
		if (identifier) {
			IdentifierCacheHandler.getInstance().setID(eObject, value);
			if (HbDataStore.ID_PROPERTY.equals(name)) {
				return;
			}
		}
		if (name.startsWith(HbDataStore.CONTAINER_PROPERTY)) {
			synchronized (CONTAINERS) {
				Object[] container = CONTAINERS.get(eObject);
				if (container == null) {
					CONTAINERS.put(eObject, container = new Object[2]);
				}
				container[name.endsWith("_id") ? 1 : 0] = value;
			}
			return;
		}
		EStructuralFeature feature = getFeature(eObject, name, dataStore);
		if (feature == null) {
			return;
		}
		if (feature instanceof EReference) {
			if (feature.isMany()) {
				EListCollectionType.set(eObject, name, (List<Object>) eObject.eGet(feature), value);
			} else {
				eObject.eSet(feature, value);
			}
			return;
		}
		EDataType dataType = ((EAttribute) feature).getEAttributeType();
		if (feature.isMany()) {
			List<Object> values = new ArrayList<Object>();
			if (value != null) {
				// The split uses limit -1 so that trailing empty strings are kept. A stored value
				// ending in an empty element therefore still gives that element back.
				for (String s : ((String) value).split("\n", -1)) {
					values.add("\\0".equals(s) ? null : EcoreUtil.createFromString(dataType, unescape(s)));
				}
			}
			((List<Object>) eObject.eGet(feature)).clear();
			((List<Object>) eObject.eGet(feature)).addAll(values);
			return;
		}
		if (value instanceof String && dataType.getInstanceClass() != String.class) {
			value = EcoreUtil.createFromString(dataType, (String) value);
		}
		if (value == null && dataType.getInstanceClass() != null && dataType.getInstanceClass().isPrimitive()) {
			return;
		}
		eObject.eSet(feature, value);
	}

	/**
	 * Reads the container of an object read without it, whose lists then put the object back into its containment
	 * (at once, or when the session reads the lists that are not read yet at the end of the load).
	 */
	public static class ContainerLoader implements PostLoadEventListener {

		private static final long serialVersionUID = 1L;

		public void onPostLoad(PostLoadEvent event) {
			Object[] container = CONTAINERS.remove(event.getEntity());
			if (container != null && container[0] != null && container[1] != null && ((EObject) event.getEntity()).eContainer() == null) {
				event.getSession().internalLoad((String) container[0], (Long) container[1], true, false);
			}
		}
	}

	/** The container of an object when the store keeps the containment and already holds the container. */
	private EObject getStoredContainer(EObject eObject) {
		EObject container = eObject.eContainer();
		EStructuralFeature feature = eObject.eContainingFeature();
		if (container == null || dataStore == null || dataStore.getEntityName(container.eClass()) == null
				|| IdentifierCacheHandler.getInstance().getID(container) == null || feature.isTransient() || feature.isVolatile() || feature.isDerived()) {
			return null;
		}
		return container;
	}

	private static String unescape(String s) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				c = s.charAt(++i) == 'n' ? '\n' : s.charAt(i);
			}
			text.append(c);
		}
		return text.toString();
	}

	@SuppressWarnings("rawtypes")
	public Object getForInsert(Object owner, Map mergeMap, SessionImplementor session) {
		return get(owner);
	}

	public Member getMember() {
		return null;
	}

	@SuppressWarnings("rawtypes")
	public Class getReturnType() {
		return Object.class;
	}

	public String getMethodName() {
		return null;
	}

	public Method getMethod() {
		return null;
	}
}
