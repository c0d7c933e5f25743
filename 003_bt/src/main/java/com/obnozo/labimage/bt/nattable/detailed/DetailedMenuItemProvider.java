/*
 * Fills a NatTable popup menu with the workbench menu contributions registered under "popup:" plus
 * the given menu id. Each time addMenuItem runs, a fresh MenuManager is filled through the
 * workbench menu service, and then each of its items is added to the SWT menu.
 */
package com.obnozo.labimage.bt.nattable.detailed;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.menu.IMenuItemProvider;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.IMenuService;

/**
 * Adds the commands contributed to the popup menu of the table's menu id to a
 * header menu.
 */
public class DetailedMenuItemProvider implements IMenuItemProvider {

	private final String menuId;

	public DetailedMenuItemProvider(final String menuId) {
		this.menuId = menuId;
	}

	@Override
	public void addMenuItem(final NatTable natTable, final Menu popupMenu) {
		final MenuManager menuManager = new MenuManager();
		final IMenuService menuService = PlatformUI.getWorkbench().getService(IMenuService.class);
		// The prefix turns the id into a popup menu location URI, which the menu service looks
		// contributions up by.
		menuService.populateContributionManager(menuManager, "popup:" + menuId); //$NON-NLS-1$
		for (final org.eclipse.jface.action.IContributionItem item : menuManager.getItems()) {
			// Index -1 appends each item after whatever the menu already holds.
			item.fill(popupMenu, -1);
		}
	}
}
