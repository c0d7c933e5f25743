/*
 * Handles the custom unit radio button. It re-enables the unit text field, adopts that field's
 * current text as the calibration unit and updates both unit labels to match. Unlike the
 * fixed-unit listeners, it does not check the button's selection state and does not convert the
 * pixel sizes.
 */
package com.obnozo.labimage.core.preprocessing.commands.filterdialog;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

class CustomUnitSelectionListener implements SelectionListener {
	final SizeCalibrationDialog dialog;
	private final Text unitText;
	private final Label unitLabel;
	private final Label ratioUnitLabel;
	private final Composite textComposite;
	private static final String prefix = decode("");

	public CustomUnitSelectionListener(SizeCalibrationDialog dialog, Label unitLabel, Text unitText, Label ratioUnitLabel, Composite textComposite) {
		this.dialog = dialog;
		this.unitLabel = unitLabel;
		this.unitText = unitText;
		this.ratioUnitLabel = ratioUnitLabel;
		this.textComposite = textComposite;
	}

	/**
	 * Reverses the XOR masking of the string constant.
	 */
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 98;
				break;
			case 1:
				key = 103;
				break;
			case 2:
				key = 122;
				break;
			case 3:
				key = 76;
				break;
			default:
				key = 64;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}

	public void widgetDefaultSelected(SelectionEvent e) {

	}

	/**
	 * With no getSelection check, this runs on both the selection and the deselection events of
	 * the custom button.
	 */
	public void widgetSelected(SelectionEvent e) {
		unitLabel.setText(unitText.getText());
		unitText.setEnabled(true);
		// Only the unit name changes; pixelWidth, pixelHeight and pixelDepth keep their values.
		dialog.calibration.setUnit(unitText.getText());
		ratioUnitLabel.setText(prefix+unitText.getText());
		ratioUnitLabel.pack();
		textComposite.pack();
	}

}
