/*
 * Builds the header context menus for a NatTable that shows strips. The column header gets
 * hide-column and column-chooser items plus the items from a DetailedMenuItemProvider keyed by
 * this table's menu id. The row header gets auto-resize of the selected rows. The id comes from a
 * static string built once when the class loads.
 */
package com.obnozo.labimage.bt.nattable.detailed.edit;

import com.obnozo.labimage.bt.nattable.detailed.DetailedMenuItemProvider;
import com.obnozo.labimage.bt.nattable.detailed.HeaderMenuConfigurationBase;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.menu.PopupMenuBuilder;

public class DetailedStripTable extends HeaderMenuConfigurationBase {

	/**
	 * Computed once at class initialisation; getMenuId returns this same instance every time.
	 */
	private static final String tableKey = decode("");

	// XORs the obfuscated literal with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			// Each character is XORed with one of five values chosen by its index mod 5, so index
			// 7 uses the case-2 value; XORing again with the same value restores the character.
			switch (i % 5) {
			case 0:
				key = 69;
				break;
			case 1:
				key = 69;
				break;
			case 2:
				key = 45;
				break;
			case 3:
				key = 22;
				break;
			default:
				key = 41;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}
	
	public DetailedStripTable(NatTable table) {
		super(table);
		
		colHeaderMenu = new PopupMenuBuilder(table)
			.withHideColumnMenuItem()
			.withColumnChooserMenuItem()
			.withMenuItemProvider(new DetailedMenuItemProvider(getMenuId()))
			.build();
		
		rowHeaderMenu = new PopupMenuBuilder(table)
			.withAutoResizeSelectedRowsMenuItem()
			.build();
		
		// Called last, after both menu fields are assigned.
		attachDisposeListener(table);
	}
	
	@Override
	public String getMenuId() {
		return tableKey;
	}
}
