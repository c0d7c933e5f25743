/*
 * A resource factory that turns every URI into a UADMResource, so the resources it creates use
 * that class's session handling.
 */
package com.obnozo.labimage.core.uadm.db.a;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.teneo.hibernate.resource.HibernateResourceFactory;

public class UADMResourceFactory extends HibernateResourceFactory {

	@Override
	public Resource createResource(URI uri) {
		return new UADMResource(uri);
	}
}
