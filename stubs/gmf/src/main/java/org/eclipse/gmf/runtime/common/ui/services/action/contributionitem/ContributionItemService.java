// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.common.ui.services.action.contributionitem.ContributionItemService):
// puts the popup actions of the extension point org.eclipse.gmf.runtime.common.ui.services.action.contributionItemProviders
// (contributionItemProvider with class, holding popupContribution elements with popupAction children: id and path) into
// context menus.
package org.eclipse.gmf.runtime.common.ui.services.action.contributionitem;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.gmf.runtime.common.ui.util.IWorkbenchPartDescriptor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;

public class ContributionItemService {

	public static final String EXTENSION_POINT = "org.eclipse.gmf.runtime.common.ui.services.action.contributionItemProviders";

	private static final ContributionItemService INSTANCE = new ContributionItemService();

	public static ContributionItemService getInstance() {
		return INSTANCE;
	}

	public void contributeToPopupMenu(IMenuManager menu, final IWorkbenchPart part) {
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		if (registry == null)
			return;
		IWorkbenchPartDescriptor descriptor = new IWorkbenchPartDescriptor() {
			public String getPartId() {
				return part.getSite() == null ? null : part.getSite().getId();
			}

			public Class<?> getPartClass() {
				return part.getClass();
			}

			public IWorkbenchPage getPartPage() {
				return part.getSite() == null ? null : part.getSite().getPage();
			}
		};
		for (IConfigurationElement providerElement : registry.getConfigurationElementsFor(EXTENSION_POINT)) {
			IContributionItemProvider provider;
			try {
				provider = (IContributionItemProvider) providerElement.createExecutableExtension("class");
			} catch (CoreException e) {
				System.err.println(e.getStatus());
				continue;
			}
			// Every popupAction goes into every context menu: the part and selection criteria GMF
			// checks on a popupContribution, and provider priority, are not read.
			for (IConfigurationElement contribution : providerElement.getChildren("popupContribution"))
				for (IConfigurationElement popupAction : contribution.getChildren("popupAction")) {
					IAction action = provider.getAction(popupAction.getAttribute("id"), descriptor);
					if (action == null)
						continue;
					String path = popupAction.getAttribute("path");
					// Only the last path segment counts, as a group of this menu; GMF follows
					// earlier segments into submenus.
					String group = path == null ? null : path.substring(path.lastIndexOf('/') + 1);
					IContributionItem groupItem = group == null || group.isEmpty() ? null : menu.find(group);
					if (groupItem != null)
						menu.appendToGroup(group, action);
					else
						menu.add(action);
				}
		}
	}
}
