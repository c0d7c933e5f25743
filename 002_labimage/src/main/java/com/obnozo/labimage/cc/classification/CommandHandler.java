/*
 * Defines the callback through which a macro Command is passed to a receiver such as a workflow
 * page.
 */
package com.obnozo.labimage.cc.classification;

import macro.Command;

public interface CommandHandler {
	public void handleCommand(Command command);
}
