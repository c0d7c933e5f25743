/*
 * Integer counterpart of the double range check for NatTable cell edits. The constructor reads two
 * bounds from a metadata field's SettingValueInt settings, using keys prepared at class load.
 * validate parses the edited value with Integer.parseInt and tests it against the inclusive range.
 */
package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;

import org.eclipse.nebula.widgets.nattable.data.validate.DataValidator;

/**
 * Validator für den SettingValueInt
 */
public class MetadataIntegerRangeValidator extends DataValidator {

	/**
	 * -1 marks a bound that no setting supplied; with both at -1 the range check is skipped.
	 */
	private int minValue = -1;
	private int maxValue = -1;
	
	private final static String[] settingKeys;

	// Schlüssel der Min-/Max-Settings werden beim Laden der Klasse entschlüsselt
	static {
		// Fills index 0 on the first pass (state -1) and index 1 on the second. It then assigns
		// settingKeys and leaves the outer loop.
		String[] keys = new String[2];
		String[] target = keys;
		int index = 0;
		String encoded = "";
		int state = -1;
		decode: while (true) {
			int currentState = state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int step;
			if (length == 1) {
				step = 0;
			} else {
				step = 1;
			}
			while (true) {
				if (step == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char c = work[at];
						int mask;
						// The mask depends only on the character's position modulo 5.
						switch (pos % 5) {
							case 0:
								mask = 15;
								break;
							case 1:
								mask = 10;
								break;
							case 2:
								mask = 22;
								break;
							case 3:
								mask = 98;
								break;
							default:
								mask = 51;
								break;
						}
						work[at] = (char) (c ^ mask);
						pos++;
						if (end != 0) {
							break;
						}
						work = buffer;
						at = end;
					}
					step = 1;
					continue;
				}
				// When every character has been processed, the interned string is stored in the
				// current slot.
				if (end <= pos) {
					String decoded = new String(buffer).intern();
					switch (currentState) {
						case 0:
							target[index] = decoded;
							settingKeys = keys;
							break decode;
						default:
							target[index] = decoded;
							target = keys;
							index = 1;
							encoded = "";
							state = 0;
							continue decode;
					}
				}
				step = 0;
			}
		}
	}

	/**
	 * Each setting is compared with both keys. A matching setting must hold a SettingValueInt or
	 * the cast fails, and the last match for a key wins.
	 */
	public MetadataIntegerRangeValidator(MetadataField field) {
		for (Setting setting : field.getSettings()) {
			if (setting.getKey().equals(settingKeys[0]))
				minValue = ((SettingValueInt) setting.getValue()).getValueInt();
			if (setting.getKey().equals(settingKeys[1]))
				maxValue = ((SettingValueInt) setting.getValue()).getValueInt();
		}
	}

	/**
	 * Row and column play no part in validate, so -1 is passed for both.
	 */
	public boolean isValid(Object newValue) {
		return validate(-1, -1, newValue);
	}

	/**
	 * Null is accepted. Decimal text such as "3.5", or a number outside the int range, makes
	 * parseInt throw, so the value is rejected.
	 */
	public boolean validate(int columnIndex, int rowIndex, Object newValue) {
		
		int value;
		
		try {
			if (newValue == null)
				return true;
			
			value = Integer.parseInt(newValue.toString());
			
			// If only min is set, say to 5, max stays -1. No value can satisfy both 5 <= value and
			// value <= -1, so every non-null input is rejected.
			if (minValue == -1 && maxValue == -1)
				return true;
			
			if (value >= minValue && value <= maxValue)
				return true;
			else
				return false;

		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Returns the raw bound, which is -1 when no setting supplied it.
	 */
	public int getMinValue() {
		return minValue;
	}

	public int getMaxValue() {
		return maxValue;
	}
}
