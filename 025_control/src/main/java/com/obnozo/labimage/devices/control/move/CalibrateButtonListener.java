/*
 * Forwards a click on the calibrate button to its owning move composite, which opens a progress
 * dialog and passes action code 1 to it.
 */
package com.obnozo.labimage.devices.control.move;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CalibrateButtonListener extends SelectionAdapter {
	private final MoveControlComposite owner;
	
	CalibrateButtonListener(MoveControlComposite owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		this.owner.startCalibration();
	}

}
