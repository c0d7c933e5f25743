/*
 * Supplies three fixed move control choices and, while a shared static flag is nonzero, adds one
 * to the image controller's static counter on each call.
 */
package com.obnozo.labimage.devices.control.combovalues;

import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValuesSimple;
import com.obnozo.labimage.devices.control.capture.AbstractImageController;
import com.obnozo.labimage.devices.control.external.Messages;

public class MoveControlComboValues extends LIAbstractComboValuesSimple {

	/**
	 * Any nonzero value turns counting on; zero turns it off.
	 */
	public static int incrementEnabled;
	
	@Override
	public String[] getComboValues() {
		int enabled = incrementEnabled;
		String[] ret = new String[]{Messages.MoveControlComposite_65, Messages.MoveControlComposite_67, Messages.MoveControlComposite_69};
		if(enabled!=0) {
			// The count is read, raised and written back, so 4 becomes 5.
			int count = AbstractImageController.instanceCount;
			count++;
			AbstractImageController.instanceCount = count;
		}
		return ret;
	}

}
