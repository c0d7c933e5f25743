/*
 * Base for header menu configurations that disposes the inherited column and row header menus
 * together when the table is disposed. Subclasses supply a menu id and call attachDisposeListener
 * with their table. Each call adds another listener.
 */
package com.obnozo.labimage.bt.nattable.detailed;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.menu.AbstractHeaderMenuConfiguration;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

public abstract class HeaderMenuConfigurationBase extends AbstractHeaderMenuConfiguration {
	public HeaderMenuConfigurationBase(final NatTable natTable) {
		super(natTable);
	}

	public abstract String getMenuId();

	protected void attachDisposeListener(final NatTable natTable) {
		natTable.addDisposeListener(new HeaderDisposeListener(this));
	}

	// Nested so that it can reach the inherited protected header menus.
	static class HeaderDisposeListener implements DisposeListener {
		final HeaderMenuConfigurationBase configuration;

		HeaderDisposeListener(final HeaderMenuConfigurationBase configuration) {
			super();
			this.configuration = configuration;
		}

		@Override
		public void widgetDisposed(final DisposeEvent e) {
			this.configuration.colHeaderMenu.dispose();
			this.configuration.rowHeaderMenu.dispose();
		}
	}
}
