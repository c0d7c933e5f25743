package com.obnozo.labimage.devices.control.capture;

import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.devices.control.external.Messages;
import com.obnozo.labimage.devices.control.external.listener.ILICommunicationLogListener;
import com.obnozo.labimage.devices.control.external.listener.LIlogEvent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;

/**
 * Logger to write the controller log into a file.
 * 
 */
public class FileLogger implements ILICommunicationLogListener {

	/** The logger. */
	private final Logger logger;

	/** The date format. */
	private SimpleDateFormat dateFormat; 
	
	/** The suffix appended to the log file name. */
	private static final String logFileSuffix;
	
	/**
	 * Constructor for the file logger to initiate the log file.
	 * 
	 * @param logFile
	 *            the file for the log output
	 * @param loggerName
	 *            the name of the logger
	 */
	public FileLogger(String logFile, String loggerName) {
		dateFormat = new SimpleDateFormat(strings[3]);
		this.logger = Logger.getLogger(loggerName);
		initLogFile(logFile);
	}

	private void initLogFile(String logFile) {
		// declaration
		Handler log;

		// prepare filepath
		logFile = LIHelperDevices.getLogFilePath(logFile + logFileSuffix);
		if (logFile == null) {
			LIHelperPlatform.openMessageInDisplaySync(1, Messages.Error_0, Messages.DeviceLogger_0);
			return;
		}

		// init log file
		try {
			log = new FileHandler(logFile, true);
			this.logger.addHandler(log);
			this.logger.setUseParentHandlers(false);
			log.setFormatter(new LogFormatter(this));
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		this.logger.info(strings[1]);
		this.logger.info(dateFormat.format(new Date(System.currentTimeMillis())) + strings[2] + strings[0]);
	}

	/**
	 * This method ends the log and saves it in the log file.
	 */
	public void closeLogger() {

		this.logger.info(strings[1]);

		for (Handler h : logger.getHandlers()) {
			if (h instanceof FileHandler) {
				h.flush();
				h.close();
			}
		}
	}

	/**
	 * logs the desired entry in the log file.
	 * 
	 * @param event
	 *            the log event
	 */
	@Override
	public void logEntry(LIlogEvent event) {
		this.logger.info(dateFormat.format(new Date(System.currentTimeMillis())) + strings[2] + event.getLogEntry());
	}

	/** log prefix. */
	protected static final String logPrefix;
	private static final String[] strings;
	static {
		logPrefix = decode("");
		logFileSuffix = decode("");
		String[] s = { decode(""), decode(""), decode(""), decode("") };
		strings = s;
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 118;
				break;
			case 1:
				key = 114;
				break;
			case 2:
				key = 101;
				break;
			case 3:
				key = 124;
				break;
			default:
				key = 54;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
}
