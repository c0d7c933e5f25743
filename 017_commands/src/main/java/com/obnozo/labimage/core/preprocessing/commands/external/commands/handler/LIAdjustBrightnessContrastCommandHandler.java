/*
 * Subclasses DialogCommandHandler without changing it: every override returns the superclass
 * result for the same call, so execution, feature ID, firm and product codes and enablement all
 * come from DialogCommandHandler.
 */
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.preprocessing.commands.handlers.DialogCommandHandler;

import org.eclipse.core.commands.ExecutionEvent;

public class LIAdjustBrightnessContrastCommandHandler extends DialogCommandHandler {

	/**
	 * Editing this override changes only this handler, whereas editing
	 * DialogCommandHandler.toExecute changes every subclass that inherits it.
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
