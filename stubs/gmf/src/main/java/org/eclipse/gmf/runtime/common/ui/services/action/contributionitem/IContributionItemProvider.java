// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.common.ui.services.action.contributionitem.IContributionItemProvider).
package org.eclipse.gmf.runtime.common.ui.services.action.contributionitem;

import org.eclipse.gmf.runtime.common.ui.util.IWorkbenchPartDescriptor;
import org.eclipse.jface.action.IAction;

public interface IContributionItemProvider {

	/**
	 * Only this method is declared; GMF's interface has the provider fill action bars and popup
	 * menus itself.
	 */
	IAction getAction(String actionId, IWorkbenchPartDescriptor partDescriptor);
}
