package com.obnozo.labimage.bt.external;

import com.obnozo.labimage.bt.handlers.BtCommandHandler;

/**
 * Abstract command handler for bt plugin
 *
 */
public abstract class LIAbstractCommandHandlerBt extends BtCommandHandler {
	 
	public static int  instanceCount = 0;
	
	public LIAbstractCommandHandlerBt() {
		super();
	}
}
