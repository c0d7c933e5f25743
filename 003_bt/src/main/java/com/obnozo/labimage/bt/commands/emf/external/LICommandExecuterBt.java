/*
 * Static entry point that runs an EMF AbstractCommand through CommandExecutor.executeCommand and
 * returns whatever that call returns.
 */
package com.obnozo.labimage.bt.commands.emf.external;

import com.obnozo.labimage.bt.commands.emf.CommandExecutor;

import org.eclipse.emf.common.command.AbstractCommand;

public class LICommandExecuterBt extends CommandExecutor
{
    static public int executionCount = 0;

    static public Object execute( AbstractCommand command )
    {
        return CommandExecutor.executeCommand( command );
    }
}
