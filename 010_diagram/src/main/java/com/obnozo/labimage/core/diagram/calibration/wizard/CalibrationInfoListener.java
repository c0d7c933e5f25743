/*
 * Shows an information dialog when the mouse button is released over the page's info icon. The
 * dialog text is two message entries with a string from the static block between them. That string
 * is built by XOR-ing each character with a key that repeats every five positions.
 */
package com.obnozo.labimage.core.diagram.calibration.wizard;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class CalibrationInfoListener extends MouseAdapter {
	private static final String decodedMessage;
	final DeviceCalibrationSelectionPage page;

	// Obfuscated string literal, decoded once at class initialization.
	static {
		char[] buf = "".toCharArray();
		for (int i = 0; i < buf.length; i++) {
			int key;
			// The key depends only on the position modulo 5, so positions 0, 5 and 10 share one
			// key, as do positions 1, 6 and 11.
			switch (i % 5) {
				case 0:
					key = 81;
					break;
				case 1:
					key = 63;
					break;
				case 2:
					key = 101;
					break;
				case 3:
					key = 35;
					break;
				default:
					key = 90;
					break;
			}
			buf[i] = (char) (buf[i] ^ key);
		}
		decodedMessage = new String(buf).intern();
	}

	CalibrationInfoListener(DeviceCalibrationSelectionPage page) {
		this.page = page;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		// The shell is looked up at click time, so the dialog is parented to whichever window is
		// active when the click happens.
		MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(), Messages.Information, Messages.FirstStartWizardDeviceCalibrierungSelectionPage_13 + decodedMessage + Messages.FirstStartWizardDeviceCalibrierungSelectionPage_16);
	}
}
