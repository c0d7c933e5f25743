// Stand-in for EMF Teneo (org.eclipse.emf.teneo.hibernate.HbDataStore): a named data store that maps the EClasses of its
// EPackages to Hibernate entities (one table per class hierarchy, many-valued references in join tables) and opens a
// Hibernate SessionFactory on the database its properties name; sessions then save, load, query and delete EMF objects.
package org.eclipse.emf.teneo.hibernate;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.util.FeatureMapUtil;
import org.eclipse.emf.teneo.extension.ExtensionManager;
import org.eclipse.emf.teneo.hibernate.mapping.elist.EListCollectionType;
import org.eclipse.emf.teneo.hibernate.mapping.property.EListPropertyHandler;
import org.eclipse.emf.teneo.hibernate.mapping.property.EMFPropertyAccessor;
import org.eclipse.emf.teneo.hibernate.mapping.property.EnumLiteralType;
import org.eclipse.emf.teneo.hibernate.tuplizer.EMFTuplizer;
import org.hibernate.EntityNameResolver;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventType;
import org.hibernate.service.ServiceRegistryBuilder;

public class HbDataStore {

	/** Name of the identifier property every mapped EClass gets; its value is kept by IdentifierCacheHandler. */
	public static final String ID_PROPERTY = "e_id";

	/** Prefix of the properties that keep the entity name and id of a contained object's container, so that one read alone comes back in it. */
	public static final String CONTAINER_PROPERTY = "e_container";

	private static final ThreadLocal<HbDataStore> BUILDING = new ThreadLocal<HbDataStore>();

	private static final Map<SessionFactory, HbDataStore> BY_FACTORY = Collections.synchronizedMap(new HashMap<SessionFactory, HbDataStore>());

	private final String name;

	private Properties properties = new Properties();

	private EPackage[] ePackages;

	private SessionFactory sessionFactory;

	private boolean initialized;

	private final Map<EClass, String> entityNames = new LinkedHashMap<EClass, String>();

	private final Map<String, EClass> eClasses = new HashMap<String, EClass>();

	private final List<String> rootEntityNames = new ArrayList<String>();

	private final Map<String, String> extensions = new HashMap<String, String>();

	private final Map<EStructuralFeature, EListPropertyHandler> listHandlers = new HashMap<EStructuralFeature, EListPropertyHandler>();

	private final EntityNameResolver entityNameResolver = new EntityNameResolver() {
		public String resolveEntityName(Object entity) {
			return entity instanceof org.eclipse.emf.ecore.EObject ? getEntityName(((org.eclipse.emf.ecore.EObject) entity).eClass()) : null;
		}
	};

	private final ExtensionManager extensionManager = new ExtensionManager() {
		public void registerExtension(String point, String className) {
			extensions.put(point, className);
		}

		public <T> T getExtension(Class<T> clazz) {
			String className = extensions.containsKey(clazz.getName()) ? extensions.get(clazz.getName()) : clazz.getName();
			try {
				return clazz.cast(Class.forName(className, true, clazz.getClassLoader()).getDeclaredConstructor().newInstance());
			} catch (Exception e) {
				try {
					return clazz.cast(Thread.currentThread().getContextClassLoader().loadClass(className).getDeclaredConstructor().newInstance());
				} catch (Exception e2) {
					throw new HbStoreException("Cannot create extension " + className, e);
				}
			}
		}
	};

	/**
	 * Here HbDataStore is a concrete class built by HbHelper with its name; in Teneo HbDataStore
	 * is abstract, and the registry hands out a session-based subclass.
	 */
	HbDataStore(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public EPackage[] getEPackages() {
		return ePackages;
	}

	public void setEPackages(EPackage[] ePackages) {
		this.ePackages = ePackages;
	}

	public void setDataStoreProperties(Properties properties) {
		this.properties = properties == null ? new Properties() : properties;
	}

	public ExtensionManager getExtensionManager() {
		return extensionManager;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	public SessionWrapper createSessionWrapper() {
		return new HbSessionWrapper(this);
	}

	/** Maps the EPackages and builds the SessionFactory; the tables are created or updated to fit the mapping. */
	public void initialize() {
		if (initialized) {
			return;
		}
		Configuration configuration = new Configuration();
		configuration.addProperties(properties);
		if (configuration.getProperty("hibernate.hbm2ddl.auto") == null) {
			configuration.setProperty("hibernate.hbm2ddl.auto", "update");
		}
		configuration.addInputStream(new ByteArrayInputStream(getMappingXML().getBytes(StandardCharsets.UTF_8)));
		configuration.setInterceptor(new EMFInterceptor(this));
		BUILDING.set(this);
		// Hibernate loads the tuplizer and collection classes named in the mapping through the context class loader
		ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(HbDataStore.class.getClassLoader());
		try {
			sessionFactory = configuration.buildSessionFactory(new ServiceRegistryBuilder().applySettings(configuration.getProperties()).buildServiceRegistry());
		} catch (RuntimeException e) {
			throw new HbMapperException("Data store " + name + " could not be initialized", e);
		} finally {
			Thread.currentThread().setContextClassLoader(contextClassLoader);
			BUILDING.remove();
		}
		((SessionFactoryImplementor) sessionFactory).getServiceRegistry().getService(EventListenerRegistry.class).appendListeners(EventType.POST_LOAD,
				new EMFPropertyAccessor.ContainerLoader());
		BY_FACTORY.put(sessionFactory, this);
		initialized = true;
	}

	/** Closes the SessionFactory and removes this data store from HbHelper. */
	public void close() {
		if (sessionFactory != null) {
			BY_FACTORY.remove(sessionFactory);
			sessionFactory.close();
			sessionFactory = null;
		}
		initialized = false;
		HbHelper.INSTANCE.deRegisterDataStore(this);
	}

	/** The data store whose SessionFactory is being built on this thread (read by the tuplizers). */
	public static HbDataStore getBuildingDataStore() {
		return BUILDING.get();
	}

	public static HbDataStore getDataStore(SessionFactory sessionFactory) {
		return BY_FACTORY.get(sessionFactory);
	}

	public EntityNameResolver getEntityNameResolver() {
		return entityNameResolver;
	}

	/** The entity name of an EClass, or of its nearest mapped super class. */
	public String getEntityName(EClass eClass) {
		for (EClass c = eClass; c != null; c = getMappedSuperType(c, true)) {
			if (entityNames.containsKey(c)) {
				return entityNames.get(c);
			}
		}
		return null;
	}

	public EClass getEClass(String entityName) {
		return eClasses.get(entityName);
	}

	public List<String> getRootEntityNames() {
		return rootEntityNames;
	}

	/** The handler that names the list feature kept in the database for the given many-valued feature. */
	public synchronized EListPropertyHandler getEListPropertyHandler(EStructuralFeature feature) {
		EListPropertyHandler handler = listHandlers.get(feature);
		if (handler == null) {
			handler = extensionManager.getExtension(EListPropertyHandler.class);
			handler.setEFeature(feature);
			listHandlers.put(feature, handler);
		}
		return handler;
	}

	private EClass getMappedSuperType(EClass eClass, boolean any) {
		for (EClass s : eClass.getESuperTypes()) {
			if (any || entityNames.containsKey(s)) {
				return s;
			}
		}
		return null;
	}

	private void collect(EPackage ePackage) {
		for (EClassifier classifier : ePackage.getEClassifiers()) {
			if (classifier instanceof EClass && !((EClass) classifier).isInterface()) {
				String entityName = classifier.getName();
				if (eClasses.containsKey(entityName)) {
					entityName = ePackage.getNsPrefix() + "_" + entityName;
				}
				entityNames.put((EClass) classifier, entityName);
				eClasses.put(entityName, (EClass) classifier);
			}
		}
		for (EPackage sub : ePackage.getESubpackages()) {
			collect(sub);
		}
	}

	String getMappingXML() {
		entityNames.clear();
		eClasses.clear();
		rootEntityNames.clear();
		if (ePackages != null) {
			for (EPackage ePackage : ePackages) {
				collect(ePackage);
			}
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<!DOCTYPE hibernate-mapping PUBLIC \"-//Hibernate/Hibernate Mapping DTD 3.0//EN\" \"http://www.hibernate.org/dtd/hibernate-mapping-3.0.dtd\">\n<hibernate-mapping>\n");
		for (EClass eClass : entityNames.keySet()) {
			if (getMappedSuperType(eClass, false) == null) {
				rootEntityNames.add(entityNames.get(eClass));
				appendClass(xml, eClass, null);
			}
		}
		return xml.append("</hibernate-mapping>\n").toString();
	}

	private void appendClass(StringBuilder xml, EClass eClass, EClass parent) {
		String entityName = entityNames.get(eClass);
		String element = parent == null ? "class" : "subclass";
		xml.append('<').append(element).append(" entity-name=\"").append(entityName).append("\" discriminator-value=\"").append(entityName)
				.append("\" lazy=\"false\" abstract=\"").append(eClass.isAbstract()).append('"');
		if (parent == null) {
			xml.append(" table=\"").append(quote(entityName)).append('"');
		}
		xml.append(">\n<tuplizer entity-mode=\"dynamic-map\" class=\"").append(EMFTuplizer.class.getName()).append("\"/>\n");
		List<EStructuralFeature> features = new ArrayList<EStructuralFeature>(eClass.getEAllStructuralFeatures());
		if (parent == null) {
			EAttribute idAttribute = getIdAttribute(eClass);
			if (idAttribute == null) {
				xml.append("<id name=\"").append(ID_PROPERTY).append("\" column=\"").append(quote(ID_PROPERTY)).append("\" type=\"long\" unsaved-value=\"null\">");
			} else {
				features.remove(idAttribute);
				boolean primitive = idAttribute.getEAttributeType().getInstanceClass().isPrimitive();
				xml.append("<id name=\"").append(idAttribute.getName()).append("\" column=\"").append(quote(idAttribute.getName())).append("\" type=\"")
						.append(getHibernateType(idAttribute)).append("\" unsaved-value=\"").append(primitive ? "0" : "null").append("\">");
			}
			// Every root class gets an "increment" id generator, and no version property is
			// mapped. Teneo by default generates ids natively and adds an e_version column for
			// optimistic locking.
			xml.append("<generator class=\"increment\"/></id>\n");
			xml.append("<discriminator column=\"").append(quote("e_type")).append("\" type=\"string\"/>\n");
			xml.append("<property name=\"").append(CONTAINER_PROPERTY).append("_type\" type=\"string\" column=\"").append(quote(CONTAINER_PROPERTY + "_type")).append("\"/>\n");
			xml.append("<property name=\"").append(CONTAINER_PROPERTY).append("_id\" type=\"long\" column=\"").append(quote(CONTAINER_PROPERTY + "_id")).append("\"/>\n");
		} else {
			features.removeAll(parent.getEAllStructuralFeatures());
		}
		String prefix = parent == null ? "" : entityName + "_";
		for (EStructuralFeature feature : features) {
			appendFeature(xml, entityName, prefix, feature);
		}
		for (EClass sub : entityNames.keySet()) {
			if (getMappedSuperType(sub, false) == eClass) {
				appendClass(xml, sub, eClass);
			}
		}
		xml.append("</").append(element).append(">\n");
	}

	private void appendFeature(StringBuilder xml, String entityName, String prefix, EStructuralFeature feature) {
		if (feature.isTransient() || feature.isVolatile() || feature.isDerived() || FeatureMapUtil.isFeatureMap(feature)) {
			return;
		}
		String column = quote(prefix + feature.getName());
		if (feature instanceof EAttribute) {
			// A many-valued attribute is kept in a single text column of the owner's table (see
			// EMFPropertyAccessor.get). Teneo instead stores the elements of such an attribute as
			// rows of a separate collection table.
			String type = feature.isMany() ? "text" : getHibernateType((EAttribute) feature);
			xml.append("<property name=\"").append(feature.getName()).append("\" type=\"").append(type).append("\" column=\"").append(column)
					.append("serializable".equals(type) ? "\" length=\"2147483647\"/>\n" : "\"/>\n");
			return;
		}
		EReference reference = (EReference) feature;
		if (reference.isContainer()) {
			return;
		}
		EClass target = reference.getEReferenceType();
		String targetEntity = entityNames.get(target);
		if (targetEntity == null && target.getEPackage() == EcorePackage.eINSTANCE && target != EcorePackage.Literals.EOBJECT) {
			return;
		}
		String cascade = reference.isContainment() ? (reference.isMany() ? "all,delete-orphan" : "all") : "save-update";
		if (!reference.isMany()) {
			if (targetEntity != null) {
				xml.append("<many-to-one name=\"").append(feature.getName()).append("\" entity-name=\"").append(targetEntity).append("\" column=\"")
						.append(quote(prefix + feature.getName() + "_e_id")).append("\" cascade=\"").append(cascade).append("\" lazy=\"false\" foreign-key=\"none\"/>\n");
			} else {
				xml.append("<any name=\"").append(feature.getName()).append("\" id-type=\"long\" meta-type=\"string\" cascade=\"").append(cascade).append("\"><column name=\"")
						.append(quote(prefix + feature.getName() + "_e_type")).append("\"/><column name=\"").append(quote(prefix + feature.getName() + "_e_id")).append("\"/></any>\n");
			}
			return;
		}
		xml.append("<list name=\"").append(feature.getName()).append("\" table=\"").append(quote(entityName + "_" + feature.getName()))
				.append("\" lazy=\"false\" cascade=\"").append(cascade).append("\" collection-type=\"").append(EListCollectionType.class.getName()).append("\">")
				.append("<key column=\"").append(quote("e_owner")).append("\" foreign-key=\"none\"/><list-index column=\"").append(quote("e_idx")).append("\"/>");
		if (targetEntity != null) {
			xml.append("<many-to-many entity-name=\"").append(targetEntity).append("\" column=\"").append(quote("e_target")).append("\" foreign-key=\"none\"/>");
		} else {
			xml.append("<many-to-any id-type=\"long\" meta-type=\"string\"><column name=\"").append(quote("e_target_type")).append("\"/><column name=\"")
					.append(quote("e_target_id")).append("\"/></many-to-any>");
		}
		xml.append("</list>\n");
	}

	/**
	 * The attribute that holds the database id of the objects of a class hierarchy, given it the store: an integral
	 * attribute marked as ID, else one named "id"; null when the store keeps the id apart (IdentifierCacheHandler).
	 */
	public static EAttribute getIdAttribute(EClass eClass) {
		EAttribute named = null;
		for (EAttribute attribute : eClass.getEAllAttributes()) {
			Class<?> c = attribute.getEAttributeType().getInstanceClass();
			if (attribute.isMany() || !(c == long.class || c == Long.class || c == int.class || c == Integer.class)) {
				continue;
			}
			if (attribute.isID()) {
				return attribute;
			}
			if (named == null && attribute.getName().equals("id")) {
				named = attribute;
			}
		}
		return named;
	}

	/**
	 * The Hibernate type of a single-valued attribute: a column type for the basic types, Java serialisation for other
	 * serialisable values, the literal for EEnum values, else "text" for values converted to strings by their EDataType.
	 */
	public static String getHibernateType(EAttribute attribute) {
		EDataType dataType = attribute.getEAttributeType();
		Class<?> c = dataType.getInstanceClass();
		if (dataType instanceof EEnum) {
			return EnumLiteralType.class.getName();
		}
		if (c == null) {
			return "text";
		}
		if (c == int.class || c == Integer.class) return "integer";
		if (c == long.class || c == Long.class) return "long";
		if (c == double.class || c == Double.class) return "double";
		if (c == float.class || c == Float.class) return "float";
		if (c == boolean.class || c == Boolean.class) return "boolean";
		if (c == short.class || c == Short.class) return "short";
		if (c == byte.class || c == Byte.class) return "byte";
		if (c == char.class || c == Character.class) return "character";
		if (c == java.util.Date.class) return "timestamp";
		if (c == byte[].class) return "materialized_blob";
		if (c == java.math.BigDecimal.class) return "big_decimal";
		if (c == java.math.BigInteger.class) return "big_integer";
		if (c == Object.class || java.io.Serializable.class.isAssignableFrom(c)) return "serializable";
		return "text";
	}

	private static String quote(String identifier) {
		return "`" + identifier + "`";
	}
}
