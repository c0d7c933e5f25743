package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.diagram.external.Messages;

import java.text.DecimalFormat;

import org.eclipse.nebula.widgets.nattable.data.validate.IDataValidator;
import org.eclipse.nebula.widgets.nattable.edit.EditConfigAttributes;
import org.eclipse.nebula.widgets.nattable.edit.editor.AbstractCellEditor;
import org.eclipse.nebula.widgets.nattable.edit.editor.AbstractEditErrorHandler;
import org.eclipse.nebula.widgets.nattable.edit.editor.ICellEditor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * <p>
 * Error handler for cell editors in the metadata input dialog
 * </p>
 *
 */
public class MetadataInputErrorHandler extends AbstractEditErrorHandler {

	/**
	 * Loaded table of this error handler
	 */
	private final MetadataTable table;

	/**
	 * Constructor
	 *
	 * @param table
	 *            table with cell editors
	 */
	public MetadataInputErrorHandler(MetadataTable table) {
		super(null);
		this.table = table;
	}

	@Override
	public void removeError(ICellEditor editor) {

		for (Listener listener : table.getListeners(MetadataTemplateDialog.errorEventId)) {
			Event event = new Event();
			event.type = MetadataTemplateDialog.errorEventId;
			listener.handleEvent(event);
		}

		super.removeError(editor);
	}

	@Override
	public void displayError(ICellEditor editor, Exception newValue) {

		// Get the current data value validators
		if (editor instanceof AbstractCellEditor) {
			IDataValidator dataValidator = (IDataValidator) table.getConfigRegistry().getConfigAttribute(
					EditConfigAttributes.DATA_VALIDATOR, configLabel,
					new String[] { (String) table.getDataProvider().getColumnNames().get(editor.getColumnIndex()) });

			// Continue if a known validator is set
			if (dataValidator != null) {
				for (Listener listener : table.getListeners(MetadataTemplateDialog.errorEventId)) {
					Event event = new Event();
					event.type = MetadataTemplateDialog.errorEventId;

					StringBuffer message = null;

					// Check which validator is used
					if (dataValidator instanceof SettingValuesValidator) {
						// Get the allowed values from the data validator
						String[] allowedValues = ((SettingValuesValidator) dataValidator).getAllowedValues();

						// create the message with the allowed values
						message = new StringBuffer(Messages.EditErrorHandlerMetadataInput_0).append(" ");
						for (String value : allowedValues) {
							message.append(value).append("").append(" ");
						}
						message.delete(message.lastIndexOf(""), message.length());
					} else if (dataValidator instanceof MetadataIntegerRangeValidator) {
						// Get the min and max values from the data validator
						int min = ((MetadataIntegerRangeValidator) dataValidator).getMinValue();
						int max = ((MetadataIntegerRangeValidator) dataValidator).getMaxValue();

						message = new StringBuffer(Messages.EditErrorHandlerMetadataInput_1);

						// create the message with the allowed min and max value
						if (min != Integer.MIN_VALUE && max != Integer.MAX_VALUE) {
							message.append(" ").append(NLS.bind(Messages.LayerEventMetadataInputCellActivated_2,
									new Object[] { min, max }));
						} else if (min != Integer.MIN_VALUE) {
							message.append(" ").append(NLS.bind(Messages.LayerEventMetadataInputCellActivated_3, min));

							// Check if the max value is set
							if (max != Integer.MAX_VALUE) {
								message.append(" ").append(NLS.bind(Messages.LayerEventMetadataInputCellActivated_4, max));
							}
						} else {
							message.append(" ").append(NLS.bind(Messages.LayerEventMetadataInputCellActivated_4, max));
						}
					} else if (dataValidator instanceof MetadataDoubleRangeValidator) {
						// Get the min and max values from the data validator
						double min = ((MetadataDoubleRangeValidator) dataValidator).getMinValue();
						double max = ((MetadataDoubleRangeValidator) dataValidator).getMaxValue();

						message = new StringBuffer(Messages.EditErrorHandlerMetadataInput_2);

						// create the message with the allowed min and max value
						if (min != -Double.MAX_VALUE && max != Double.MAX_VALUE) {
							message.append(" ").append(
									NLS.bind(Messages.LayerEventMetadataInputCellActivated_2, new Object[] {
											new DecimalFormat().format(min), new DecimalFormat().format(max) }));
						} else if (min != -Double.MAX_VALUE) {
							message.append(" ").append(NLS.bind(Messages.LayerEventMetadataInputCellActivated_3, min));

							// Check if the max value is set
							if (max != Double.MAX_VALUE) {
								message.append(" ").append(NLS.bind(Messages.LayerEventMetadataInputCellActivated_4, max));
							}
						} else {
							message.append(" ").append(NLS.bind(Messages.LayerEventMetadataInputCellActivated_4, max));
						}
					}

					if (message != null) {
						message.append(" ").append(Messages.EditErrorHandlerMetadataInput_3);
						event.text = message.toString();
						listener.handleEvent(event);
					}
				}
			}
		}

		super.displayError(editor, newValue);
	}

	private final static String configLabel = decode("");

	/**
	 * Decodes an encoded string literal by XOR with a repeating key.
	 */
	private static String decode(String encoded) {
		int[] key = { 127, 51, 73, 86, 28 };
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

}
