/*
 * Subclasses InvertImageWorkCommandHandler; every override returns the superclass result, so
 * execution and enablement are exactly those of the superclass.
 */
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.preprocessing.commands.handlers.InvertImageWorkCommandHandler;

import org.eclipse.core.commands.ExecutionEvent;

public class LIInvertImageWorkCommandHandler extends InvertImageWorkCommandHandler {

	/**
	 * The event is forwarded without inspection, so the work image inversion and its return value
	 * are decided entirely by InvertImageWorkCommandHandler.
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
