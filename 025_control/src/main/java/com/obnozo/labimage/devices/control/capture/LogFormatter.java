/*
 * Formats records for the file handler that FileLogger attaches. Each record becomes its raw
 * message followed by a fixed suffix, with no level, time or logger name added.
 */
package com.obnozo.labimage.devices.control.capture;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

class LogFormatter extends Formatter {

	final FileLogger owner;

	LogFormatter(FileLogger owner) {
		super();
		this.owner = owner;
	}

	@Override
	public String format(LogRecord record) {

		// getMessage returns the message as it was logged, without substituting any parameters.
		return record.getMessage() +suffix;
	}

	private static final String suffix;

	static {
		suffix = decode("");
	}

	/**
	 * XORs each character with a key that cycles through five values by position.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 56;
				break;
			case 1:
				key = 89;
				break;
			case 2:
				key = 6;
				break;
			case 3:
				key = 113;
				break;
			default:
				key = 60;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
	
}
