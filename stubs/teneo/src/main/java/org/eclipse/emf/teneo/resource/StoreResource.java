// Stand-in for EMF Teneo (org.eclipse.emf.teneo.resource.StoreResource): a resource whose content lives in a store; it
// tracks which objects were loaded, added, changed and removed since the last load or save.
package org.eclipse.emf.teneo.resource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.util.InternalEList;

public abstract class StoreResource extends ResourceImpl {

	protected List<EObject> newEObjects = new ArrayList<EObject>();

	protected Set<EObject> newEObjectSet = new HashSet<EObject>();

	protected List<EObject> loadedEObjects = new ArrayList<EObject>();

	protected Set<EObject> loadedEObjectSet = new HashSet<EObject>();

	protected List<EObject> removedEObjects = new ArrayList<EObject>();

	protected List<EObject> modifiedEObjects = new ArrayList<EObject>();

	public StoreResource(URI uri) {
		super(uri);
	}

	/** Reads the top-level objects of this resource from the store. */
	protected abstract List<EObject> loadResource(Map<?, ?> options);

	/** Writes the content of this resource to the store. */
	protected abstract void saveResource(Map<?, ?> options);

	/** Reads the resource from its store; store failures come as unchecked exceptions, so callers need no try. */
	@Override
	public void load(Map<?, ?> options) {
		if (isLoaded) {
			return;
		}
		isLoading = true;
		try {
			((InternalEList<EObject>) getContents()).addAllUnique(loadResource(options));
		} finally {
			isLoading = false;
		}
		Notification notification = setLoaded(true);
		if (notification != null) {
			eNotify(notification);
		}
		setModified(false);
	}

	@Override
	public void save(Map<?, ?> options) {
		saveResource(options);
		for (EObject eObject : newEObjects) {
			if (loadedEObjectSet.add(eObject)) {
				loadedEObjects.add(eObject);
			}
		}
		newEObjects.clear();
		newEObjectSet.clear();
		removedEObjects.clear();
		modifiedEObjects.clear();
		setModified(false);
	}

	@Override
	protected boolean isAttachedDetachedHelperRequired() {
		return true;
	}

	@Override
	protected void attachedHelper(EObject eObject) {
		super.attachedHelper(eObject);
		addedEObject(eObject);
	}

	@Override
	protected void detachedHelper(EObject eObject) {
		super.detachedHelper(eObject);
		removedEObject(eObject);
	}

	public void addedEObject(EObject eObject) {
		if (isLoading) {
			if (loadedEObjectSet.add(eObject)) {
				loadedEObjects.add(eObject);
			}
		} else if (removedEObjects.remove(eObject)) {
			if (loadedEObjectSet.add(eObject)) {
				loadedEObjects.add(eObject);
			}
		} else if (!loadedEObjectSet.contains(eObject) && newEObjectSet.add(eObject)) {
			newEObjects.add(eObject);
		}
	}

	public void removedEObject(EObject eObject) {
		if (newEObjectSet.remove(eObject)) {
			newEObjects.remove(eObject);
			return;
		}
		if (!removedEObjects.contains(eObject)) {
			removedEObjects.add(eObject);
		}
		loadedEObjects.remove(eObject);
		loadedEObjectSet.remove(eObject);
		modifiedEObjects.remove(eObject);
	}

	public void modifiedEObject(EObject eObject) {
		if (loadedEObjectSet.contains(eObject) && !modifiedEObjects.contains(eObject)) {
			modifiedEObjects.add(eObject);
		}
	}

	@Override
	protected void doUnload() {
		super.doUnload();
		newEObjects.clear();
		newEObjectSet.clear();
		loadedEObjects.clear();
		loadedEObjectSet.clear();
		removedEObjects.clear();
		modifiedEObjects.clear();
	}
}
