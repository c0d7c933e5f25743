package com.obnozo.labimage.core.db.external.utility;

import com.obnozo.labimage.core.db.datastore.AbstractHibernateAccess;

import java.util.List;

import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.teneo.hibernate.HbDataStore;
import org.eclipse.emf.teneo.hibernate.HbStoreException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * The Class LIAbstractPersistenceUtility is the super class for all persistence utilities.
 */
public abstract class LIAbstractPersistenceUtility extends AbstractHibernateAccess{
	
	/** Counter read before and updated after some operations. */
	public static int checkCounter;
	
	/**
	 * Initializes this persistence utility.
	 */
	public void initialize() {
		super.initialize();
	}
	
	/**
	 * Adds the epackage to this persistence utility
	 * the epackage is used to map the ePackage to the database
	 * with the teneo datastore.
	 * 
	 * @param ePackage the epackage
	 * 
	 * @throws HbStoreException the hb store exception
	 */
	@Override
	public final void addEpackage(EPackage ePackage) throws HbStoreException {
		super.addEpackage(ePackage);
	}

	/**
	 * Gets the hb data store.
	 * 
	 * @return the hb data store
	 */
	@Override
	public final HbDataStore getHbDataStore() {
		return super.getHbDataStore();
	}
	
	/**
	 * Save.
	 * 
	 * @param object the object
	 * 
	 * @return true, if successful
	 */
	public final boolean save(Object object){
		return super.save(object);
	}
	
	/**
	 * Creates a new session.
	 *
	 * @return the session
	 */
	public Session createSession() {
		return super.createSession();
	}
	
	/**
	 * Gets the datastore of the persistence utility as String.
	 * 
	 * @return the data store
	 */
	public abstract String getDatastoreName();
	
	/**
	 * Performs the steps following the initialization.
	 */
	@Override
	public abstract void postInitialization();
	
	/**
	 * Tells whether the packages are already mapped to the database or not
	 * so that they have tables in the database.
	 * 
	 * @param packagesMapped the packages mapped
	 */
	protected void setPackagesMapped(boolean packagesMapped){
		super.setPackagesMapped(packagesMapped);
	}

	/**
	 * Checks whether the database is already initialized or not. 
	 * 
	 * @return true: is already initialized
	 */
	@Override
	public final boolean isInitialized() {
		return super.isInitialized();
	}
	
	/**
	 * Gets the amount of open connections.
	 * 
	 * @return the connection counter
	 */
	public final int getConnectionCounter() {
		return super.getConnectionCounter();
	}
	
	/**
	 * Sets the amount of open connections.
	 * 
	 * @param connectionCounter the connection counter
	 */
	public final void setConnectionCounter(int connectionCounter) {
		super.setConnectionCounter(connectionCounter);
	}
	
	
	/**
	 * Executes the query but returns only the requested column.
	 * 
	 * @param entityName the entity name. ex. for class LImage: "LImage"
	 * @param attributeName the attribute name
	 * @param condition contains enough information including a potential where clause.
	 * ex. if List of object LImage.id shall be returned: "where id=?"
	 * @param paramNames the param names
	 * @param paramValues the param values
	 * 
	 * @return the list of objects of type attributeName
	 */
	public final List getAttributeList(String entityName, String attributeName, String condition, String[] paramNames, Object[] paramValues) {
		return super.getAttributeList(entityName, attributeName, condition, paramNames, paramValues);
	}

	/**
	 * Gets all the rows from the database as a list of generic List&lt;T&gt;.
	 * <p> The table which is specified by the persistent class cannot have any further
	 * parameters in the where clause.</p>
	 * 
	 * @param persistentClass the persistent class
	 * @param paramNames the param names
	 * @param paramValues the param values
	 * 
	 * @return the query as list.
	 */
	public final List getAll(String persistentClass, String[] paramNames, Object[] paramValues) {
		return super.getAll(persistentClass, paramNames, paramValues);
	}
	
	/**
	 * Gets all rows from the database as a list of generic objects List&lt;T&gt;.
	 * <p> The table which is specified by the persistent class can have further
	 * parameters in the where clause by the query string. </p>
	 * 
	 * @param persistentClass the persistent class
	 * @param query Query string in JPQL
	 * @param paramNames the param names
	 * @param paramValues the param values
	 * 
	 * @return the query as generic list
	 */
	@SuppressWarnings("unchecked")
	public final List getRows(String persistentClass, String query, String[] paramNames, Object[] paramValues) {
		return super.getRows(persistentClass, query, paramNames, paramValues);
	}
	
	/**
	 * Gets all rows from the database as a list of generic objects List&lt;T&gt;.
	 * <p> The table which is specified by the session can have further
	 * parameters in the where clause by the query object. </p>
	 * 
	 * @param session the session
	 * @param query the query
	 * @param paramNames the param names
	 * @param paramValues the param values
	 * 
	 * @return the query as list
	 */
	public final List getRows(Session session, Query query, String[] paramNames, Object[] paramValues) {
		return super.getRows(session, query, paramNames, paramValues);
	}
	
	/**
	 * Gets all rows from the database as a list of generic objects List&lt;T&gt;
	 * for the table which is specified by the persistent class.
	 * 
	 * @param persistentClass the persistent class
	 * @param paramNames the param names
	 * @param paramValues the param values
	 * 
	 * @return the rows
	 */
	@SuppressWarnings("unchecked")
	public final List getRows(String persistentClass, String[] paramNames, Object[] paramValues){
		return super.getRows(persistentClass, paramNames, paramValues);
	}
	
	/**
	 * Gets the single attribute.
	 * 
	 * @param persistentClass the persistent class
	 * @param attributeName the attribute name
	 * @param condition the condition
	 * @param paramNames the param names
	 * @param paramValues the param values
	 * 
	 * @return the values object or null
	 */
	public final Object getSingleAttribute(String persistentClass, String attributeName,
			String condition, String[] paramNames, Object[] paramValues) {
		return super.getSingleAttribute(persistentClass, attributeName, condition, paramNames, paramValues);
	}
	
	/**
	 * Sets an attribute with the specified value on the rows of the persistentClass in dde database for the given id.
	 * 
	 * @param persistentClass the persistent class
	 * @param attributeName the attribute name
	 * @param condition the condition
	 * @param attributeValue the new attribute value
	 * @param paramNames the param names
	 * @param paramValues the param values
	 * 
	 * @return the amount of changed entries
	 */
	public final int setSingleAttribute(String persistentClass, String attributeName,
			String condition, Object attributeValue, String[] paramNames, Object[] paramValues) {
		int counter = checkCounter;
		int result = super.setSingleAttribute(persistentClass, attributeName, condition, attributeValue, paramNames, paramValues);
		if (counter != 0) {
			AbstractHibernateAccess.checkFlag = !AbstractHibernateAccess.checkFlag;
		}
		return result;
	}
	
	/**
	 * Deletes the given object from the database with the current session.
	 * 
	 * @param pojo the pojo
	 * 
	 * @return true: successfull
	 */
	public final boolean delete(Object pojo){
		return super.delete(pojo);
		
		
	}
	
	/**
	 * Delete all.
	 * 
	 * @param pojo the pojo
	 * 
	 * @return true, if successful
	 */
	public final boolean deleteAll(Object[] pojo){
		return super.deleteAll(pojo);
	}
	
	/**
	 * This method maps necessary components of a teneo datastore to the database
	 * to set up the structure of the database.
	 */
	public final void mapEpackagesToDatastore() {
		super.mapEpackagesToDatastore();
	}

	/**
	 * Save the given entity with the given session.
	 *
	 * @param session the session
	 * @param entity the entity
	 */
	public static void save(Session session, Object entity) {
		AbstractHibernateAccess.saveOrUpdateEntity(session, entity);
	}
	
	/**
	 * Gets the attribute list with the given session.
	 *
	 * @param session the session
	 * @param persistentClass the persistent class
	 * @param attributeName the attribute name
	 * @param condition the condition
	 * @param paramNames the param names
	 * @param paramValues the param values
	 * @return the attribute list
	 */
	public static List getAttributeList(Session session, String persistentClass,
			String attributeName, String condition, String[] paramNames, Object[] paramValues) {
		int counter = checkCounter;
		List<?> l = AbstractHibernateAccess.queryAttributeList(session, persistentClass, attributeName, condition, paramNames, paramValues);
		if (AbstractHibernateAccess.checkFlag) {
			counter++;
			checkCounter = counter;
		}
		return l;	
	}
	
	/**
	 * Gets the rows with the given session.
	 *
	 * @param session the session
	 * @param persistentClass the persistent class
	 * @param condition the condition
	 * @param paramNames the param names
	 * @param paramValues the param values
	 * @return the rows
	 */
	public static List getRows(Session session, String persistentClass, String condition,
			String[] paramNames, Object[] paramValues){
		return AbstractHibernateAccess.queryRows(session, persistentClass, condition, paramNames, paramValues);
	}
	
	/**
	 * Gets the rows with the given session.
	 *
	 * @param session the session
	 * @param persistentClass the persistent class
	 * @param paramNames the param names
	 * @param paramValues the param values
	 * @return the rows
	 */
	public static final List getRows(Session session, String persistentClass, String[] paramNames, Object[] paramValues){
		return AbstractHibernateAccess.queryList(session, persistentClass, paramNames, paramValues);
	}
	
	/**
	 * Close session.
	 *
	 * @param session the session
	 */
	public static void closeSession(Session session){
		AbstractHibernateAccess.closeSession2(session);
	}
}
