/*
 * Holds two static fields on a BrightnessContrastCommandHandler subclass, one of which
 * LIODCalibrationCommandHandler.postExecution reads.
 */
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.preprocessing.commands.handlers.BrightnessContrastCommandHandler;

public class LICommandHandlerBrightnessContrastSilent extends BrightnessContrastCommandHandler {
	
	/**
	 * Copied from BrightnessContrastCommandHandler.commandId when this class is initialised; it is
	 * not final, so reassigning it leaves commandId unchanged.
	 */
	public static String ID = BrightnessContrastCommandHandler.commandId;
	
	/**
	 * Shared by every thread and instance; a nonzero value makes LIODCalibrationCommandHandler
	 * restore PreprocessingCommandHandler.verbose after base post-processing, while zero leaves it
	 * as the base call set it.
	 */
	public static int silentMode = 0;
	
}
