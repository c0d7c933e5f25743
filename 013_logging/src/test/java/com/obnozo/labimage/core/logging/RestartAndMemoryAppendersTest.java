/*
 * Checks two appenders. The restarting appender offers a restart only for out-of-memory and SWT
 * errors; declining closes the dialog and the program goes on. The memory appender keeps the last
 * maxEvents events in its static list, dropping the oldest.
 */
package com.obnozo.labimage.core.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.logging.smtp.MemoryAppender;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class RestartAndMemoryAppendersTest {

	/**
	 * Builds an ERROR event with the given message and throwable.
	 */
	private static LoggingEvent error(String message, Throwable thrown) {
		return new LoggingEvent(Logger.class.getName(), Logger.getLogger("test"), Level.ERROR, message, thrown);
	}

	/** Out of memory and SWT errors offer a restart; other errors do not; declining it leaves the program running. */
	@Test
	void restartIsOfferedAfterOutOfMemoryAndSwtErrorsOnly() {
		Display display = Display.getDefault();
		List<String> offered = new ArrayList<String>();
		// Each run records the title of every open shell and closes it, which declines the restart
		// offer.
		Runnable decline = new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					offered.add(shell.getText());
					shell.close();
				}
				display.timerExec(100, this);
			}
		};
		display.timerExec(100, decline);
		try {
			RestartingAppender appender = new RestartingAppender();
			appender.doAppend(error("out of memory", new OutOfMemoryError()));
			appender.doAppend(error("failed", new IllegalStateException()));
			appender.doAppend(error("no handles", new SWTError(SWT.ERROR_NO_HANDLES)));
		} finally {
			display.timerExec(-1, decline);
		}
		// Two offers with the out-of-memory title means the IllegalStateException raised none.
		assertEquals(List.of(LILogMessages.AppenderOutOfMemory_0, LILogMessages.AppenderOutOfMemory_0), offered);
	}

	/** The memory keeps the last events for the report: the oldest goes when it is full. */
	@Test
	void memoryKeepsTheLastEvents() {
		// The list is static and shared, so it is cleared before and after this test.
		MemoryAppender.events.clear();
		MemoryAppender memory = new MemoryAppender();
		// This appends maxEvents + 1 events. With maxEvents 3, events 0 to 3 go in, event 0 is
		// dropped, and 1, 2 and 3 remain.
		for (int i = 0; i <= LogSettings.maxEvents; i++) {
			memory.doAppend(error("event " + i, null));
		}
		assertEquals(LogSettings.maxEvents, MemoryAppender.events.size());
		assertEquals("event 1", MemoryAppender.events.get(0).getMessage());
		assertTrue(MemoryAppender.events.get(LogSettings.maxEvents - 1).getMessage().equals("event " + LogSettings.maxEvents));
		MemoryAppender.events.clear();
	}
}
