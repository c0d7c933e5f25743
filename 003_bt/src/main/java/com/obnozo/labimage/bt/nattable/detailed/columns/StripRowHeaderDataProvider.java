/*
 * Supplies the row header labels for the strip table, with one header for each row of the sorted
 * strip list. A header shows the strip's cavity when it has one. Otherwise, if a boolean
 * preference is set, it shows the strip's 1-based position in the project's strip list. In all
 * other cases it falls back to the default row header value.
 */
package com.obnozo.labimage.bt.nattable.detailed.columns;

import ca.odell.glazedlists.SortedList;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;

import datamodelbt.AreaBtStrip;
import datamodelbt.ProjectBt;

import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultRowHeaderDataProvider;

public class StripRowHeaderDataProvider extends DefaultRowHeaderDataProvider {

	private final SortedList<AreaBtStrip> sortedStrips;

	private final BtMultipageEditor editor;

    /**
     * Preference key read in getDataValue, computed once by the static initializer when the class
     * loads and then interned.
     */
    private static final String decodedString;

    static {
        char[] decodeCharArray = "".toCharArray();

        for(int i = 0, m = decodeCharArray.length; i < m; ++i) {
            switch(i % 5) {
                case 0: decodeCharArray[i] ^= 6; break;
                case 1: decodeCharArray[i] ^= 65; break;
                case 2: decodeCharArray[i] ^= 50; break;
                case 3: decodeCharArray[i] ^= 93; break;
                default: decodeCharArray[i] ^= 112; break;
            }
        }

        decodedString = new String(decodeCharArray).intern();
    }
    
	public StripRowHeaderDataProvider(IDataProvider dataProvider, SortedList<AreaBtStrip> sortedStrips, BtMultipageEditor editor) {
		super(dataProvider);
		this.sortedStrips = sortedStrips;
		this.editor = editor;
	}

	@Override
	public Object getDataValue(int columnIndex, int rowIndex) {
		// Negative row indices skip the strip lookup and go straight to the default provider.
		if (rowIndex > -1) {
			// rowIndex indexes the sorted list, so the header follows the strip that is shown in
			// that row after sorting.
			AreaBtStrip strip = this.sortedStrips.get(rowIndex);
			if (strip.getCavity() != null) {
				return strip.getCavity();
			} else {
				boolean useStripNumber = ActivatorBt.getDefault().getPreferenceStore().getBoolean(decodedString);
				if (useStripNumber) {
					// The number comes from the project's own strip list, not the sorted view, so
					// the third strip of the project shows "3" wherever sorting places it. indexOf
					// returns -1 when the strip is absent, which would give "0".
					return String.valueOf(((ProjectBt) this.editor.getProject()).getStrips().indexOf(strip)+1);
				}
			}
		}
		return super.getDataValue(columnIndex, rowIndex);
	}
}
