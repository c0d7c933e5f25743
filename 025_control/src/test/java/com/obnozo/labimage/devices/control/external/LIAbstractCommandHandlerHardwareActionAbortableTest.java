/*
 * Checks that the abortable hardware command handler runs its command while a shell with a button
 * is open, and that selecting that button pauses the playing macro and reaches the command. The
 * anonymous handler's executeCommand blocks on a latch that only onPause releases. A display timer
 * polls the open shells and fires a selection on the first button it finds. The handler then
 * executes a defined command, and the test asserts the returned value and the macro's pause flag.
 */
package com.obnozo.labimage.devices.control.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import macro.external.presentation.LIPlayMacroCommandHandler;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.CommandManager;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** A hardware command runs behind a progress dialog whose Pause button pauses the playing macro and tells the command. */
class LIAbstractCommandHandlerHardwareActionAbortableTest {

	@Test
	void pauseButtonPausesTheMacroAndTheRunningCommand() throws Exception {
		Display display = Display.getDefault();
		CountDownLatch paused = new CountDownLatch(1);
		LIAbstractCommandHandlerHardwareActionAbortable handler = new LIAbstractCommandHandlerHardwareActionAbortable() {
			@Override
			public void onPause() {
				paused.countDown();
			}

			@Override
			protected Object executeCommand(ExecutionEvent event) {
				try {
					// Waits up to 20 seconds for onPause and returns "paused" only if the latch
					// was counted down, so a missed pause fails the equality check instead of
					// hanging the test.
					return paused.await(20, TimeUnit.SECONDS) ? "paused" : "not paused";
				} catch (InterruptedException e) {
					return null;
				}
			}

			@Override
			public int getMacroFeatureID() {
				return -1;
			}
		};
		// First poll runs after 300 ms, then every 100 ms until some shell holds a button; the
		// runnable must reschedule itself because it is queued before execute opens any shell.
		display.timerExec(300, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					Button pause = findButton(shell);
					if (pause != null) {
						pause.notifyListeners(SWT.Selection, new Event());
						return;
					}
				}
				display.timerExec(100, this);
			}
		});

		// Gives the command a name and a category before an ExecutionEvent is built on it and
		// passed to the handler.
		CommandManager commands = new CommandManager();
		Command command = commands.getCommand("move");
		command.define("Move", null, commands.getCategory("devices"));
		Object result = handler.execute(new ExecutionEvent(command, Collections.emptyMap(), null, null));

		assertEquals("paused", result);
		assertTrue(LIPlayMacroCommandHandler.isPause());
	}

	/**
	 * Depth-first search for the first Button under parent; a child composite that contains one is
	 * searched a second time to return it.
	 */
	private static Button findButton(Composite parent) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Button) {
				return (Button) child;
			}
			if (child instanceof Composite && findButton((Composite) child) != null) {
				return findButton((Composite) child);
			}
		}
		return null;
	}
}
