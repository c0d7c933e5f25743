/*
 * Selection listener for the fraction-digits spinner of the double range editor. On each change,
 * it writes the spinner value into the field's integer setting under its own decoded key, then
 * asks the page to reload the min and max texts. The page formats those texts with the digit count
 * that formatDouble reads from the settings.
 */
package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

class MetadataSpinnerListener extends SelectionAdapter {

	final MetadataFieldTypePage page;
	private final Text textMin;
	private final Text textMax;
	private static final String settingKey;
	
	// the setting key is stored XOR-encoded
	static {
		settingKey = decode(""); //$NON-NLS-1$
	}

	/**
	 * Uses the same XOR scheme as the page's decoder but with a different five-step key cycle; for
	 * example, index 6 gives 6 % 5 = 1, key 81.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 1;
				break;
			case 1:
				key = 81;
				break;
			case 2:
				key = 42;
				break;
			case 3:
				key = 80;
				break;
			default:
				key = 30;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	//Constructor
	MetadataSpinnerListener(MetadataFieldTypePage page, Text textMin, Text textMax) {
		this.page = page;
		this.textMin = textMin;
		this.textMax = textMax;
	}

	
	@Override
	public void widgetSelected(SelectionEvent e) {
		// The value is written only when an int setting exists under the key. Both texts are
		// reloaded afterwards, so their formatting reflects the settings after the write.
		SettingValue valueInt = LIHelperBasics.getSettingsValue(((MetadataFieldWizard)page.getWizard()).getField().getSettings(), settingKey);
		if(valueInt instanceof SettingValueInt)
			((SettingValueInt)valueInt).setValueInt(((Spinner)e.widget).getSelection());
		page.loadMinDouble(textMin);
		page.loadMaxDouble(textMax);
	}
}
