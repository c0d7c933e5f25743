/*
 * An EMF Teneo Hibernate resource that renews a closed session and saves through the shared UADM
 * session. getSessionWrapper replaces a closed session with a new manual-flush one. saveResource
 * closes the resource's own session, then saves every content object and deletes removed ones. It
 * does this through the session wrapper of the LIPersistenceUtilityUADM session controller, and
 * behaves differently while ReconnectDialog.reconnecting is set.
 */
package com.obnozo.labimage.core.uadm.db.a;

import com.obnozo.labimage.core.uadm.db.external.LIPersistenceUtilityUADM;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.teneo.hibernate.EMFInterceptor;
import org.eclipse.emf.teneo.hibernate.HbMapperException;
import org.eclipse.emf.teneo.hibernate.HbSessionWrapper;
import org.eclipse.emf.teneo.hibernate.SessionWrapper;
import org.eclipse.emf.teneo.hibernate.mapping.identifier.IdentifierUtil;
import org.eclipse.emf.teneo.hibernate.resource.HibernateResource;
import org.hibernate.Session;
import org.hibernate.engine.spi.SessionImplementor;

public class UADMResource extends HibernateResource {

	/**
	 * Start of the HbMapperException message thrown from saveResource, followed there by the data
	 * store name; it is computed once in the static block below.
	 */
	private static final String messagePrefix;
	static
	{
		char[] unobfuscatedMessagePrefix = "".toCharArray();
		{		
			for(int i = 0, v = unobfuscatedMessagePrefix.length; i < v; i++)
			{
				char ch = unobfuscatedMessagePrefix[i];
				ch = (char) (ch ^ ((i % 5) == 0
						? 'e'
						: ((i % 5) == 1
						? '@'
						: ((i % 5) == 2
						? 5
						: ((i % 5) == 3
						? 21
						: 0x2c
						)
						)
						)
						));
				unobfuscatedMessagePrefix[i] = ch;
			}
			messagePrefix = new String(unobfuscatedMessagePrefix).intern();
		}
	}

	public UADMResource(URI uri){
		super(uri);
	}

	@Override
	public void save(Map<?, ?> options) {		
		super.save(options);
	}

	@Override
	public SessionWrapper getSessionWrapper() {
		// Before any wrapper exists, the base class supplies one.
		if (sessionWrapper == null){
			return super.getSessionWrapper();
		}
		Session session = (Session) sessionWrapper.getSession();
		// A closed session is replaced, not reopened. The new wrapper uses manual flush mode, so
		// nothing is written until an explicit flush.
		if(!session.isOpen() ){
			sessionWrapper = emfDataStore.createSessionWrapper();
			sessionWrapper.setFlushModeManual();
		}
		return sessionWrapper;
	}

	@Override
	protected void saveResource(Map<?, ?> options) {
		// Read once, so a toggle during the save does not change this run.
		boolean reconnecting = ReconnectDialog.reconnecting;
		// close the resource's own session if it is still open
		HbSessionWrapper hbSession = (HbSessionWrapper) getSessionWrapper();
		Session session = (Session) hbSession.getSession();

		if (session.isOpen()) {
			hbSession.close();
		}

		// Saves and deletes go through the controller's shared wrapper, not the resource's own
		// session closed above.
		SessionWrapper sessionWrapper = LIPersistenceUtilityUADM.getInstance().getSessionController().getSessionWrapper();

		try {
			Iterator i = super.getContents().iterator();
			if (reconnecting) {
				// A nonzero loginFlag makes later ReconnectDialog constructions toggle
				// reconnecting.
				com.obnozo.labimage.core.uadm.db.UadmPersistenceUtility.loginFlag++;
			}

			// while reconnecting, the first element is taken without checking hasNext
			boolean process = reconnecting;
			
			while (process || i.hasNext()) {
				EObject eObject = (EObject) i.next();

				process = false;

				sessionWrapper.saveOrUpdate(eObject);
			}
		
			//delete objects which have been removed from the resource
		      process = reconnecting;
		      i = removedEObjects.iterator();
		      while (process || i.hasNext()) {
		        process = false;
		        Object o = i.next();
		        //delete only if the object is part of the database and has been removed from the resource
		        InternalEObject internal = (InternalEObject) o;
		        // While reconnecting, an object attached to another resource still qualifies,
		        // provided it has an identifier in the session and no other direct resource.
		        if ((internal.eResource() == null || internal.eResource() == this || reconnecting) && IdentifierUtil.getID(
		            o, (SessionImplementor) sessionWrapper.getHibernateSession()) != null &&
		        	 (internal.eDirectResource() == null
		        	    || internal.eDirectResource() == this)) {
		          sessionWrapper.delete(o);
		          EMFInterceptor.registerCollectionsForDereferencing((EObject) o);
		        }
		      }
		}
		catch (Exception e) {
			e.printStackTrace(System.err);
			// Any failure, checked or not, is printed to standard error and rethrown with the
			// prefix plus the data store name.
			throw new HbMapperException(messagePrefix + emfDataStore.getName(), e);
		}

	}
}
