/*
 * Checks LILog's three kinds of entries. GLP actions are traced as objects carrying project,
 * schema and properties, and the memory appender keeps them as a readable line. Pre-GLP entries
 * wait until a project id is set and are traced only once. Plain entries start with the logger
 * name. Each test adds a capturing appender and a memory appender to the root logger, and the
 * static ids are reset to 0 afterwards.
 */
package com.obnozo.labimage.core.logging.external;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.logging.external.glp.LIGlpObject;
import com.obnozo.labimage.core.logging.smtp.MemoryAppender;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LILogTest {

	/**
	 * Events are per test instance, but the memory appender's list is static and survives between
	 * tests, so only its last entry is read.
	 */
	private final List<LoggingEvent> events = new ArrayList<LoggingEvent>();
	private final AppenderSkeleton capture = new AppenderSkeleton() {
		@Override
		protected void append(LoggingEvent event) {
			events.add(event);
		}

		@Override
		public void close() {
		}

		@Override
		public boolean requiresLayout() {
			return false;
		}
	};
	private final MemoryAppender memory = new MemoryAppender();

	@BeforeEach
	void addAppenders() {
		// Level ALL lets trace entries through to the appenders.
		Logger.getRootLogger().setLevel(Level.ALL);
		Logger.getRootLogger().addAppender(capture);
		Logger.getRootLogger().addAppender(memory);
	}

	@AfterEach
	void removeAppenders() {
		Logger.getRootLogger().removeAppender(capture);
		Logger.getRootLogger().removeAppender(memory);
		// The ids are static, so they are reset to keep them from carrying into other tests.
		LILog.setProjectId(0);
		LILog.setSchemaId(0);
	}

	@Test
	void glpActionIsTracedWithProjectAndSchemaAndKeptAsReadableLine() {
		LILog.setProjectId(42);
		LILog.setSchemaId(3);
		// The arguments are message id 7, object type, object name, action and then the
		// properties.
		new LILog(LILogTest.class).glpAction(7, "Lane", "lane 1", "moved", "x=1", "y=2");

		LoggingEvent event = events.get(events.size() - 1);
		assertEquals(Level.TRACE, event.getLevel());
		LIGlpObject glp = (LIGlpObject) event.getMessage();
		assertEquals(7, glp.getMsgId());
		assertEquals(42, glp.getProjectId());
		assertEquals(3, glp.getSchemaId());
		assertArrayEquals(new String[] { "x=1", "y=2" }, glp.getProperties());

		String line = (String) MemoryAppender.events.get(MemoryAppender.events.size() - 1).getMessage();
		// The stored line starts with the action, has the object name before "(Lane", and ends
		// with each property followed by a comma.
		assertTrue(line.startsWith("moved") && line.contains("lane 1(Lane") && line.endsWith("x=1,y=2,"), line);
	}

	@Test
	void preGlpEntriesWaitForTheProjectId() {
		LILog log = new LILog(LILogTest.class);
		// Queuing the entry writes nothing yet.
		log.addPreGlpLog(new LIGlpObject(1, "Project", "p", "create", null, 0, 0));
		assertTrue(events.isEmpty());

		LILog.setProjectId(9);
		log.tracePreGlpLogs();
		// The second call adds nothing, so the first call empties the queue.
		log.tracePreGlpLogs();
		assertEquals(1, events.size());
		// The entry was made with project 0 and is traced with the id set since then, 9.
		assertEquals(9, ((LIGlpObject) events.get(0).getMessage()).getProjectId());
	}

	@Test
	void plainEntriesCarryTheLoggerNameAndLevel() {
		new LILog(LILogTest.class).error("failed", new IllegalStateException("x"));
		LoggingEvent event = events.get(events.size() - 1);
		assertEquals(Level.ERROR, event.getLevel());
		// The text starts with the logger's class name and ends with the message, and the
		// exception travels separately.
		assertTrue(((String) event.getMessage()).startsWith(LILogTest.class.getName()));
		assertTrue(((String) event.getMessage()).endsWith("failed"));
		assertEquals("x", event.getThrowableInformation().getThrowable().getMessage());
	}
}
