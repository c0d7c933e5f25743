// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.common.core.service.IOperation): what a service asks its providers.
package org.eclipse.gmf.runtime.common.core.service;

public interface IOperation {
}
