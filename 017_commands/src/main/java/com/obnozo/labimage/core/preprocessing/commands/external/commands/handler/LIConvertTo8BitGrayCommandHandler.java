/*
 * Subclasses ConvertTo8BitGrayCommandHandler and forwards each overridden call to it, so
 * conversion, feature ID, firm and product codes and enablement match the superclass.
 */
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.preprocessing.commands.handlers.ConvertTo8BitGrayCommandHandler;

import org.eclipse.core.commands.ExecutionEvent;

public class LIConvertTo8BitGrayCommandHandler extends ConvertTo8BitGrayCommandHandler {

	/**
	 * Nothing runs before or after the super call; the returned object is whatever the superclass
	 * produces for this event.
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
