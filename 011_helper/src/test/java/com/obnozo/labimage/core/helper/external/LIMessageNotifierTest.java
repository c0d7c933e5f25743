/*
 * Checks that a listener added to the static message notifier gets a fired message, and that after
 * removal it gets none, so only "first" is seen.
 */
package com.obnozo.labimage.core.helper.external;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class LIMessageNotifierTest {

	@Test
	void registeredListenersReceiveMessagesUntilRemoved() {
		List<String> seen = new ArrayList<String>();
		LIMessageListener listener = event -> seen.add(event.getMessage());
		LIMessageNotifier.addMessageListener(listener);
		LIMessageNotifier.fireMessageChanged(new LIMessageEvent(1, "first"));
		LIMessageNotifier.removeMessageListener(listener);
		LIMessageNotifier.fireMessageChanged(new LIMessageEvent(1, "second"));
		assertEquals(List.of("first"), seen);
	}
}
