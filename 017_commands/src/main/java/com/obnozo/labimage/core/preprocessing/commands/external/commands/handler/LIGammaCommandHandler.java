/*
 * Subclasses ImageDialogCommandHandler directly and adds nothing: each override calls the
 * superclass method with the same arguments and returns its result.
 */
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.preprocessing.commands.handlers.ImageDialogCommandHandler;

import org.eclipse.core.commands.ExecutionEvent;

public class LIGammaCommandHandler extends ImageDialogCommandHandler {

	@Override
	public Object toExecute(ExecutionEvent event) {
		return super.toExecute(event);
	}

	/**
	 * Any feature ID specific to this handler would have to be returned here, because the
	 * superclass value is currently passed through unchanged.
	 */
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
