package com.obnozo.labimage.core.diagram.preferences;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A special StringFieldEditor for double values.
 * <p>
 * Instantiate this class to get such a special editor.
 * </p>
 */
public class DoubleFieldEditor extends StringFieldEditor {

	/**
	 * the min value
	 */
	private double minValue = -Double.MAX_VALUE;

	/**
	 * The max value
	 */
	private double maxValue = Double.MAX_VALUE;

	/**
	 * Creates a double field editor.
	 * 
	 * @param name
	 *            the name of the preference this field editor works on
	 * @param labelText
	 *            the label text of the field editor
	 * @param parent
	 *            the parent of the field editor's control
	 */
	public DoubleFieldEditor(String name, String labelText, Composite parent) {
		super(name, labelText, parent);
	}

	/*
	 * (non-Javadoc) Method declared on StringFieldEditor.
	 */
	@Override
	protected boolean doCheckState() {
		Text text = getTextControl();

		if (text == null) {
			return false;
		}

		try {
			NumberFormat numberFormatter = NumberFormat.getInstance();
			ParsePosition parsePosition = new ParsePosition(0);
			Number value = numberFormatter.parse(text.getText(), parsePosition);
			if (value == null) {
				showErrorMessage();
				return false;
			}
			double d = toDouble(value);
			if (d >= minValue && d <= maxValue
					&& parsePosition.getIndex() == text.getText().length()) {
				clearErrorMessage();
				return true;
			}
			showErrorMessage();
			return false;
		} catch (NumberFormatException e1) {
			showErrorMessage();
		}

		return false;
	}

	/*
	 * (non-Javadoc) Method declared on StringFieldEditor.
	 */
	@Override
	protected void doLoadDefault() {
		Text text = getTextControl();
		if (text != null) {
			double value = getPreferenceStore().getDefaultDouble(
					getPreferenceName());
			text.setText(format(value));

		}
		valueChanged();
	}

	/*
	 * (non-Javadoc) Method declared on StringFieldEditor.
	 */
	@Override
	protected void doLoad() {
		Text text = getTextControl();
		if (text != null) {
			double value = getPreferenceStore().getDouble(getPreferenceName());
			text.setText(format(value));
		}
	}

	/*
	 * (non-Javadoc) Method declared on StringFieldEditor.
	 */
	@Override
	protected void doStore() {
		NumberFormat numberFormatter = NumberFormat.getInstance();
		try {
			Number number = numberFormatter.parse(getTextControl().getText());
			Double value = toDouble(number);
			getPreferenceStore().setValue(getPreferenceName(),
					value.doubleValue());
		} catch (ParseException e) {
			showErrorMessage();
		}

	}

	/**
	 * Formats a value with all its fraction digits, as the default number format keeps three.
	 * 
	 * @param value
	 *            the value
	 * @return the text shown for it
	 */
	private static String format(double value) {
		NumberFormat numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
		return numberFormat.format(value);
	}

	/**
	 * Returns the double.
	 * 
	 * @param number
	 *            the number
	 * @return the double
	 */
	private Double toDouble(Number number) {
		if (!(number instanceof Double))
			return new Double(number.doubleValue());
		return (Double) number;
	}
}
