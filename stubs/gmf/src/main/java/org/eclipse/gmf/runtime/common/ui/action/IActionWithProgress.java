// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.common.ui.action.IActionWithProgress).
package org.eclipse.gmf.runtime.common.ui.action;

public interface IActionWithProgress {

	void refresh();
}
