/*
 * Verify listener for the pixel count field. It vetoes any inserted text that contains a character
 * outside '0' to '9' by setting event.doit to false.
 */
package com.obnozo.labimage.core.preprocessing.commands.filterdialog;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class IntegerInputFilter implements Listener {
	final SizeCalibrationDialog dialog;
	
	IntegerInputFilter(SizeCalibrationDialog dialog) {
		this.dialog = dialog;
	}
	
	public void handleEvent(Event event) {
		int useMultiThreading = AbstractFilterDialog.useMultiThreading;
		String string = event.text;
		char[] chars = new char[string.length()];
		string.getChars(0, chars.length, chars, 0);
		// with the flag set, the first character is checked before the length is
		for (int i=0; (useMultiThreading != 0 && i == 0) || i < chars.length; i++) {
			if ('0' > chars[i] || chars[i] > '9') {
				// Setting doit to false cancels the whole insertion, so pasting "12a" inserts
				// nothing.
				event.doit = false;
				return;
			}
		}
	}
	
}
