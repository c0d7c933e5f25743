// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.common.core.service.AbstractProvider): a provider of a service.
package org.eclipse.gmf.runtime.common.core.service;

public abstract class AbstractProvider {

	/** Whether this provider answers the operation. */
	public abstract boolean provides(IOperation operation);
}
