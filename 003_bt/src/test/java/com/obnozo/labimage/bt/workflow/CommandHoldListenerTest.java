package com.obnozo.labimage.bt.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.core.commands.CommandManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Synchronizer;
import org.junit.jupiter.api.Test;

/** A workflow page button's hold listener, as the button's mouse events drive it. */
class CommandHoldListenerTest {

	@Test
	void aButtonHeldLongerThanASecondQueuesOneHoldTask() throws Exception {
		Display display = Display.getDefault();
		Synchronizer synchronizer = display.getSynchronizer();
		AtomicInteger queued = new AtomicInteger();
		// counts the tasks queued for the UI thread, which is busy while the button is held
		display.setSynchronizer(new Synchronizer(display) {
			@Override
			protected void asyncExec(Runnable runnable) {
				queued.incrementAndGet();
			}
		});
		try {
			CommandHoldListener listener = new CommandHoldListener(null, new CommandManager().getCommand("hold"));
			listener.mouseDown(null);
			Thread.sleep(1300);
			listener.handled = true;
			assertEquals(1, queued.get());
		} finally {
			display.setSynchronizer(synchronizer);
		}
	}
}
