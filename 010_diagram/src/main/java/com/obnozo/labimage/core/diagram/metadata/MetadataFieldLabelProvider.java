/*
 * Supplies the cell text for a four-column metadata field table and never an image. Column 0 shows
 * the field name and column 1 the enum literal for its stored integer type. Column 2 shows one
 * line built from the field's settings, and column 3 shows the requirement flag as "true" or
 * "false". The static block builds the key table once, before any lookup. Any element other than a
 * MetadataField, or any other column index, yields null.
 */
package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.helper.external.Messages;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataType;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;

import java.util.Iterator;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for the columns of a metadata field table.
 */
class MetadataFieldLabelProvider extends LabelProvider implements ITableLabelProvider {

	/**
	 * Known setting keys; column 2 swaps each match for a localized label.
	 */
	private static final String[] strings;

	static {
		strings = new String[] { decode(""), decode(""), decode(""), decode("") };
	}

	/**
	 * Decodes an encoded string literal by XOR with a repeating key.
	 */
	private static String decode(String encoded) {
		int[] key = { 109, 114, 122, 85, 115 };
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// The key index wraps around, so character 6 uses key[1] (6 % 5 = 1).
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

	public Image getColumnImage(Object element, int columnIndex) {

		return null;
	}

	public String getColumnText(Object element, int columnIndex) {

		if (element instanceof MetadataField) {

			switch (columnIndex) {
			case 0: // name
				return ((MetadataField) element).getName();
			case 1: // type
				int value = ((MetadataField) element).getType();
				return MetadataType.get(value).getLiteral();

			case 2: // settings

				EList<Setting> settings = ((MetadataField) element).getSettings();
				StringBuffer buffer = new StringBuffer();

				// Each setting adds its key and then its value as text, in list order; an empty
				// list gives an empty cell.
				for (Setting setting : settings) {
					String key = setting.getKey();

					// A key that matches none of the four entries is shown as stored.
					if (strings[1].equals(key)) {
						key = Messages.Min;
					} else if (strings[3].equals(key)) {
						key = Messages.Max;
					} else if (strings[0].equals(key)) {
						key = com.obnozo.labimage.core.diagram.external.Messages.WizardPageMetadataFieldType_19;
					} else if (strings[2].equals(key)) {
						key = com.obnozo.labimage.core.diagram.external.Messages.WizardPageMetadataFieldType_18;
					}

					buffer.append(key).append("").append(" ")
							.append(LIHelperBasics.getSettingsValueAsString(setting.getValue())).append("").append(" ");
				}

				if (buffer.lastIndexOf("") == buffer.length() - 2) {
					buffer.setLength(buffer.length() - 2);
				}

				return buffer.toString();

			case 3: // requirement
				return String.valueOf(((MetadataField) element).isRequirement());

			default:
				return null;
			}

		}

		return null;
	}

}
