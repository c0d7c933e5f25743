/*
 * Binds a right mouse-down in the grid's corner region to a popup menu holding NatTable's
 * show-all-columns item, so hidden columns can be brought back. The menu is built once in the
 * constructor, before configureUiBindings runs, and that method only hands the existing menu to
 * the action. A dispose listener on the table frees the menu when the table goes.
 */
package com.obnozo.labimage.bt.nattable.detailed;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.AbstractUiBindingConfiguration;
import org.eclipse.nebula.widgets.nattable.grid.GridRegion;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;
import org.eclipse.nebula.widgets.nattable.ui.matcher.MouseEventMatcher;
import org.eclipse.nebula.widgets.nattable.ui.menu.PopupMenuAction;
import org.eclipse.nebula.widgets.nattable.ui.menu.PopupMenuBuilder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Menu;

/**
 * Menu of a strip table's corner: shows the columns that were hidden again.
 */
public class StripCornerConfiguration extends AbstractUiBindingConfiguration {

	private final Menu cornerMenu;

	public StripCornerConfiguration(final NatTable natTable) {
		cornerMenu = new PopupMenuBuilder(natTable).withShowAllColumnsMenuItem().build();
		natTable.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(final DisposeEvent e) {
				// Without this, every table that is created and disposed would leave its menu
				// behind.
				cornerMenu.dispose();
			}
		});
	}

	@Override
	public void configureUiBindings(final UiBindingRegistry uiBindingRegistry) {
		// Only the corner region is bound here; other grid regions keep their own bindings.
		uiBindingRegistry.registerMouseDownBinding(
				new MouseEventMatcher(SWT.NONE, GridRegion.CORNER, MouseEventMatcher.RIGHT_BUTTON),
				new PopupMenuAction(cornerMenu));
	}
}
