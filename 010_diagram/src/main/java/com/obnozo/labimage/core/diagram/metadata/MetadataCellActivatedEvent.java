/*
 * Builds, once at construction, a localized hint about what input one metadata table column
 * accepts, and carries it as a NatTable layer event. The constructor stores the table and column
 * index, then calls buildDescription. That method looks up the column's validator in the config
 * registry, or its cell editor when there is no validator. It turns the type and bounds it finds
 * into text that getDescription returns. The fields are not changed after construction, so the
 * event needs no position conversion and serves as its own clone.
 */
package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.diagram.external.Messages;

import java.text.DecimalFormat;

import org.eclipse.nebula.widgets.nattable.data.validate.IDataValidator;
import org.eclipse.nebula.widgets.nattable.edit.EditConfigAttributes;
import org.eclipse.nebula.widgets.nattable.edit.editor.CheckBoxCellEditor;
import org.eclipse.nebula.widgets.nattable.edit.editor.ICellEditor;
import org.eclipse.nebula.widgets.nattable.edit.editor.TextCellEditor;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.layer.event.ILayerEvent;
import org.eclipse.osgi.util.NLS;

public class MetadataCellActivatedEvent implements ILayerEvent {

	private final MetadataTable table;
	private final int columnIndex;
	/**
	 * Stays empty when there is no column or when the validator or editor found is not one of the
	 * handled types.
	 */
	private String description = new String();
	// display mode under which the column's validator and editor are looked up
	private static final String DISPLAY_MODE = decode("");

	public MetadataCellActivatedEvent(MetadataTable _table, int _columnIndex) {
		table = _table;
		columnIndex = _columnIndex;
		buildDescription();
	}

	// decodes an obfuscated string constant
	private static String decode(String encoded) {
		// XORs each character with a key chosen by its position modulo 5, so the key pattern
		// repeats every five characters. Because XOR is its own inverse, running the result
		// through again gives back the input. Interning makes equal results share one instance.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 15;
				break;
			case 1:
				key = 14;
				break;
			case 2:
				key = 107;
				break;
			case 3:
				key = 48;
				break;
			default:
				key = 73;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private void buildDescription() {
		StringBuffer descriptionBuffer = null;
		// A negative column index means no column is active, and the description is left empty.
		if (columnIndex > -1) {
			// The config label is the column's name at columnIndex, so only attributes registered
			// under that column name are found.
			IDataValidator validator = (IDataValidator)table.getConfigRegistry().getConfigAttribute(EditConfigAttributes.DATA_VALIDATOR, DISPLAY_MODE, new String[] {(String) table.getDataProvider().getColumnNames().get(columnIndex)});
			if (validator != null) {
				if (validator instanceof SettingValuesValidator) {
					// Lists the allowed values after message 0, each followed by a space.
					String[] allowedValues =  ((SettingValuesValidator)validator).getAllowedValues();
					descriptionBuffer = new StringBuffer(Messages.LayerEventMetadataInputCellActivated_0);
					descriptionBuffer.append(" "); //$NON-NLS-1$
					for (String value : allowedValues) {
						descriptionBuffer.append(value);
						descriptionBuffer.append(""); //$NON-NLS-1$
						descriptionBuffer.append(" "); //$NON-NLS-1$
					}
					descriptionBuffer = descriptionBuffer.delete(descriptionBuffer.lastIndexOf("") , descriptionBuffer.length()); //$NON-NLS-1$
				}
				else if (validator instanceof MetadataIntegerRangeValidator) {
					int minValue =  ((MetadataIntegerRangeValidator)validator).getMinValue();
					int maxValue =  ((MetadataIntegerRangeValidator)validator).getMaxValue();
					descriptionBuffer = new StringBuffer(Messages.LayerEventMetadataInputCellActivated_1);
					// Integer.MIN_VALUE and Integer.MAX_VALUE mean "no bound". For example, min 1
					// and max 10 bind message 2 with 1 and 10, while min 5 with max
					// Integer.MAX_VALUE binds message 3 with 5.
					if (minValue != Integer.MIN_VALUE && maxValue != Integer.MAX_VALUE) {
						descriptionBuffer.append(" "); //$NON-NLS-1$
						descriptionBuffer.append(NLS.bind(Messages.LayerEventMetadataInputCellActivated_2, minValue, maxValue));
					}
					else if (minValue != Integer.MIN_VALUE) {
						descriptionBuffer.append(" "); //$NON-NLS-1$
						descriptionBuffer.append(NLS.bind(Messages.LayerEventMetadataInputCellActivated_3

								, minValue));
					}
					else {
						// Reached whenever the lower bound is Integer.MIN_VALUE, whatever the
						// upper bound is.
						descriptionBuffer.append(" "); //$NON-NLS-1$
						descriptionBuffer.append(NLS.bind(Messages.LayerEventMetadataInputCellActivated_4

								, maxValue));
					}
				}
				else if (validator instanceof MetadataDoubleRangeValidator) {
					double minValue =  ((MetadataDoubleRangeValidator)validator).getMinValue();
					double maxValue =  ((MetadataDoubleRangeValidator)validator).getMaxValue();
					descriptionBuffer = new StringBuffer(Messages.LayerEventMetadataInputCellActivated_5);
					// -Double.MAX_VALUE is the "no lower bound" marker. Double.MIN_VALUE would not
					// work here, because it is the smallest positive double.
					if (minValue != -Double.MAX_VALUE && maxValue != Double.MAX_VALUE) {
						descriptionBuffer.append(" "); //$NON-NLS-1$
						// Both bounds go through a default-locale DecimalFormat; in an English
						// locale, 1234.5 becomes "1,234.5". The single-bound branches pass the raw
						// double to NLS.bind instead.
						descriptionBuffer.append(NLS.bind(Messages.LayerEventMetadataInputCellActivated_2

								, new DecimalFormat().format(minValue)
								, new DecimalFormat().format(maxValue)));
					}
					else if (minValue != -Double.MAX_VALUE) {
						descriptionBuffer.append(" "); //$NON-NLS-1$
						descriptionBuffer.append(NLS.bind(Messages.LayerEventMetadataInputCellActivated_3

								, minValue));
					}
					else {
						descriptionBuffer.append(" "); //$NON-NLS-1$
						descriptionBuffer.append(NLS.bind(Messages.LayerEventMetadataInputCellActivated_4
								, maxValue));
					}
				}
				else if (validator instanceof DateValidator) {
					descriptionBuffer = new StringBuffer(Messages.LayerEventMetadataInputCellActivated_9);
				}
			}
			else {
				// With no validator, the hint comes from the editor type: a checkbox gets message
				// 10 and a text editor gets message 11.
				ICellEditor editor = (ICellEditor)table.getConfigRegistry().getConfigAttribute(EditConfigAttributes.CELL_EDITOR, DISPLAY_MODE, new String[] {(String) table.getDataProvider().getColumnNames().get(columnIndex)});
				if (editor instanceof CheckBoxCellEditor) {
					descriptionBuffer = new StringBuffer(Messages.LayerEventMetadataInputCellActivated_10);
				}
				else if (editor instanceof TextCellEditor) {
					descriptionBuffer = new StringBuffer(Messages.LayerEventMetadataInputCellActivated_11);
				}
			}
			descriptionBuffer.append(""); //$NON-NLS-1$
		}
		// A buffer that was never created yields the empty string rather than null.
		description = descriptionBuffer == null ? new String() : descriptionBuffer.toString();
	}

	public boolean convertToLocal(ILayer localLayer) {
		return true;
	}

	/**
	 * Returns the same instance rather than a copy.
	 */
	public ILayerEvent cloneEvent() {
		return this;
	}

	public String getDescription() {
		return description;
	}
}
