// Stand-in for EMF Teneo (org.eclipse.emf.teneo.hibernate.tuplizer.EMFTuplizer): lets Hibernate create, read and fill EMF
// objects of a mapped EClass (through eGet/eSet) in place of maps.
package org.eclipse.emf.teneo.hibernate.tuplizer;

import java.io.Serializable;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.teneo.hibernate.HbDataStore;
import org.eclipse.emf.teneo.hibernate.mapping.identifier.IdentifierCacheHandler;
import org.eclipse.emf.teneo.hibernate.mapping.property.EMFPropertyAccessor;
import java.util.Map;

import org.hibernate.EntityMode;
import org.hibernate.EntityNameResolver;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;
import org.hibernate.metamodel.binding.AttributeBinding;
import org.hibernate.metamodel.binding.EntityBinding;
import org.hibernate.property.Getter;
import org.hibernate.property.Setter;
import org.hibernate.proxy.ProxyFactory;
import org.hibernate.tuple.Instantiator;
import org.hibernate.tuple.entity.AbstractEntityTuplizer;
import org.hibernate.tuple.entity.EntityMetamodel;

public class EMFTuplizer extends AbstractEntityTuplizer {

	private final HbDataStore dataStore;

	public EMFTuplizer(EntityMetamodel entityMetamodel, PersistentClass mappedEntity) {
		super(entityMetamodel, mappedEntity);
		dataStore = HbDataStore.getBuildingDataStore();
	}

	@Override
	protected Getter buildPropertyGetter(Property mappedProperty, PersistentClass mappedEntity) {
		return new EMFPropertyAccessor(mappedProperty.getName(), HbDataStore.getBuildingDataStore(), mappedProperty == mappedEntity.getIdentifierProperty());
	}

	@Override
	protected Setter buildPropertySetter(Property mappedProperty, PersistentClass mappedEntity) {
		return new EMFPropertyAccessor(mappedProperty.getName(), HbDataStore.getBuildingDataStore(), mappedProperty == mappedEntity.getIdentifierProperty());
	}

	@Override
	protected Instantiator buildInstantiator(PersistentClass mappedEntity) {
		return new EMFInstantiator(HbDataStore.getBuildingDataStore().getEClass(mappedEntity.getEntityName()));
	}

	@Override
	protected ProxyFactory buildProxyFactory(PersistentClass mappedEntity, Getter idGetter, Setter idSetter) {
		// A null factory makes Hibernate's AbstractEntityTuplizer treat the entity as not lazy, so
		// this stub never hands out uninitialized proxies, whereas Teneo's tuplizer builds a proxy
		// factory for entities mapped with proxies.
		return null;
	}

	@Override
	protected Getter buildPropertyGetter(AttributeBinding mappedProperty) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected Setter buildPropertySetter(AttributeBinding mappedProperty) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected Instantiator buildInstantiator(EntityBinding mappingInfo) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected ProxyFactory buildProxyFactory(EntityBinding mappingInfo, Getter idGetter, Setter idSetter) {
		return null;
	}

	public EntityMode getEntityMode() {
		return EntityMode.MAP;
	}

	@SuppressWarnings("rawtypes")
	public Class getMappedClass() {
		return Map.class;
	}

	@SuppressWarnings("rawtypes")
	public Class getConcreteProxyClass() {
		return Map.class;
	}

	public boolean isInstrumented() {
		return false;
	}

	@Override
	public EntityNameResolver[] getEntityNameResolvers() {
		return new EntityNameResolver[] { dataStore.getEntityNameResolver() };
	}

	@Override
	public String determineConcreteSubclassEntityName(Object entityInstance, SessionFactoryImplementor factory) {
		return dataStore.getEntityName(((EObject) entityInstance).eClass());
	}

	private static class EMFInstantiator implements Instantiator {

		private static final long serialVersionUID = 1L;

		private final transient EClass eClass;

		EMFInstantiator(EClass eClass) {
			this.eClass = eClass;
		}

		public Object instantiate(Serializable id) {
			EObject eObject = EcoreUtil.create(eClass);
			IdentifierCacheHandler.getInstance().setID(eObject, id);
			return eObject;
		}

		public Object instantiate() {
			return instantiate(null);
		}

		public boolean isInstance(Object object) {
			return object instanceof EObject && eClass.isSuperTypeOf(((EObject) object).eClass());
		}
	}
}
