/*
 * Holds one process-wide list of data-to-paint listeners behind a lazily created singleton.
 * Listeners are added and removed under the instance lock, and fireEventDataToPaintChanged hands
 * one event to each of them in registration order.
 */
package com.obnozo.labimage.devices.control.external.listener;

import com.obnozo.labimage.devices.control.capture.AbstractImageController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LIDeviceListenerRegistry {

	private List<ILIListenerDataToPaint> dataToPaintListeners;

	private static LIDeviceListenerRegistry instance;

	private LIDeviceListenerRegistry() {
		dataToPaintListeners = new ArrayList<ILIListenerDataToPaint>();
	}

	public static LIDeviceListenerRegistry getInstance() {
		if (instance == null) {
			instance = new LIDeviceListenerRegistry();
		}
		return instance;
	}

	public synchronized void addListenerDataToPaint(ILIListenerDataToPaint listener) {
		dataToPaintListeners.add(listener);
	}
	
	public synchronized void removeListenerDataToPaint(ILIListenerDataToPaint listener) {
		// ArrayList.remove drops only the first equal entry, so a listener added twice stays
		// registered once after one removal.
		dataToPaintListeners.remove(listener);
	}

	public synchronized void fireEventDataToPaintChanged(LIEventDataToPaintChanged dtpEvent) {
		// The shared controller counter is incremented only while the move event counter is
		// nonzero; LIlogEvent and LIDialogProgressStatus also update these two static counters.
		if (LIMoveEvent.moveEventCount != 0)
			AbstractImageController.instanceCount++;

		// The loop runs over a copy, so a listener may add or remove listeners during its callback
		// without disturbing this iteration.
		Iterator<ILIListenerDataToPaint> iterator = new ArrayList<ILIListenerDataToPaint>(dataToPaintListeners).iterator();
		while (iterator.hasNext()) {
			iterator.next().dataToPaintHasChanged(dtpEvent);
		}
	}
}
