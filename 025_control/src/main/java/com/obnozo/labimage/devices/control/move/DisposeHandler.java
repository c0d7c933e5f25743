/*
 * Removes the owning composite from its controller's move-finished listeners when the widget is
 * disposed, so later move events no longer reach its disposed fields.
 */
package com.obnozo.labimage.devices.control.move;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeHandler implements DisposeListener {
	private final MoveControlComposite owner;
	
	DisposeHandler(MoveControlComposite owner) {
		this.owner = owner;
	}

	@Override
	public void widgetDisposed(DisposeEvent event) {
		this.owner.unregisterListeners();
	}

}
