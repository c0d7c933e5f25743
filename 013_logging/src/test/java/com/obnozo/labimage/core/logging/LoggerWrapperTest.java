/*
 * Checks that initLogger sets the root logger to ALL, records the application name, and attaches
 * memory, console, mail and restarting appenders with their thresholds. Thresholds are collected
 * before the appenders are removed in the finally block, and asserted afterwards.
 */
package com.obnozo.labimage.core.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.smtp.EventSmtpAppender;
import com.obnozo.labimage.core.logging.smtp.MemoryAppender;
import com.obnozo.labimage.core.logging.smtp.WorkbenchConsoleAppender;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.junit.jupiter.api.Test;

class LoggerWrapperTest {

	@Test
	void initLoggerGivesTheRootLoggerItsAppendersAndThresholds() {
		Logger root = Logger.getRootLogger();
		Map<Class<?>, Priority> thresholds = new HashMap<Class<?>, Priority>();
		try {
			LILog.initLogger("LabImage");
			// The classes and thresholds are copied now because the appenders are gone once the
			// finally block runs.
			for (Object appender : Collections.list(root.getAllAppenders())) {
				thresholds.put(appender.getClass(), ((AppenderSkeleton) appender).getThreshold());
			}
			assertEquals(Level.ALL, root.getLevel());
			assertEquals("LabImage", LoggerWrapper.getApplicationName());

			// The static memory list is capped at maxEvents, so a trace entry adds one event
			// unless the list was already full.
			int before = MemoryAppender.events.size();
			new LILog(LoggerWrapperTest.class).trace("kept for the report");
			assertTrue(MemoryAppender.events.size() == before + 1 || before == LogSettings.maxEvents);
		} finally {
			// Removing the appenders keeps the root logger from writing to them in other tests.
			root.removeAllAppenders();
		}
		// Memory keeps trace and above, the console shows warnings and above, and mail is sent
		// only for errors.
		assertEquals(Level.TRACE, thresholds.get(MemoryAppender.class));
		assertEquals(Level.WARN, thresholds.get(WorkbenchConsoleAppender.class));
		assertEquals(Level.ERROR, thresholds.get(EventSmtpAppender.class));
		assertTrue(thresholds.containsKey(RestartingAppender.class));
	}
}
