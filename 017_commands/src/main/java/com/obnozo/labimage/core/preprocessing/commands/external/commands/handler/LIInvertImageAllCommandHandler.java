/*
 * Subclasses InvertImageAllCommandHandler, republishes its command ID in a static field, and
 * forwards every override to the superclass unchanged.
 */
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.preprocessing.commands.handlers.InvertImageAllCommandHandler;

import org.eclipse.core.commands.ExecutionEvent;

public class LIInvertImageAllCommandHandler extends InvertImageAllCommandHandler {
	
	/**
	 * Read from InvertImageAllCommandHandler.commandId once, at class initialisation; the field is
	 * public and not final, so any code can overwrite it.
	 */
	public static String ID = InvertImageAllCommandHandler.commandId;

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
