package com.obnozo.labimage.devices.control.external;

import com.obnozo.labimage.devices.control.progress.ProgressCommandHandler;

import org.eclipse.core.commands.ExecutionEvent;

/**
 * Abstract class that can be used in order to define a command with an abort option.
 */
public abstract class LIAbstractCommandHandlerHardwareActionAbortable extends ProgressCommandHandler
{

	@Override
	public Object toExecute(final ExecutionEvent event) {
		return super.toExecute(event);
	}
}
