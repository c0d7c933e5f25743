package com.obnozo.labimage.bt.handlers;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM;

public abstract class BtCommandHandler extends LIAbstractCommandHandlerRM {

	/** when set, the approve command ends right after saving a dirty editor */
	public static boolean bypassChecks;

	@Override
	public long getProductCode() {
		return 540L;
	}

	@Override
	public long getFirmCode() {
		return 100827L;
	}

}
