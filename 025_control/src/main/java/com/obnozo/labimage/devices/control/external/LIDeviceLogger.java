package com.obnozo.labimage.devices.control.external;

import com.obnozo.labimage.devices.control.capture.FileLogger;

/**
 * Specific logger for defining the directory for that type of devices.
 */
public class LIDeviceLogger extends FileLogger
{
	/** Line break for the text files */
	public static final String LINE_BREAK = decode("");

	/** Decodes an obfuscated string by a repeating XOR key. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 126;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 72;
					break;
				case 3:
					key = 115;
					break;
				default:
					key = 45;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates a logger for the given directories.
	 */
	public LIDeviceLogger(String dirWriteReferences, String dirWriteLogFiles) {
		super(dirWriteReferences, dirWriteLogFiles);
	}

	@Override
	public void closeLogger() {
		super.closeLogger();
	}
}
