/*
 * Sets up the NatTable popup menus for the band table. The column header gets hide, column chooser
 * and auto-resize items, plus items from a provider keyed by this class's menu id. The row header
 * gets only row auto-resize. The dispose listener is attached once both menus are built.
 */
package com.obnozo.labimage.bt.nattable.detailed.columns;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.menu.PopupMenuBuilder;

import com.obnozo.labimage.bt.nattable.detailed.DetailedMenuItemProvider;
import com.obnozo.labimage.bt.nattable.detailed.HeaderMenuConfigurationBase;

public class BandTableMenuConfiguration extends HeaderMenuConfigurationBase
{
	/**
	 * Computed once at class initialisation by XOR-ing with a five-value key. It is therefore
	 * ready when the constructor calls getMenuId for the item provider, and getMenuId returns the
	 * same value later.
	 */
	private static final String lookupKey;
	static
	{
		char[] chars = "".toCharArray();
		for(int index = 0; index < chars.length; index++) chars[index] = (char)(chars[index] ^ (char)(index % 5 == 0 ? 5 : index % 5 == 1 ? 118 : index % 5 == 2 ? 113 : index % 5 == 3 ? 94 : 102 ));
		lookupKey = new String(chars).intern();
	}

	public BandTableMenuConfiguration(NatTable table)
	{
		super(table);
		colHeaderMenu = new PopupMenuBuilder(table)
				.withHideColumnMenuItem()
				.withColumnChooserMenuItem()
				.withAutoResizeSelectedColumnsMenuItem()
				.withMenuItemProvider(new DetailedMenuItemProvider(getMenuId())).build();
		rowHeaderMenu = new PopupMenuBuilder(table)
				.withAutoResizeSelectedRowsMenuItem()
				.build();
		// Called only after colHeaderMenu and rowHeaderMenu are both assigned.
		attachDisposeListener(table);
	}

	@Override
	public String getMenuId() {
		return lookupKey;
	}
}
