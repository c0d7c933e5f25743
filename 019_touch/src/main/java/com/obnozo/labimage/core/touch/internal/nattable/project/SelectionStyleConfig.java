/*
 * Changes only the selection anchor's colours to the touch palette and keeps every other selection
 * style from DefaultSelectionStyleConfiguration.
 */
package com.obnozo.labimage.core.touch.internal.nattable.project;

import com.obnozo.labimage.core.touch.external.COLOR;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;

import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.selection.config.DefaultSelectionStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.Style;

class SelectionStyleConfig extends DefaultSelectionStyleConfiguration {
	final RowSelectionConfig owner;
	
	SelectionStyleConfig(RowSelectionConfig owner) {
		this.owner = owner;
	}

	/**
	 * The anchor, the cell a selection starts from, gets the selection background and the normal
	 * foreground. No font is set here, unlike the body cell styles in ProjectTable, so the font
	 * comes from whatever other matching style configuration applies. The style is registered
	 * under display mode texts[0] and label texts[1].
	 */
	protected void configureSelectionAnchorStyle(IConfigRegistry configRegistry) {
		Style selectionAnchorStyle = new Style();
		selectionAnchorStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR,
				LIHelperTouchGui.getColor(COLOR.SELECTION));
		selectionAnchorStyle.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR,
				LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE,
				selectionAnchorStyle, texts[0], texts[1]);
	}
	
	/**
	 * Holds the display mode and label strings used when registering the anchor style.
	 */
	final static private String[] texts = new String[] {
		new String(new byte[] { 53, 78, 31, 118, 33, 74, 115, 101, 106, 107, 45, 53, 78, 31, 123, 33, 81, 106, 116, 104, 113, 58, 36 }),
		new String(new byte[] { 53, 78, 31, 101, 102, 106, 126, 105, 118, 33, 81, 118, 116, 126, 32 })
	};
}
