/*
 * Checks how progress events are routed. An event that carries a monitor drives that monitor's
 * task, subtask and work calls and is not heard by listeners. An event without a monitor goes only
 * to the listeners registered with the static notifier.
 */
package com.obnozo.labimage.core.helper.external;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;

class LIHelperPlatformProgressTest {

	@Test
	void progressGoesToTheMonitorWhenThereIsOneElseToTheListeners() {
		List<String> monitorCalls = new ArrayList<String>();
		// Only these three monitor calls are recorded, as text, in the order they arrive.
		IProgressMonitor monitor = new NullProgressMonitor() {
			@Override
			public void beginTask(String name, int totalWork) {
				monitorCalls.add("begin " + name + " " + totalWork);
			}

			@Override
			public void subTask(String name) {
				monitorCalls.add("sub " + name);
			}

			@Override
			public void worked(int work) {
				monitorCalls.add("worked " + work);
			}
		};
		List<String> heard = new ArrayList<String>();
		LIProgressChangedListener listener = event -> heard.add(event.getText());
		// The registration is static, so it is removed in the finally block to keep it from
		// hearing events in other tests.
		LIProgressNotifier.addProgressListener(listener);
		try {
			// The expected calls show the mapping: this event becomes "begin capture 10", the next
			// becomes "sub step" then "worked 3", and the one with -1 becomes "sub wait" with no
			// worked call.
			LIHelperPlatform.showProgressInformation(new LIProgressEvent(monitor, this, "capture", 10, false, true));
			LIHelperPlatform.showProgressInformation(new LIProgressEvent(monitor, this, "step", 3, true, false));
			LIHelperPlatform.showProgressInformation(new LIProgressEvent(monitor, this, "wait", -1, true, false));
			// This event has no monitor, so "logout" is the only text the listener hears.
			LIHelperPlatform.showProgressInformation(new LIProgressEvent("logout", -1));
		} finally {
			LIProgressNotifier.removeProgressListener(listener);
		}
		assertEquals(List.of("begin capture 10", "sub step", "worked 3", "sub wait"), monitorCalls);
		assertEquals(List.of("logout"), heard);
	}
}
