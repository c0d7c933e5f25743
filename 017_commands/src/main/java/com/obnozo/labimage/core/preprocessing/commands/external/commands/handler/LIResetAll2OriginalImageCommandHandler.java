/*
 * Extends AbstractCommandHandler directly rather than a specific image command, and each override
 * returns just what AbstractCommandHandler returns for the same call.
 */
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.preprocessing.commands.c.AbstractCommandHandler;

import org.eclipse.core.commands.ExecutionEvent;

public class LIResetAll2OriginalImageCommandHandler extends AbstractCommandHandler{

	/**
	 * What this reset does is decided entirely by AbstractCommandHandler.toExecute, since nothing
	 * is added before or after the super call.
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
