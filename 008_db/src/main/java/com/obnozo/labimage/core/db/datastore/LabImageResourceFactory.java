/*
 * Resource factory that gives each requested URI its own new TrackingXMLResource.
 */
package com.obnozo.labimage.core.db.datastore;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Creates regular TrackingXMLResource.
 * 
 */
public class LabImageResourceFactory implements Resource.Factory {

	/**
	 * Builds a fresh resource on every call, with no caching or sharing.
	 */
	public Resource createResource(URI uri) {
		return new TrackingXMLResource(uri);
	}
}
