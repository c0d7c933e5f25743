/*
 * Checks that the open-console command adds and shows the developer console once. Once the log is
 * set up, the console must receive only warnings and above, each as a time-stamped line followed
 * by the stack trace. Before all tests, a workbench is allocated without running its constructor,
 * its display, run flag and static instance are set by reflection, and a proxy console manager is
 * placed in a new console plug-in. After all tests the static instance is cleared.
 */
package com.obnozo.labimage.core.logging.external.dev.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.logging.console.ConsoleAppender2;
import com.obnozo.labimage.core.logging.external.LILog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.internal.Workbench;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The developer console while the workbench runs (one allocated without its constructor), with the
 * console plug-in and a console manager that records the consoles added and shown.
 */
class LIOpenDevConsoleCommandHandlerTest {

	/**
	 * Record, in order, the consoles the proxy manager was asked to add and to show.
	 */
	static final List<IConsole> ADDED = new ArrayList<IConsole>();
	static final List<IConsole> SHOWN = new ArrayList<IConsole>();

	@BeforeAll
	static void workbench() throws Exception {
		// allocateInstance skips Workbench's constructor; the fields set next give it the default
		// display, a true run flag and the static instance slot.
		Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Workbench workbench = (Workbench) ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(Workbench.class);
		set(Workbench.class, workbench, "display", Display.getDefault());
		set(Workbench.class, workbench, "runEventLoop", true);
		set(Workbench.class, null, "instance", workbench);
		// The proxy's getConsoles returns those added so far, addConsoles and showConsoleView are
		// recorded, and every other method returns null.
		IConsoleManager manager = (IConsoleManager) Proxy.newProxyInstance(LIOpenDevConsoleCommandHandlerTest.class.getClassLoader(),
				new Class<?>[] { IConsoleManager.class }, (p, m, a) -> {
					if (m.getName().equals("getConsoles")) {
						return ADDED.toArray(new IConsole[0]);
					} else if (m.getName().equals("addConsoles")) {
						ADDED.addAll(List.of((IConsole[]) a[0]));
					} else if (m.getName().equals("showConsoleView")) {
						SHOWN.add((IConsole) a[0]);
					}
					return null;
				});
		set(ConsolePlugin.class, new ConsolePlugin(), "fConsoleManager", manager);
	}

	@AfterAll
	static void noWorkbench() throws Exception {
		set(Workbench.class, null, "instance", null);
	}

	/**
	 * Sets a declared field, private ones included; a null target sets a static field.
	 */
	private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	/**
	 * The command adds and shows the developer console; with the program's log set up, the console
	 * receives the warnings and above, each after its time stamp and followed by its stack trace, and
	 * not what is logged below them.
	 */
	@Test
	void consoleShowsWarningsWithTimeStampAndStackTrace() throws Exception {
		Logger root = Logger.getRootLogger();
		String text;
		try {
			LILog.initLogger("LabImage");
			// A single run must both add and show the appender's console, which the next two
			// assertions check.
			new LIOpenDevConsoleCommandHandler().execute(new ExecutionEvent());
			MessageConsole console = ConsoleAppender2.getInstance().getConsole();
			assertEquals(List.of(console), ADDED);
			assertEquals(List.of(console), SHOWN);

			LILog log = new LILog(LIOpenDevConsoleCommandHandlerTest.class);
			// Info is below the console's threshold, so this line must not appear.
			log.info("lane detection started");
			log.warn("lamp is weak", new IllegalStateException("lamp at 40%"));
			Display display = Display.getDefault();
			long end = System.currentTimeMillis() + 20000;
			// Events are dispatched and the document reread until the exception text appears or 20
			// seconds pass.
			do {
				display.readAndDispatch();
				text = console.getDocument().get();
			} while (!text.contains("lamp at 40%") && System.currentTimeMillis() < end);
		} finally {
			root.removeAllAppenders();
		}
		assertFalse(text.contains("lane detection started"));
		// The pattern requires a date and time, an optional fraction and any non-space text, then
		// the message, a newline, the exception line and "\tat" frames; (?s) lets the dot match
		// across lines.
		assertTrue(text.matches("(?s)\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d[.\\d]*\\S*lamp is weak\n"
				+ "java.lang.IllegalStateException: lamp at 40%\n\tat .*"), text);
	}
}
