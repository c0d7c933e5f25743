// Stand-in for EMF Teneo (org.eclipse.emf.teneo.hibernate.resource.HibernateResourceFactory): creates database resources.
package org.eclipse.emf.teneo.hibernate.resource;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

public class HibernateResourceFactory implements Resource.Factory {

	public Resource createResource(URI uri) {
		return new HibernateResource(uri);
	}
}
