// Stand-in for EMF Teneo (org.eclipse.emf.teneo.hibernate.resource.HibernateXMLResource): the database resource that the
// program's own resource class extends.
package org.eclipse.emf.teneo.hibernate.resource;

import org.eclipse.emf.common.util.URI;

public class HibernateXMLResource extends HibernateResource {

	public HibernateXMLResource(URI uri) {
		super(uri);
	}
}
