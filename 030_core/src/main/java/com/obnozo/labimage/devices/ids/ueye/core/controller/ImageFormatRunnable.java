/*
 * Applies a chosen image-format string to the device as a JFace runnable. keyText is decoded once,
 * when the class loads. run starts an indeterminate progress task, sets the keyText property to
 * the value through the controller and then waits half a second. When launched from
 * ImageFormatListener it runs on a worker thread.
 */
package com.obnozo.labimage.devices.ids.ueye.core.controller;

import com.obnozo.labimage.devices.control.external.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

class ImageFormatRunnable implements IRunnableWithProgress {

	private static final String keyText = decode("");

	private final UeyeCameraController controller;
	private final String value;
	final ImageFormatListener listener;

	// Reverses the XOR masking of the stored string literal
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 91;
					break;
				case 1:
					mask = 43;
					break;
				case 2:
					mask = 64;
					break;
				case 3:
					mask = 92;
					break;
				default:
					mask = 36;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	ImageFormatRunnable(ImageFormatListener listener, UeyeCameraController controller, String value){
		this.listener = listener;
		this.controller = controller;
		this.value = value;
	}
	
	@Override
	public void run(IProgressMonitor monitor) {
		// IProgressMonitor.UNKNOWN gives an indeterminate progress bar.
		monitor.beginTask(Messages.CompositeControlCapture_1, IProgressMonitor.UNKNOWN);
		controller.setDeviceProperty(keyText, value);
		try {
			// Keeps the dialog open for 500 ms after the property has been set.
			Thread.sleep(500);
		} catch (InterruptedException ignored) {
			ignored.printStackTrace();
		}
	}
}
