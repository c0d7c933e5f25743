package com.obnozo.labimage.core.charting.b;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Keeps the selection listeners of a chart part and tells them of a new selection.
 */
class b {

	private final ArrayList<ISelectionChangedListener> listeners = new ArrayList<ISelectionChangedListener>();

	void a(ISelectionChangedListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	void b(ISelectionChangedListener listener) {
		listeners.remove(listener);
	}

	void a(SelectionChangedEvent event) {
		for (ISelectionChangedListener listener : new ArrayList<ISelectionChangedListener>(listeners))
			listener.selectionChanged(event);
	}
}
