package com.obnozo.labimage.core.uadm.log;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.core.uadm.log.external.LIUADMLogging;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;

class UadmLogStartupTest {

	/**
	 * The early start-up creates the audit logger, which hangs its event appender on the root
	 * logger once; switching the audit logging off switches that appender off.
	 */
	@Test
	void earlyStartupSetsUpTheAuditLoggerWithItsAppender() throws Exception {
		Logger root = Logger.getRootLogger();
		// as at the program's start: no audit logger yet (other tests of this run may have made one)
		set(LIUADMLogging.class, "liUADLogging", null);
		set(UadmLogger.class, "appender", null);
		for (UadmLogEventAppender appender : appenders(root)) {
			root.removeAppender(appender);
		}

		new UadmLogStartup().earlyStartup();
		new UadmLogStartup().earlyStartup();
		List<UadmLogEventAppender> appenders = appenders(root);
		assertEquals(1, appenders.size());
		LIUADMLogging.getInstance().enableUADMLogger(false);
		assertEquals(Level.OFF, appenders.get(0).getThreshold());
	}

	private static List<UadmLogEventAppender> appenders(Logger logger) {
		List<UadmLogEventAppender> found = new ArrayList<UadmLogEventAppender>();
		for (Object appender : Collections.list(logger.getAllAppenders())) {
			if (appender instanceof UadmLogEventAppender) {
				found.add((UadmLogEventAppender) appender);
			}
		}
		return found;
	}

	private static void set(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
