package com.obnozo.labimage.si.commands;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM;

public abstract class LicensedCommandHandler extends LIAbstractCommandHandlerRM{

	/** Global switch consulted by the control flow of the command handlers. */
	public static boolean STOP_ON_FAILURE;

	@Override
	public long getFirmCode() {
		return 100827L;
	}

	@Override
	public long getProductCode() {
		return 140L;
	}

}
