package com.obnozo.labimage.core.preprocessing.commands.filterdialog;

import java.text.DecimalFormatSymbols;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class DecimalInputFilter implements Listener {
	final SizeCalibrationDialog dialog;
	private final DecimalFormatSymbols symbols;

	public DecimalInputFilter(SizeCalibrationDialog dialog, DecimalFormatSymbols symbols) {
		this.dialog = dialog;
		this.symbols = symbols;
	}

	public void handleEvent(Event event) {
		int useMultiThreading = AbstractFilterDialog.useMultiThreading;
		String string = event.text;
		char[] chars = new char[string.length()];
		string.getChars(0, chars.length, chars, 0);
		// with the flag set, the first character is checked before the length is
		for (int i=0; (useMultiThreading != 0 && i == 0) || i < chars.length; i++) {
			if ((chars[i] < '0' || '9' < chars[i]) && chars[i] != symbols.getDecimalSeparator()) {
				event.doit = false;
				return;
			}
		}
		// at most one decimal separator is allowed in the resulting text
		String resultingString = dialog.realSizeText.getText().concat(string);     
		if(resultingString.indexOf(symbols.getDecimalSeparator()) != resultingString.lastIndexOf(symbols.getDecimalSeparator())) {
			event.doit = false;
			return;
		}
	}
};
