// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.common.ui.action.IDisposableAction).
package org.eclipse.gmf.runtime.common.ui.action;

public interface IDisposableAction {

	void init();

	void dispose();
}
