/*
 * Applies a chosen pixel-format string to the device as a JFace runnable. keyText is decoded once,
 * when the class loads. run begins an indeterminate task, sets the keyText property to the value
 * and then sleeps 500 ms. Under PixelFormatListener this runs off the UI thread, so the
 * controller's setDeviceProperty is called from a worker thread.
 */
package com.obnozo.labimage.devices.ids.ueye.core.controller;

import com.obnozo.labimage.devices.control.external.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

class PixelFormatRunnable implements IRunnableWithProgress {

	private static final String keyText = decode("");

	private final UeyeCameraController controller;
	private final String value;
	final PixelFormatListener listener;

	// Reverses the XOR masking of the stored string literal
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 28;
					break;
				case 1:
					mask = 3;
					break;
				case 2:
					mask = 97;
					break;
				case 3:
					mask = 29;
					break;
				default:
					mask = 86;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	PixelFormatRunnable(PixelFormatListener listener, UeyeCameraController controller, String value){
		this.listener = listener;
		this.controller = controller;
		this.value = value;
	}
	
	@Override
	public void run(IProgressMonitor monitor) {
		monitor.beginTask(Messages.CompositeControlCapture_1, IProgressMonitor.UNKNOWN);
		// The return value of setDeviceProperty is ignored here.
		controller.setDeviceProperty(keyText, value);
		try {
			// Keeps the progress dialog visible for half a second after the write.
			Thread.sleep(500);
		} catch (InterruptedException ignored) {
			ignored.printStackTrace();
		}
	}
}
