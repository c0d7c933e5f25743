// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.common.ui.services.action.contributionitem.AbstractContributionItemProvider):
// makes the actions that the contribution item service puts into menus.
package org.eclipse.gmf.runtime.common.ui.services.action.contributionitem;

import org.eclipse.gmf.runtime.common.core.service.AbstractProvider;
import org.eclipse.gmf.runtime.common.core.service.IOperation;
import org.eclipse.gmf.runtime.common.ui.util.IWorkbenchPartDescriptor;
import org.eclipse.jface.action.IAction;

public abstract class AbstractContributionItemProvider extends AbstractProvider implements IContributionItemProvider {

	public AbstractContributionItemProvider() {
	}

	@Override
	public boolean provides(IOperation operation) {
		return true;
	}

	public IAction getAction(String actionId, IWorkbenchPartDescriptor partDescriptor) {
		return createAction(actionId, partDescriptor);
	}

	/** The action of the id, or null when this provider has none. */
	protected IAction createAction(String actionId, IWorkbenchPartDescriptor partDescriptor) {
		return null;
	}
}
