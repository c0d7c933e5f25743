// Stand-in for EMF Teneo (org.eclipse.emf.teneo.hibernate.HbMapperException): an error while mapping or storing EMF objects.
package org.eclipse.emf.teneo.hibernate;

import org.eclipse.emf.teneo.TeneoException;

public class HbMapperException extends TeneoException {

	private static final long serialVersionUID = 1L;

	public HbMapperException(String message, Throwable cause) {
		super(message, cause);
	}
}
