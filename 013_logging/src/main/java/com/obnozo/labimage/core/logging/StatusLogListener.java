/*
 * Receives Eclipse platform log entries and logs them again through a LoggerWrapper. A
 * multi-status is expanded into its direct children. Warnings, exception-free statuses with
 * certain codes, and statuses from plugins whose id starts with strings[1] are logged as warnings;
 * remaining errors are logged as errors, and anything else is dropped. Each message is the status
 * message, strings[0] and the code, prefixed with the status's plugin id.
 */
package com.obnozo.labimage.core.logging;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;

public class StatusLogListener implements ILogListener {

	/**
	 * One static wrapper is shared by all listener instances.
	 */
	private static final LoggerWrapper logger = new LoggerWrapper(StatusLogListener.class);

	public void logging(IStatus status, String plugin) {
		if(status.isMultiStatus()) {
			// Only direct children are visited, and the parent's own message is not logged.
			for(IStatus childStatus : status.getChildren()) {
				logStatus(childStatus, plugin);
			}
		}
		else {
			logStatus(status, plugin);
		}

	}

	private void logStatus(IStatus status, String plugin) {
		final Throwable t = status.getException();
		if (status.getSeverity() == IStatus.WARNING) {
			if (t == null) {
				// Appending "" turns the int code into text.
				logger.warnClass(status.getMessage() + strings[0] + status.getCode() + "", status.getPlugin());
			} else {
				logger.warnClass(status.getMessage() + strings[0] + status.getCode() + "", status.getException(), status.getPlugin());
			}
			return;
		}
		else if (status.getException() == null &&
				(status.getCode() == 0 ||
						status.getCode() == 1000 ||
						status.getCode() == 1006 ||
						status.getCode() == 10050 ||
						status.getCode() == 10004)) {
			// Reached only by non-warning statuses that have no exception and carry one of the
			// listed codes; for example, an ERROR with code 1000 and no exception is logged as a
			// warning.
			logger.warnClass(status.getMessage() + strings[0] + status.getCode() + "", status.getException(), status.getPlugin());
			return;
		}
		else if(status.getPlugin().startsWith(strings[1])){
			// Statuses from matching plugins are downgraded to warnings whatever their severity.
			logger.warnClass(status.getMessage() + strings[0] + status.getCode() + "", status.getException(), status.getPlugin());
			return;
		}

		// INFO, OK and CANCEL statuses that pass the checks above are not logged.
		if(status.getSeverity() == IStatus.ERROR) {
			if (t == null) {
				logger.errorClass(status.getMessage() + strings[0] + status.getCode() + "", status.getPlugin());
			} else {
				logger.errorClass(status.getMessage() + strings[0] + status.getCode() + "", status.getException(), status.getPlugin());
			}
		}
	}

	private final static String[] strings;

	// Decodes an XOR-scrambled string constant
	private static String fromXorChars(final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
				case 0:
					chars[i] = (char)(chars[i] ^ '%');
					break;
				case 1:
					chars[i] = (char)(chars[i] ^ 'u');
					break;
				case 2:
					chars[i] = (char)(chars[i] ^ 'S');
					break;
				case 3:
					chars[i] = (char)(chars[i] ^ 'w');
					break;
				default:
					chars[i] = (char)(chars[i] ^ ']');
					break;

			}
		}
		return new String(chars).intern();
	}

	static {
		// Filled at class load, before logging is first called.
		strings = new String[2];
		strings[0] = fromXorChars("".toCharArray());
		strings[1] = fromXorChars("".toCharArray());
	}

}
