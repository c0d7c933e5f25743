/*
 * Move control composite built for an LIAbstractControllerMoveXYZ with a given axis count inside a
 * parent SWT composite. Both overrides only call MoveControlComposite, so the extra widgets in the
 * group and the extra grid columns are exactly those the superclass provides.
 */
package com.obnozo.labimage.devices.control.external.ui;

import com.obnozo.labimage.devices.control.external.LIAbstractControllerMoveXYZ;
import com.obnozo.labimage.devices.control.move.MoveControlComposite;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class LICompositeCalibrationXY extends MoveControlComposite {

	public LICompositeCalibrationXY(LIAbstractControllerMoveXYZ moveController, int numberOfAxis, Composite parentComposite)
	{
		super(moveController, numberOfAxis, parentComposite);
	}

	@Override
	public void addAdditionalFunctionality(Group grpMoveControl) {
		super.addAdditionalFunctionality(grpMoveControl);
	}

	@Override
	protected int getAdditionalColumns() {
		return super.getAdditionalColumns();
	}   

}
