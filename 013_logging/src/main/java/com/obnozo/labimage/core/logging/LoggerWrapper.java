/*
 * Wraps a log4j Logger and prefixes each message with a name and the strings[0] separator,
 * optionally filling NLS placeholders first. The static configure call sets up the shared root
 * logger: it attaches memory, restarting, workbench console and SMTP appenders with separate
 * thresholds, then opens the root to all levels. A static project id and type are stamped into the
 * GLP records built here. Each instance can also buffer GLP records until tracePreGlpLogs sends
 * them. configure must run before setTraceEnabled, which otherwise finds no appender to change.
 */
package com.obnozo.labimage.core.logging;

import com.obnozo.labimage.core.logging.external.ILIErrorLogEntryBuilder;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.logging.external.glp.LIGlpObject;
import com.obnozo.labimage.core.logging.smtp.EventSmtpAppender;
import com.obnozo.labimage.core.logging.smtp.MemoryAppender;
import com.obnozo.labimage.core.logging.smtp.WorkbenchConsoleAppender;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;

public class LoggerWrapper {

	/**
	 * Shared by every instance; configure adds appenders to it and getRootLogger exposes it.
	 */
	private static Logger rootLogger = Logger.getRootLogger();
	private final Logger logger;
	private final String loggerName;

	/**
	 * Static, so every wrapper stamps the same id and type into its GLP records; both stay 0 until
	 * their setters run.
	 */
	private static long projectId = 0;
	private static int projectType = 0;

	/**
	 * Null until configure runs, and setTraceEnabled depends on it.
	 */
	private static EventSmtpAppender traceAppender;
	
	/**
	 * Replaced by the argument of configure.
	 */
	private static String applicationName = fromXorChars(toXorChars(""));

	private static String pluginName;
	
	/**
	 * Per-instance buffer filled by addPreGlpLog and emptied by tracePreGlpLogs or
	 * resetPreGlpLogs.
	 */
	private List<LIGlpObject> preGlpLogs = new ArrayList<LIGlpObject>();
	
	/**
	 * Flipped by configure when RestartingAppender.gcFlag is non-zero; while it is true, each
	 * collectErrorLogEntries call increments that flag.
	 */
	public static boolean logsToggled = false;

	public static void setPluginName(String pluginName) {
		LoggerWrapper.pluginName = pluginName;
	}
	
	public static String getPluginName() {
		return pluginName;
	}

	public LoggerWrapper(Class<?> clazz) {
		// Uses the fully qualified class name, which becomes both the log4j logger name and the
		// message prefix.
		this(clazz.getName());
	}

	public LoggerWrapper(String loggerName) {
		// Logger.getLogger returns the same log4j logger for the same name, so wrappers with equal
		// names share level and appenders.
		logger = Logger.getLogger(loggerName);
		this.loggerName = loggerName;
	}

	public LoggerWrapper(Class<?> clazz, final Level ll) {
		this(clazz.getName(), ll);
	}

	public LoggerWrapper(String loggerName, final Level ll) {
		logger = Logger.getLogger(loggerName);
		// The level is set on the shared named logger, so it also changes what other wrappers with
		// the same name let through.
		logger.setLevel(ll);
		this.loggerName = loggerName;
	}

	public static void configure(final String applicationName) {
		LoggerWrapper.applicationName = applicationName;

		// Each call adds a further set of appenders to the root; none are removed here.
		final MemoryAppender ma = new MemoryAppender();
		// The memory appender keeps entries at the trace threshold and above.
		ma.setThreshold(LogSettings.traceLevel);

		rootLogger.addAppender(ma);

		// No threshold is set, so this appender sees everything the root passes on.
		rootLogger.addAppender(new RestartingAppender());

		PatternLayout pl = new PatternLayout();
		// The console layout pattern is taken from the strings table.
		pl.setConversionPattern(strings[2]);
		final WorkbenchConsoleAppender wca = new WorkbenchConsoleAppender(pl);
		// The console shows only warnings and above.
		wca.setThreshold(LogSettings.warnLevel);
		rootLogger.addAppender(wca);

		traceAppender = new EventSmtpAppender();
		// Errors and above go to the SMTP appender; setTraceEnabled switches between this
		// threshold and OFF.
		traceAppender.setThreshold(LogSettings.errorLevel);
		rootLogger.addAppender(traceAppender);

		// The root lets every level through, so each appender's threshold does the filtering.
		rootLogger.setLevel(LogSettings.allLevel);

		// These named loggers are limited to ERROR, or FATAL, whatever the root level is.
		Logger.getLogger(strings[4]).setLevel(Level.ERROR);
		Logger.getLogger(strings[3]).setLevel(Level.ERROR);
		Logger.getLogger(strings[1]).setLevel(Level.FATAL);
		// logsToggled flips on each call that sees a non-zero gcFlag, so two such calls bring it
		// back.
		if(RestartingAppender.gcFlag != 0 ) {
		 logsToggled = !logsToggled;
		}
		}

	/**
	 * Joins one entry from each contribution to the extension point named by strings[8] and
	 * strings[7]. Only elements with the strings[5] attribute are instantiated as
	 * ILIErrorLogEntryBuilder, and each entry is followed by strings[6]. With no matching
	 * contributions the result has no entries.
	 */
	public static String collectErrorLogEntries() {
		StringBuilder sb = new StringBuilder();

		IConfigurationElement[] cfgEls = Platform.getExtensionRegistry()
				.getConfigurationElementsFor(strings[8], strings[7]) ;
		for (IConfigurationElement cfgEl : cfgEls) {
			if (cfgEl.getAttribute(strings[5]) != null) {
				try {
					ILIErrorLogEntryBuilder eld = (ILIErrorLogEntryBuilder)cfgEl
							.createExecutableExtension(strings[5]) ;
					sb.append(eld.createErrorLogEntry()).append(strings[6]) ;
				}
				catch (CoreException e) {
					// A contribution that fails to load is printed and skipped, so the remaining
					// entries still appear.
					e.printStackTrace();
				}
			}
		}
		String result = sb.toString();
		if(logsToggled) {
			// Runs on every call while logsToggled is set, so gcFlag keeps rising by one per call.
			RestartingAppender.gcFlag++;
		}
		return result;
	}

	public Logger getRootLogger() {
		return rootLogger;
	}

	public Logger getLogger() {
		return logger;
	}

	public static void setTraceEnabled(final boolean value) {
		if (value) {
			// Restores the threshold configure set.
			traceAppender.setThreshold(LogSettings.errorLevel);
		}
		else {
			// OFF silences the SMTP appender without detaching it, so it can be turned back on.
			traceAppender.setThreshold(Level.OFF);
		}
	}

	public static void setProjectId2(final long projectId) {
		// This is the static id read by tracePreGlpLogs and by the glp methods.
		LoggerWrapper.projectId = projectId;
	}
	
	public static long getProjectId2() {
		return projectId;
	}

	public static void setProjectType(final int projectType) {
		LoggerWrapper.projectType = projectType;
	}

	public static int getProjectType() {
		return projectType;
	}

	public static String getApplicationName() {
		return applicationName;
	}

	public void tracePreGlpLogs() {
		for(LIGlpObject preGlpLog : preGlpLogs) {
			// Each buffered record is stamped with the current project id before it is traced; the
			// buffer is then cleared so nothing goes out twice.
			preGlpLog.setProjectId(projectId);
			logger.trace(preGlpLog);
		}
		preGlpLogs.clear();
	}

	public void resetPreGlpLogs() {
		preGlpLogs.clear();
	}

	public void addPreGlpLog(LIGlpObject preGlpLog) {
		if(preGlpLogs != null) {
			preGlpLogs.add(preGlpLog);
		}
	}

	public void glpCreateProject(final String projectPath, final String[] args) {
		// Id and type are read at call time, so a record built before setProjectId2 runs carries
		// the earlier value.
		final LIGlpObject glp = new LIGlpObject(
				10, LILogMessages.Log_GLP_Project, projectPath,
				LILogMessages.Log_GLP_Create, args, getProjectId2(), getProjectType());

		logger.trace(glp);
	}

	public void glpDeleteProject(final String projectPath, final String[] args) {
		// Same as glpCreateProject, but with code 11 and the delete operation key.
		final LIGlpObject glp = new LIGlpObject(
				11, LILogMessages.Log_GLP_Project, projectPath,
				LILogMessages.Log_GLP_Delete, args, getProjectId2(), getProjectType());

		logger.trace(glp);
	}

	public void glpAction(final int loglevel, final String type, final String path, final String operation, final String... args) {
		// With no varargs given, args arrives as an empty array rather than null.
		final LIGlpObject glp = new LIGlpObject(
				loglevel, type, path, operation,
				args, getProjectId2(), getProjectType());

		logger.trace(glp);
	}

	public void glpAction(LIGlpObject glpObject) {
		// The record is logged as is and keeps whatever project id it already holds.
		logger.trace(glpObject);
	}

	public void logObject(Object object) {
		// Objects go out at TRACE, so only appenders whose threshold allows TRACE receive them.
		logger.trace(object);
	}

	public void trace(final String message) {
		// Every message is prefixed with the logger name and strings[0]; for example, a wrapper
		// for class a.B logs "a.B" + strings[0] + message.
		logger.trace(loggerName + strings[0] + message);
	}

	public void trace(final String message, final Throwable t) {
		logger.trace(loggerName + strings[0] + message, t);
	}

	public void trace(final String message, final String value0) {
		// NLS.bind replaces {0} with value0; for example, "Opened {0}" with "x.tif" becomes
		// "Opened x.tif".
		logger.trace(loggerName + strings[0] + NLS.bind(message, new String[] {value0}));
	}

	public void trace(final String message, final String[] values) {
		// values[0] fills {0}, values[1] fills {1}, and so on.
		logger.trace(loggerName + strings[0] + NLS.bind(message, values));
	}

	public void trace(final String message, final String value0, final Throwable t) {
		logger.trace(loggerName + strings[0] + NLS.bind(message, new String[] {value0}), t);
	}

	public void trace(final String message, final String[] values, final Throwable t) {
		logger.trace(loggerName + strings[0] + NLS.bind(message, values), t);
	}

	public void debug(final String message) {
		logger.debug(loggerName + strings[0] + message);
	}

	public void debug(final String message, final Throwable t) {
		logger.debug(loggerName + strings[0] + message, t);
	}

	public void debug(final String message, final String value0) {
		logger.debug(loggerName + strings[0] + NLS.bind(message, new String[] {value0}));
	}

	public void debug(final String message, final String[] values) {
		logger.debug(loggerName + strings[0] + NLS.bind(message, values));
	}

	public void debug(final String message, final String value0, final Throwable t) {
		logger.debug(loggerName + strings[0] + NLS.bind(message, new String[] {value0}), t);
	}

	public void debug(final String message, final String[] values, final Throwable t) {
		logger.debug(loggerName + strings[0] + NLS.bind(message, values), t);
	}

	public void info(final String message) {
		logger.info(loggerName + strings[0] + message);
	}

	public void info(final String message, final Throwable t) {
		logger.info(loggerName + strings[0] + message, t);
	}

	public void info(final String message, final String value0) {
		logger.info(loggerName + strings[0] + NLS.bind(message, new String[] {value0}));
	}

	public void info(final String message, final String[] values) {
		logger.info(loggerName + strings[0] + NLS.bind(message, values));
	}

	public void info(final String message, final String value0, final Throwable t) {
		logger.info(loggerName + strings[0] + NLS.bind(message, new String[] {value0}), t);
	}

	public void info(final String message, final String[] values, final Throwable t) {
		logger.info(loggerName + strings[0] + NLS.bind(message, values), t);
	}

	public void warnClass(final String message, final String pluginName) {
		// The caller's plugin name replaces the wrapper's own name as the prefix;
		// StatusLogListener passes the status's plugin id here.
		logger.warn(pluginName + strings[0] + message);
	}

	public void warnClass(final String message, final Throwable t, final String pluginName) {
		logger.warn(pluginName + strings[0] + message, t);
	}

	public void warn(final String message) {
		logger.warn(loggerName + strings[0] + message);
	}

	public void warn(final String message, final Throwable t) {
		logger.warn(loggerName + strings[0] + message, t);
	}

	public void warn(final String message, final String value0) {
		logger.warn(loggerName + strings[0] + NLS.bind(message, new String[] {value0}));
	}

	public void warn(final String message, final String[] values) {
		logger.warn(loggerName + strings[0] + NLS.bind(message, values));
	}

	public void warn(final String message, final String value0, final Throwable t) {
		logger.warn(loggerName + strings[0] + NLS.bind(message, new String[] {value0}), t);
	}

	public void warn(final String message, final String[] values, final Throwable t) {
		logger.warn(loggerName + strings[0] + NLS.bind(message, values), t);
	}

	public void errorClass(final String message, final String pluginName) {
		// Same prefix rule as warnClass, logged at ERROR.
		logger.error(pluginName + strings[0] + message);
	}

	public void errorClass(final String message, final Throwable t, final String pluginName) {
		logger.error(pluginName + strings[0]+  message, t);
	}

	public void error(final String message) {
		logger.error(loggerName + strings[0] + message);
	}

	public void error(final String message, final Throwable t) {
		logger.error(loggerName + strings[0] + message, t);
	}

	public void error(final String message, final String value0) {
		logger.error(loggerName + strings[0] + NLS.bind(message, new String[] {value0}));
	}

	public void error(final String message, final String[] values) {
		logger.error(loggerName + strings[0] + NLS.bind(message, values));
	}

	public void error(final String message, final String value0, final Throwable t) {
		logger.error(loggerName + strings[0] + NLS.bind(message, new String[] {value0}), t);
	}

	public void error(final String message, final String[] values, final Throwable t) {
		logger.error(loggerName + strings[0] + NLS.bind(message, values), t);
	}

	public void fatal(final String message) {
		logger.fatal(loggerName + strings[0] + message);
	}

	public void fatal(final String message, final Throwable t) {
		logger.fatal(loggerName + strings[0] + message, t);
	}

	public void fatal(final String message, final String value0) {
		logger.fatal(loggerName + strings[0] + NLS.bind(message, new String[] {value0}));
	}

	public void fatal(final String message, final String[] values) {
		logger.fatal(loggerName + strings[0] + NLS.bind(message, values));
	}

	public void fatal(final String message, final String value0, final Throwable t) {
		logger.fatal(loggerName + strings[0] + NLS.bind(message, new String[] {value0}), t);
	}

	public void fatal(final String message, final String[] values, final Throwable t) {
		logger.fatal(loggerName + strings[0] + NLS.bind(message, values), t);
	}

	/**
	 * Nine entries filled by the static block below; indices 0 to 8 are read above.
	 */
	private final static String[] strings;

	// Second decoding stage: XOR with a five-character key
	private static String fromXorChars(final char[] chars) {
		// Overwrites the array in place, XORing each char with one of five keys chosen by its
		// index modulo 5, then returns the interned result.
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
				case 0:
					chars[i] = (char)(chars[i] ^ 'f');
					break;
				case 1:
					chars[i] = (char)(chars[i] ^ 19);
					break;
				case 2:
					chars[i] = (char)(chars[i] ^ 19);
					break;
				case 3:
					chars[i] = (char)(chars[i] ^ '~');
					break;
				default:
					chars[i] = (char)(chars[i] ^ 'b');
					break;

			}
		}
		return new String(chars).intern();
	}

	// First decoding stage: only single-character strings are pre-scrambled
	private static char[] toXorChars(final String s) {
		final char[] chars = s.toCharArray();
		// Only a one-character input is changed, with its single char XORed by a fixed key; inputs
		// of any other length pass through unchanged.
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 'b');
		}
		return chars;
	}

	static {
		// Runs at class load, before configure or any logging method can read the table.
		strings = new String[9];
		strings[0] = fromXorChars(toXorChars(""));
		strings[1] = fromXorChars(toXorChars(""));
		strings[2] = fromXorChars(toXorChars(""));
		strings[3] = fromXorChars(toXorChars(""));
		strings[4] = fromXorChars(toXorChars(""));
		strings[5] = fromXorChars(toXorChars(""));
		strings[6] = fromXorChars(toXorChars(""));
		strings[7] = fromXorChars(toXorChars(""));
		strings[8] = fromXorChars(toXorChars(""));
	}

}
