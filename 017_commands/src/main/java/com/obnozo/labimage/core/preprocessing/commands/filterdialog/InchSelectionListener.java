package com.obnozo.labimage.core.preprocessing.commands.filterdialog;

import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

import java.text.DecimalFormat;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

class InchSelectionListener implements SelectionListener {
	final SizeCalibrationDialog dialog;
	private final Button inchButton;
	private final DecimalFormat realSizeFormatter;
	private final Label unitLabel;
	private final Text unitText;
	private final Label ratioUnitLabel;
	private final Composite textComposite;
	private static final String[] strings = new String[] { 
		decode(""), decode(""), decode("") };

	public InchSelectionListener(SizeCalibrationDialog dialog, Button inchButton, DecimalFormat realSizeFormatter, Label unitLabel, Text unitText, Label ratioUnitLabel, Composite textComposite) {
		this.dialog = dialog;
		this.inchButton = inchButton;
		this.realSizeFormatter = realSizeFormatter;
		this.unitLabel = unitLabel;
		this.unitText = unitText;
		this.ratioUnitLabel = ratioUnitLabel;
		this.textComposite = textComposite;
	}

	/**
	 * Reverses the XOR masking of the string table.
	 */
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 114;
				break;
			case 1:
				key = 116;
				break;
			case 2:
				key = 92;
				break;
			case 3:
				key = 125;
				break;
			default:
				key = 4;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}

	public void widgetDefaultSelected(SelectionEvent e) {

	}

	public void widgetSelected(SelectionEvent e) {
		if(!inchButton.getSelection()) {
			return;
		}

		double realSize = 1/dialog.calibration.pixelWidth;
		if(dialog.calibration.getUnit().equalsIgnoreCase(strings[2]))
			realSize /= 2.54;
		if(dialog.calibration.getUnit().equalsIgnoreCase(strings[1]))
			realSize /= 25.4;
		dialog.realSizeText.setText(realSizeFormatter.format(realSize)+"");
		dialog.ratioText.setText(Math.round(realSize)+"");
		dialog.calibration.setUnit(strings[0]);
		dialog.calibration.pixelDepth = dialog.calibration.pixelHeight =
			dialog.calibration.pixelWidth = realSize;
		unitLabel.setText(Messages.SizeCalibrationDialog_inch);
		unitText.setEnabled(false);
		ratioUnitLabel.setText(Messages.SizeCalibrationDialog_pxPerInch);
		textComposite.pack();		
	}
}
