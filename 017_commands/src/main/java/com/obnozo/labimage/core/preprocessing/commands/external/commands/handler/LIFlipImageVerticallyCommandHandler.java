/*
 * Subclasses FlipVerticalCommandHandler with overrides that only call super, so every result,
 * including the executed flip, comes from that superclass.
 */
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.preprocessing.commands.handlers.FlipVerticalCommandHandler;

import org.eclipse.core.commands.ExecutionEvent;

public class LIFlipImageVerticallyCommandHandler extends FlipVerticalCommandHandler {

	/**
	 * The event reaches FlipVerticalCommandHandler unmodified, and its return value is passed back
	 * to the caller as is.
	 */
	@Override
	public Object toExecute(ExecutionEvent event) {
		return super.toExecute(event);
	}

	@Override
	protected int getFeatureID() {
		return super.getFeatureID();
	}
	
	@Override
	public long getFirmCode() {		
		return super.getFirmCode();
	}

	@Override
	public long getProductCode() {
		return super.getProductCode();
	}

	@Override
	public boolean isEnabled() {		
		return super.isEnabled();
	}
	
}
