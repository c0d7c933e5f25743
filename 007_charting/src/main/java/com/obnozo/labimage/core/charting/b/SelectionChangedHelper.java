/*
 * Keeps a list of selection listeners without duplicates and notifies them in the order they were
 * added.
 */
package com.obnozo.labimage.core.charting.b;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Keeps the selection listeners of a chart part and tells them of a new selection.
 */
class SelectionChangedHelper {

	private final ArrayList<ISelectionChangedListener> listeners = new ArrayList<ISelectionChangedListener>();

	void addSelectionChangedListener(ISelectionChangedListener listener) {
		// contains compares with equals, so adding the same listener twice still notifies it only
		// once.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	void removeSelectionChangedListener(ISelectionChangedListener listener) {
		listeners.remove(listener);
	}

	void fireSelectionChanged(SelectionChangedEvent event) {
		// Iterating over a copy lets a listener add or remove listeners while being notified,
		// without a ConcurrentModificationException.
		for (ISelectionChangedListener listener : new ArrayList<ISelectionChangedListener>(listeners))
			listener.selectionChanged(event);
	}
}
