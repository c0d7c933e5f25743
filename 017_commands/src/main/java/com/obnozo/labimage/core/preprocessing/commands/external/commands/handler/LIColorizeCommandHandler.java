/*
 * Subclasses ColorizeCommandHandler, and each override only returns the superclass value, so this
 * handler behaves exactly like ColorizeCommandHandler.
 */
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.preprocessing.commands.handlers.ColorizeCommandHandler;

import org.eclipse.core.commands.ExecutionEvent;

public class LIColorizeCommandHandler extends ColorizeCommandHandler {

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

	/**
	 * The enabled state is not adjusted here, so the command is enabled exactly when the
	 * superclass check allows it.
	 */
	@Override
	public boolean isEnabled() {		
		return super.isEnabled();
	}

}
