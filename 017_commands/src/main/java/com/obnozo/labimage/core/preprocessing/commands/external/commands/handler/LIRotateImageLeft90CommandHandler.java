/*
 * Subclasses RotateLeftCommand, and each override returns the superclass value, so this handler
 * rotates and reports codes exactly as RotateLeftCommand does.
 */
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.preprocessing.commands.handlers.RotateLeftCommand;

import org.eclipse.core.commands.ExecutionEvent;

public class LIRotateImageLeft90CommandHandler extends RotateLeftCommand {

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
	 * Enablement is inherited as is; changing it here would affect only this handler, not
	 * RotateLeftCommand itself.
	 */
	@Override
	public boolean isEnabled() {		
		return super.isEnabled();
	}
	
}
