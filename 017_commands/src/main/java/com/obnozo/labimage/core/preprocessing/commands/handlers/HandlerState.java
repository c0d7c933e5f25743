package com.obnozo.labimage.core.preprocessing.commands.handlers;

/**
 * State shared by the preprocessing command handlers.
 */
public class HandlerState {

	public static int counter;
}
