/*
 * Extends Teneo's Hibernate XML resource so that removed objects are tracked and deleted from the
 * Hibernate session on save. Objects that were new since the last save are simply forgotten when
 * removed. Loaded objects move to the removed set, and saveResource turns them into session
 * deletes before the normal save. The shared save counter in DataStoreRegistry controls whether
 * removed objects now held by another resource are skipped.
 */
package com.obnozo.labimage.core.db.datastore;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.emf.common.util.BasicEMap;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.teneo.hibernate.EMFInterceptor;
import org.eclipse.emf.teneo.hibernate.mapping.identifier.IdentifierUtil;
import org.eclipse.emf.teneo.hibernate.resource.HibernateXMLResource;
import org.hibernate.TransientObjectException;
import org.hibernate.engine.spi.SessionImplementor;

public class TrackingXMLResource extends HibernateXMLResource{

	public TrackingXMLResource(URI uri){
		super(uri);
	}

	@SuppressWarnings("unchecked")
	public void removedEObject(EObject eObject){
		assert(!removedEObjects.contains(eObject));
		// A new object was never persisted, so removing it only drops it from the new-object
		// tracking and queues no delete.
		if (newEObjectSet.contains(eObject)) {
			assert(newEObjects.contains(eObject));
			newEObjects.remove(eObject);
			newEObjectSet.remove(eObject);
			return;
		}
		assert(loadedEObjectSet.contains(eObject) || loadedEObjects.contains(eObject));
		assert(!removedEObjects.contains(eObject));
		// Map entries are not queued for deletion, but they are still dropped from the loaded and
		// modified tracking below.
		if (!(eObject instanceof BasicEMap.Entry)) {
			removedEObjects.add(eObject);
		}
		loadedEObjects.remove(eObject);
		loadedEObjectSet.remove(eObject);

		modifiedEObjects.remove(eObject);
	}

	@Override
	public void addedEObject(EObject eObject){
		super.addedEObject(eObject);
	}

	@Override
	public void modifiedEObject(EObject eObject){
		super.modifiedEObject(eObject);	
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void saveResource(Map<?, ?> options){
		
		// Snapshot taken before the save; the counter is later set from this value, so any change
		// made to it during super.saveResource is overwritten.
		int tempCount = DataStoreRegistry.saveCount;
		
		ArrayList<EObject> eListObjectToRemove = new ArrayList<EObject>();
		for(final Object removedObject : removedEObjects) {
			final InternalEObject internalEObject = (InternalEObject)removedObject;
			if(internalEObject.eResource()!=null && internalEObject.eResource()!=this && DataStoreRegistry.saveCount==0){
				// Such an object is not added to the removal list, so it stays queued and is
				// looked at again on a later save.
				continue;
			}

			try{
				Object id = IdentifierUtil.getID(removedObject, (SessionImplementor) getSessionWrapper().getHibernateSession());

				// only delete if it has an id and the removed object has not
				// been inserted into another EMF resource
				if(id != null 
						&& (internalEObject.eDirectResource() == null
						|| internalEObject.eDirectResource() == this)){
					getSessionWrapper().delete(removedObject);
					
					// Registers the collections of the deleted object for dereferencing in the
					// interceptor.
					EMFInterceptor.registerCollectionsForDereferencing((EObject)removedObject);
				}
			} catch (TransientObjectException e){
				e.printStackTrace();
			}
			finally{
				// Runs even when deletion was skipped or threw, so every object processed here
				// leaves the removed set after this save.
				eListObjectToRemove.add((EObject)removedObject);
			}
		}
		// Removal happens after the loop because the set cannot be changed while it is being
		// iterated.
		removedEObjects.removeAll(eListObjectToRemove);
		super.saveResource(options);
		if(AbstractHibernateAccess.toggleFlag){
			// E.g. with a counter of 0 at entry and the flag set, it becomes 1, so objects now
			// held by another resource are no longer skipped on later saves.
			tempCount = tempCount + 1;
			DataStoreRegistry.saveCount = tempCount;
		}
		
		
	}
}
