/*
 * Keeps the dialog's calibration unit and both unit labels in step with the text typed into the
 * custom unit field. It re-packs the widgets after each edit so that longer unit names fit.
 */
package com.obnozo.labimage.core.preprocessing.commands.filterdialog;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

class CustomUnitModifyListener implements ModifyListener {
	final SizeCalibrationDialog dialog;
	private final Text unitText;
	private final Label unitLabel;
	private final Label ratioUnitLabel;
	private final Composite textComposite;
	/**
	 * This text is put in front of the typed unit in the ratio label. It is built once when the
	 * class loads.
	 */
	private static final String prefix = decode("");

	public CustomUnitModifyListener(SizeCalibrationDialog dialog, Label unitLabel, Text unitText, Label ratioUnitLabel, Composite textComposite) {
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
				key = 30;
				break;
			case 1:
				key = 3;
				break;
			case 2:
				key = 58;
				break;
			case 3:
				key = 62;
				break;
			default:
				key = 17;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}

	public void modifyText(ModifyEvent e) {
		// After every edit, the calibration unit equals the field's current text, and that
		// includes an empty field. The pixel sizes are not rescaled.
		unitLabel.setText(unitText.getText());
		dialog.calibration.setUnit(unitText.getText());
		ratioUnitLabel.setText(prefix+unitText.getText());
		// The ratio label is resized before the composite is packed, while the real-size unit
		// label is resized after it.
		ratioUnitLabel.pack();
		textComposite.pack();
		unitLabel.pack();
	}

}
