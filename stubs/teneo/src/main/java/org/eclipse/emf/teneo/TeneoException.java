// Stand-in for EMF Teneo (org.eclipse.emf.teneo.TeneoException): the root of the store's runtime exceptions.
package org.eclipse.emf.teneo;

public class TeneoException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public TeneoException(String message) {
		super(message);
	}

	public TeneoException(String message, Throwable cause) {
		super(message, cause);
	}
}
