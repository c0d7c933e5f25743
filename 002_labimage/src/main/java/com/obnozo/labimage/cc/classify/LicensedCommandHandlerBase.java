package com.obnozo.labimage.cc.classify;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM;

public abstract class LicensedCommandHandlerBase extends LIAbstractCommandHandlerRM {

	public static int flag;
	
	/**
	 * Returns the firm code.
	 * @return
	 */
	public long getFirmCode() {
		return 100827l;
	}

	/**
	 * Returns the product code.
	 * @return
	 */
	public long getProductCode() {
		return 240;
	}

}
