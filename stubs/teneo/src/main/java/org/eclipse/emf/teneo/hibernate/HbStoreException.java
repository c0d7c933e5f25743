// Stand-in for EMF Teneo (org.eclipse.emf.teneo.hibernate.HbStoreException): an error of a Hibernate data store.
package org.eclipse.emf.teneo.hibernate;

import org.eclipse.emf.teneo.TeneoException;

public class HbStoreException extends TeneoException {

	private static final long serialVersionUID = 1L;

	public HbStoreException(String message) {
		super(message);
	}

	public HbStoreException(String message, Throwable cause) {
		super(message, cause);
	}
}
