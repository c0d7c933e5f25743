/*
 * Overrides only the selection anchor style of NatTable's default selection styling, so the other
 * selection styles still come from the parent class. The anchor gets the SELECTION background and
 * FOREGROUND text colours from LIHelperTouchGui, the same pair ListTable uses for selected cells.
 * Its display mode and label names come from a private table decoded at class load, using the same
 * scheme as ListTable but its own key.
 */
package com.obnozo.labimage.core.touch.table;

import com.obnozo.labimage.core.touch.external.COLOR;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;

import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.selection.config.DefaultSelectionStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.Style;

class SelectionStyleConfig extends DefaultSelectionStyleConfiguration {
	final SelectionLayerConfig owner;
	SelectionStyleConfig(SelectionLayerConfig owner) {
		this.owner = owner;
	}

	protected void configureSelectionAnchorStyle(IConfigRegistry configRegistry) {
		Style anchorStyle = new Style();
		anchorStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, LIHelperTouchGui.getColor(COLOR.SELECTION));
		anchorStyle.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR, LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		// The third argument is the display mode lookupStrings[1] and the fourth is the cell label
		// lookupStrings[0]; no font or alignment is set for the anchor here.
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, anchorStyle,
				lookupStrings[1], lookupStrings[0]);
	}


	private static final String[] lookupStrings = new String[2];
	// Decodes the XOR-encoded lookup strings.
	static
	{
		String[] lstring=lookupStrings;
		String[] encoded = { "", "" };
		for (int ii = 0; ii < lstring.length; ii++) {
			char[] w = encoded[ii].toCharArray();
			int l=w.length;
			for (int j = 0; j < l; j++) {
				// Uses the same five-position key cycle as ListTable, with its own five key
				// values.
				int rem = j % 5;
				w[j] = (char) (w[j] ^ (rem == 0 ? 68 : rem == 1 ? 64 : rem == 2 ? 71 : rem == 3 ? 106 : 97));
			}
			lstring[ii] = new String(w).intern();
		}
	}

}
