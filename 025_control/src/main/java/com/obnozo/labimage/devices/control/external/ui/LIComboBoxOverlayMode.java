/*
 * Returns the MoveControlComboValues entries unchanged, because the override only calls the
 * superclass method.
 */
package com.obnozo.labimage.devices.control.external.ui;

import com.obnozo.labimage.devices.control.combovalues.MoveControlComboValues;

public class LIComboBoxOverlayMode extends MoveControlComboValues {
	
	@Override
	public String[] getComboValues() {
		return super.getComboValues();
	}
}
