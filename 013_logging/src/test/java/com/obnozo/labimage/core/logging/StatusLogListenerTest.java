/*
 * Checks that logging a multi-status writes one log4j entry per child, not for the outer status.
 * Each entry has the child's level, starts with its plug-in id, contains its message and keeps its
 * exception. A capturing appender on the listener's logger collects the entries.
 */
package com.obnozo.labimage.core.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.junit.jupiter.api.Test;

class StatusLogListenerTest {

	@Test
	void multiStatusChildrenBecomeLog4jEntriesWithTheirPlugin() {
		List<LoggingEvent> events = new ArrayList<LoggingEvent>();
		// Keeps every event it receives and needs no layout.
		AppenderSkeleton capture = new AppenderSkeleton() {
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
		// The appender is attached to the logger named after the listener class, so it catches
		// what the listener writes there.
		Logger logger = Logger.getLogger(StatusLogListener.class);
		logger.addAppender(capture);
		try {
			MultiStatus status = new MultiStatus("org.example.a", 0, "outer", null);
			status.add(new Status(IStatus.WARNING, "org.example.b", 5, "first", null));
			status.add(new Status(IStatus.WARNING, "org.example.c", 6, "second", new RuntimeException("cause")));
			// The outer status has two warning children, which gives two events in the order the
			// children were added.
			new StatusLogListener().logging(status, "org.example.a");
		} finally {
			logger.removeAppender(capture);
		}
		assertEquals(2, events.size());
		assertEquals(Level.WARN, events.get(0).getLevel());
		assertTrue(((String) events.get(0).getMessage()).startsWith("org.example.b"));
		assertTrue(((String) events.get(0).getMessage()).contains("first"));
		assertTrue(((String) events.get(1).getMessage()).contains("second"));
		// The second child's exception comes through as the event's throwable.
		assertEquals("cause", events.get(1).getThrowableInformation().getThrowable().getMessage());
	}
}
