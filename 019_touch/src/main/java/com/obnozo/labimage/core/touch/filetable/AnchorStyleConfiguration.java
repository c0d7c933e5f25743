package com.obnozo.labimage.core.touch.filetable;

import com.obnozo.labimage.core.touch.external.COLOR;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;

import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.selection.config.DefaultSelectionStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.Style;

/**
 * Selection style configuration that paints the selection anchor in the touch
 * GUI selection colours.
 */
class AnchorStyleConfiguration extends DefaultSelectionStyleConfiguration
{

	/** Encoded string constants, decoded once when the class is loaded. */
	private static final String[] strings = { decode(""), decode("") };

	/**
	 * The {@link RowSelectionConfiguration} instance this {@link
	 * AnchorStyleConfiguration} belongs to.
	 */
	private final RowSelectionConfiguration owner;

	/**
	 * @param rowSelectionConfiguration The {@link RowSelectionConfiguration}
	 *            instance this {@link AnchorStyleConfiguration} belongs to.
	 */
	AnchorStyleConfiguration(RowSelectionConfiguration rowSelectionConfiguration)
	{
		this.owner = rowSelectionConfiguration;
	}

	/**
	 * Restores a string constant by XOR-ing each character with a repeating
	 * five-value mask.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int mask;
			switch (index % 5)
			{
				case 0:
					mask = 68;
					break;
				case 1:
					mask = 117;
					break;
				case 2:
					mask = 80;
					break;
				case 3:
					mask = 32;
					break;
				default:
					mask = 87;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	protected void configureSelectionAnchorStyle(IConfigRegistry configRegistry)
	{
		Style selectionStyle = new Style();
		selectionStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR,
				LIHelperTouchGui.getColor(COLOR.SELECTION));
		selectionStyle.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR,
				LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE,
				selectionStyle, strings[0], strings[1]);
	}

}
