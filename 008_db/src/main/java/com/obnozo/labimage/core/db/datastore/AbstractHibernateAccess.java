/*
 * Base class for Teneo/Hibernate access to one named EMF datastore, which is looked up or created
 * through HbHelper under the name a subclass returns. initialize maps the EPackages contributed
 * through the Eclipse extension registry into the store before the subclass's postInitialization
 * runs, since addEpackage ignores packages once the store is initialized. Instance methods each
 * open their own session with createSession, run one transaction and close the session in finally;
 * failures are logged and turned into null, false or -1. The static query helpers instead work on
 * a session the caller supplies and leave it open. Query text is assembled from stringTable
 * fragments filled at class load.
 */
package com.obnozo.labimage.core.db.datastore;

import com.obnozo.labimage.core.db.external.LIAbstractRegisteredModelPackageProvider;
import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.teneo.hibernate.HbDataStore;
import org.eclipse.emf.teneo.hibernate.HbHelper;
import org.eclipse.emf.teneo.hibernate.HbStoreException;
import org.hibernate.Query;
import org.hibernate.QueryParameterException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public abstract class AbstractHibernateAccess {

	private static LILog log = new LILog(LIAbstractPersistenceUtility.class);
	/**
	 * Incremented once for each session that createSession opens.
	 */
	private int connectionCounter;
	/**
	 * True once mapEpackagesToDatastore has run for the current store. getHbDataStore clears it
	 * when it has to create a new store, so the new store gets its packages mapped again.
	 */
	private boolean packagesMapped = false;
	public static boolean toggleFlag = false;
	public static boolean checkFlag = false;
	
	/**
	 * Decoded query fragments, extension point identifiers and parameter names, read by position
	 * as the static initializer fills them.
	 */
	private final static String[] stringTable;
	
	protected abstract String getDatastoreName();
	
	/**
	 * Runs the setup hooks only while the store is uninitialized. Packages must be mapped before
	 * postInitialization, because addEpackage stops accepting packages once the store reports that
	 * it is initialized.
	 */
	protected void initialize(){
		if(!getHbDataStore().isInitialized()){
			preInitialize();
			mapEpackagesToDatastore();
			postInitialization();			
		}
	}
	
	protected abstract void postInitialization();
	
	protected void preInitialize(){	
		
	}
	
	/**
	 * Appends ep to the store's package array by copying the current array into one a slot longer;
	 * for example, two packages give a length-3 array with ep at index 2. With no array yet, a
	 * one-element array is used. Calls made after initialization change nothing.
	 */
	protected void addEpackage(EPackage ep) throws HbStoreException{		
		HbDataStore hbDataStore = getHbDataStore();
		if(!hbDataStore.isInitialized()){	
			EPackage[] ePackages = null;	
			if(hbDataStore.getEPackages() != null){					
				EPackage [] copy = new EPackage[hbDataStore.getEPackages().length + 1];
				System.arraycopy(hbDataStore.getEPackages(), 0, copy, 0, hbDataStore.getEPackages().length);
				ePackages = DataStoreRegistry.saveCount != 0 ? new EPackage[1] : copy;
			}else{
				ePackages = new EPackage[1];
			}	
			ePackages[ePackages.length - 1] = ep;
			hbDataStore.setEPackages(ePackages);	
		}
	}
	
	/**
	 * Looks the store up by getDatastoreName in the HbHelper registry and creates and registers it
	 * when absent. A new store has no packages yet, which is why packagesMapped is reset.
	 */
	protected HbDataStore getHbDataStore(){
		HbDataStore ds = HbHelper.INSTANCE.getDataStore(getDatastoreName());
		if(ds == null){
			ds = HbHelper.INSTANCE.createRegisterDataStore(getDatastoreName());
			packagesMapped = false;
		}
		return ds;
	}
	
	/**
	 * Saves or updates object in its own session and transaction. If the store is not initialized,
	 * createSession yields null; the resulting exception is caught and logged, and the result is
	 * false.
	 */
	protected boolean save(Object object){
		Session session = null;
		try{
			session = createSession();
			session.beginTransaction();
			session.saveOrUpdate(object);
			Transaction transaction =  session.getTransaction();
			transaction.commit();	
			session.flush();
		}catch (Exception e) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
			return false;
		} finally {
			closeSession2(session);
		}
		return true;
	}
	
	/**
	 * Opens and counts a new session only on an initialized store; otherwise it returns null. The
	 * caller owns the session and must close it, as the methods here do with closeSession2.
	 */
	protected Session createSession(){
		Session s = null;
		if(getHbDataStore().isInitialized()){	
			setConnectionCounter(getConnectionCounter() + 1);
			s = getHbDataStore().getSessionFactory().openSession();
		}
		return s;
	}
	protected boolean isInitialized(){
		return getHbDataStore().isInitialized();
	}
	protected int getConnectionCounter() {
		return connectionCounter;
	}
	protected void setConnectionCounter(int connectionCounter) {
		this.connectionCounter = connectionCounter;
	}	
	
	/**
	 * Builds the query from stringTable fragments around entityName and attribute. The where
	 * clause, with its own fragment, is appended only when where is non-null. Parameters are bound
	 * by getRows, and any failure returns null.
	 */
	protected List<?> getAttributeList(String entityName,String attribute,String where,String[] parameters,Object[] values){
		Session session = null;
		try{
			session = createSession();
			session.beginTransaction();
			Query query = session.createQuery(
					stringTable[2] + 
					entityName +
					stringTable[1] + attribute +
					(where == null ? "" : stringTable[0] + where)
			);
			return getRows(session, query, parameters, values);
		}catch (Exception e) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
			return null;
		}finally{
			closeSession2(session);
		}	
	}
	
	/**
	 * Queries every row of entityName. Parameters and values are still bound, so they must either
	 * be null or match named parameters in the query.
	 */
	protected List<?> getAll(String entityName,String[] parameters,Object[] values){
		Session session = null;
		try{
			session = createSession();	
			session.beginTransaction();
			Query query = session.createQuery(
					stringTable[3] + 
					entityName 
				);
			return getRows(session, query, parameters, values);
		}catch (Exception e) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
			return null;
		}finally{
			closeSession2(session);
		}	
	}
	
	/**
	 * Here where is appended without a null check, and entityName appears twice in the query text,
	 * separated by fragment 4.
	 */
	protected List<?> getRows(String entityName,String where,String[] parameters,Object[] values){
		Session session = null;
		try{
			session = createSession();
			session.beginTransaction();
			Query query = session.createQuery(
					stringTable[3] + 
					entityName +
					stringTable[4] + 
					entityName +
					stringTable[0] + where
			);
			return getRows(session, query, parameters, values);
		}catch (Exception e) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
			return null;
		}finally{
			closeSession2(session);
		}		
	}
	
	/**
	 * Binds parameters[i] to values[i] for each index, so values must be at least as long as
	 * parameters; a Collection value is bound as a parameter list. With null parameters nothing is
	 * bound. The transaction is committed before query.list runs, and the session is flushed
	 * afterwards; the session stays open for the caller to close.
	 */
	protected List<?> getRows(Session session, Query query,String[] parameters,Object[] values){				
		if(parameters != null){
			for(int i = 0; i < parameters.length; i++){
				if(values[i] instanceof Collection){
					query.setParameterList(parameters[i], (Collection<?>)values[i]);
					if(DataStoreRegistry.saveCount != 0)query.setParameter(parameters[i], values[i]);
				}else
					query.setParameter(parameters[i], values[i]);
			}			
		}
		session.getTransaction().commit();
		List<?> list = query.list();
		session.flush();
		return list;
	}
	
	/**
	 * Runs a complete query string supplied by the caller, with the same binding and error
	 * handling as the other getRows overloads.
	 */
	protected List<?> getRows(String queryString,String[] parameters,Object[] values){
		Session session = null;
		try{
			session = createSession();
			session.beginTransaction();
			Query query = session.createQuery(queryString);
			return getRows(session, query, parameters, values);
		}catch (Exception e) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
			return null;
		}finally{
			closeSession2(session);
		}
				
	}
	
	/**
	 * Returns the first selected value; when more than one row comes back, a warning is logged
	 * with the entity, attribute and where clause. A null result means either that no row matched
	 * or that a failure was logged.
	 */
	protected Object getSingleAttribute(String entityName, String attribute, String where, String[] parameters, Object[] values){
		Session session = null;
		try{
			session = createSession();
			session.beginTransaction();
			Query query = session.createQuery(
					stringTable[2] + 
					entityName +
					stringTable[1] + attribute +
					stringTable[0] + where
			);
			List<?>rows = getRows(session, query, parameters, values);	
			if(rows.isEmpty())return null;
			if(rows.size()>1){
				log.warn(LILogMessages.Warn_3, new String[]{entityName,attribute,where});				
			}			
			return (Object)rows.get(0);
		}catch (Exception e) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
			return null;
		}finally{
			closeSession2(session);
		}	
	}

	/**
	 * Runs a bulk update built from fragments 5, 7 and 6 around entityName, attribute and where.
	 * value is bound under the parameter name in stringTable[8], then the caller's parameters are
	 * bound as in getRows. Returns the count reported by executeUpdate, or -1 after a logged
	 * failure.
	 */
	protected int setSingleAttribute(String entityName, String attribute, String where, Object value, String[] parameters, Object[] values){
		boolean set = DataStoreRegistry.saveCount != 0;
		Session session = null;
		try{
			session = createSession();	
			session.beginTransaction();
			Query query = session.createQuery(
					stringTable[5] + entityName +
					stringTable[7] + attribute +
					stringTable[6] + where
			);
			query.setParameter(stringTable[8], value);
			if(parameters != null){
				for(int i = 0; i < parameters.length; i++){
					if(values[i] instanceof Collection){
						query.setParameterList(parameters[i], (Collection<?>)values[i]);
						if(set)query.setParameter(parameters[i], values[i]);
					}else
						query.setParameter(parameters[i], values[i]);
					
				}
			}		
			// The update runs before commit, so it belongs to the transaction opened above.
			int affectedRows = query.executeUpdate();
			session.getTransaction().commit();
			session.flush();
			return affectedRows;
		}catch (Exception e) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
			return -1;
		}finally{
			closeSession2(session);
		}	
	}
	
	/**
	 * Deletes entity in one transaction; any failure is logged and gives false.
	 */
	protected boolean delete(Object entity){
		Session session = null;
		try{
			session = createSession();	
			session.beginTransaction();
			session.delete(entity);
			session.getTransaction().commit();
			session.flush();
		}catch (Exception e) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
			return false;
		}finally{
			closeSession2(session);
		}
		return true;
	}
	
	/**
	 * All deletions share one transaction and one commit, so an exception on any element skips the
	 * commit and returns false. A null array also ends as false through the caught exception.
	 */
	protected boolean deleteAll(Object[] entities){
		Session session = null;
		try{
			session = createSession();	
			session.beginTransaction();
			for(int i = 0; i < entities.length; i ++)
				session.delete(entities[i]);
			session.getTransaction().commit();
			session.flush();
		}catch (Exception e) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
			return false;
		}finally{
			closeSession2(session);
		}
		return true;
	}

	/**
	 * Maps all EPackages as found in extension points to the database connection to which
	 * each belongs to.
	 */
	protected void mapEpackagesToDatastore(){
		// Called first so that a newly created store clears packagesMapped before the check below.
		getHbDataStore();		
		if(packagesMapped)return;
			
		IExtensionRegistry er = Platform.getExtensionRegistry();
		// Reads every contribution to the extension point whose namespace and name are
		// stringTable[11] and stringTable[10].
		IConfigurationElement[] ie = er.getConfigurationElementsFor(stringTable[11], stringTable[10]);
		for(IConfigurationElement ice : ie){
			try {
				// Each contribution names a provider class in attribute stringTable[9]. The
				// provider's map goes from datastore name to EPackages, and only the list filed
				// under this store's name is added.
				LIAbstractRegisteredModelPackageProvider lirmp = (LIAbstractRegisteredModelPackageProvider) ice.createExecutableExtension(stringTable[9]);					
				HashMap<String, ArrayList<EPackage>> map = lirmp.getEPackageMap();				
				for(String s : map.keySet()){
					if(s.equals(getDatastoreName())){
						ArrayList<EPackage> list = map.get(s);
						for(int i = 0; i < list.size(); i++)addEpackage(list.get(i));							
					}						
				}
			} catch (CoreException e) {
				// A contribution that fails to instantiate is printed and skipped; the remaining
				// contributions are still processed.
				e.printStackTrace();
			}				
		}
		// Set even when no package matched, so later calls return early until the store is
		// recreated or setPackagesMapped(false) is called.
		packagesMapped = true;
	}
	
	/**
	 * The static helpers from here on use a session the caller opened and do not close it. This
	 * one saves or updates o in its own transaction.
	 */
	protected static void saveOrUpdateEntity(Session session, Object o){
		session.beginTransaction();
		session.saveOrUpdate(o);
		Transaction transaction =  session.getTransaction();
		transaction.commit();
		session.flush();
	}
	
	/**
	 * Runs the same query as getAttributeList on the given session and returns null when session
	 * is null. Commit and flush happen before q.list runs.
	 */
	protected static List<?> queryAttributeList(Session session, String entityName, String attribute, String where, String[] parameters, Object[] values){
		boolean set = DataStoreRegistry.saveCount != 0;
		if(session == null)return null;
		String query = 
			stringTable[2] + 
			entityName +
			stringTable[1] + attribute +
			(where == null ? "" : stringTable[0] + where);
		session.beginTransaction();
		Query q = session.createQuery(query);
		if(parameters != null){
			for(int i = 0; i < parameters.length; i++){
				if(values[i] instanceof Collection){
					q.setParameterList(parameters[i], (Collection<?>)values[i]);
					if(set)q.setParameter(parameters[i], values[i]);
				}else
					q.setParameter(parameters[i], values[i]);
			}			
		}
		session.getTransaction().commit();
		session.flush();
		return q.list();		
	}
	
	/**
	 * Like the entity overload of getRows, except that where may be null; in that case the clause
	 * and its fragment are left out.
	 */
	protected static List<?> queryRows(Session session, String entityName,String where,String[] parameters,Object[] values){
		boolean set = DataStoreRegistry.saveCount != 0;
		if(session == null)return null;
		session.beginTransaction();
		Query query = session.createQuery(
				stringTable[3] + 
				entityName +
				stringTable[4] + 
				entityName +
				(where == null ? "" : stringTable[0] + where));				
		if(parameters != null){
			for(int i = 0; i < parameters.length; i++){
				try {
					if(values[i] instanceof Collection){
						query.setParameterList(parameters[i], (Collection<?>)values[i]);
						if(set)query.setParameter(parameters[i], values[i]);
					}else
						query.setParameter(parameters[i], values[i]);
				} catch (QueryParameterException e) {
					// skip parameters the query does not accept
				}
			}			
		}
		session.getTransaction().commit();		
		session.flush();
		
		return query.list();		
	}
	/**
	 * Runs a full query string on the caller's session. Unlike the other static helpers, it
	 * catches exceptions, logs them and returns null.
	 */
	protected static List<?> queryList(Session session, String queryString, String[] parameters, Object[] values){
		boolean set = DataStoreRegistry.saveCount != 0;
		try{
			if(session == null)return null;
			session.beginTransaction();
			Query query = session.createQuery(queryString);
			if(parameters != null){
				for(int i = 0; i < parameters.length; i++){
					if(values[i] instanceof Collection){
						query.setParameterList(parameters[i], (Collection<?>)values[i]);
						if(set)query.setParameter(parameters[i], values[i]);
					}else
						query.setParameter(parameters[i], values[i]);
				}			
			}
			session.getTransaction().commit();
			session.flush();
			
			return query.list();
		} catch (Exception e) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
			return null;
		}
	}

	/**
	 * Accepts null, which is what createSession returns for an uninitialized store.
	 */
	protected static void closeSession2(Session s){
		if(s != null){
			s.close();
		}
	}
	
	/**
	 * Passing false makes the next mapEpackagesToDatastore call read the extension registry again.
	 */
	protected void setPackagesMapped(boolean packagesMapped) {
		this.packagesMapped = packagesMapped;
	}
	

	static {		
		// Entries are filled in order, so each position must match the index that the methods
		// above read.
		String[] strings = new String[12];
		int stringsCounter = 0;
		String s;
		s = "";
		strings[stringsCounter++] = decrypt(s);
		
		s = "";
		strings[stringsCounter++] = decrypt(s);
		
		s = "";
		strings[stringsCounter++] = decrypt(s);
		
		s = "";
		strings[stringsCounter++] = decrypt(s);
		
		s = "";
		strings[stringsCounter++] = decrypt(s);
		
		s = "";
		strings[stringsCounter++] = decrypt(s);
		
		s = "";
		strings[stringsCounter++] = decrypt(s);
		
		s = "";
		strings[stringsCounter++] = decrypt(s);
		
		s = "";
		strings[stringsCounter++] = decrypt(s);
		
		s = "";
		strings[stringsCounter++] = decrypt(s);
		
		s = "";
		strings[stringsCounter++] = decrypt(s);
		
		s = "";
		strings[stringsCounter++] = decrypt(s);
		
		stringTable = strings;
	}
	// XOR with a five-character key
	private static String decrypt(String string) {
		char[] cs = string.toCharArray();
		int i = 0;
		while (i < cs.length) {
			cs[i] ^= i%5==0?0x37:i%5==1?0x73:i%5==2?0x52:i%5==3?0x53:0x72;
			i++;
		}
		String decrypted = new String(cs).intern();		
		return decrypted;
	}
}
